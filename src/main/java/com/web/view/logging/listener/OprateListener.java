/*
 * Callback that Observable invokes for each delivered event, with its type and content.
 */
package com.web.view.logging.listener;

public interface OprateListener {

	void oprate(String oprateType, Object content);
}
