/*
 * Default listener: writes content to the log as JSON, but only for type "log". A null type throws
 * here.
 */
package com.web.view.logging.listener;

import com.web.view.util.JsonUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogListener implements OprateListener {

	private static final Logger LOG = LoggerFactory.getLogger(LogListener.class);
	
	@Override
	public void oprate(String oprateType, Object content) {
		if(oprateType.equals("log")) {
			LOG.info(JsonUtils.objToJson(content));
		}
	}

}
