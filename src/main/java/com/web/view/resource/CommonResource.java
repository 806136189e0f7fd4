/*
 * Exposes the generic BaseResource actions under the table name "common".
 */
package com.web.view.resource;

import com.web.view.annotation.Resource;

import org.springframework.stereotype.Component;

@Component
@Resource(table = "common")
public class CommonResource extends BaseResource {

}
