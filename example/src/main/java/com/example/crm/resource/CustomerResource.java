/*
 * Spring component bound to the customer table that overrides two inherited steps: list adds the
 * export flag to the model, and saveOrUpdateBefore fills in a default level.
 */
package com.example.crm.resource;

import com.web.view.annotation.Resource;
import com.web.view.context.CommonRequest;
import com.web.view.resource.BaseResource;

import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 客户：列表可导出，新客户默认普通级别
 */
@Component
@Resource(table = "customer")
public class CustomerResource extends BaseResource {

	@Override
	public String list(CommonRequest request) {
		String view = super.list(request);
		// Set after super.list so the base view setup runs first and this flag lands in the same
		// model.
		request.getModel().addAttribute(EXPROT_BUT, true);
		return view;
	}

	@Override
	protected void saveOrUpdateBefore(CommonRequest request, Map<String, Object> data) {
		// Only a new record (no ID key) without a level key gets level 1, so {name=A} becomes
		// {name=A, level=1}. A level key present with a null value counts as given and is left
		// alone.
		if (!data.containsKey(ID) && !data.containsKey("level")) {
			data.put("level", 1);
		}
	}
}
