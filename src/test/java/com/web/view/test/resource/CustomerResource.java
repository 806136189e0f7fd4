/*
 * Test resource tied to the customer table. Before a list is served, it puts a "hook" attribute
 * with the value customer into the request's model.
 */
package com.web.view.test.resource;

import com.web.view.annotation.Resource;
import com.web.view.context.CommonRequest;
import com.web.view.resource.BaseResource;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
@Resource(table = "customer")
public class CustomerResource extends BaseResource {

	@Override
	protected void listBefore(CommonRequest request, Map<String, Object> searchMap) {
		request.getModel().addAttribute("hook", "customer");
	}
}
