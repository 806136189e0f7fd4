/*
 * Status result for ajax calls with four fields. They are fixed by the constructor and read
 * through getters, which are what Jackson serializes.
 */
package com.web.view.vo;

/**
 * ajax请求返回状态
 */
public class AjaxStatus {

	private String statusCode;
	private String message;
	private String navTabId;
	private String callbackType;

	public AjaxStatus(String statusCode, String message, String navTabId, String callbackType) {
		this.statusCode = statusCode;
		this.message = message;
		this.navTabId = navTabId;
		this.callbackType = callbackType;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public String getMessage() {
		return message;
	}

	public String getNavTabId() {
		return navTabId;
	}

	public String getCallbackType() {
		return callbackType;
	}
}
