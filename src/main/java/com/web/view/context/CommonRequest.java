/*
 * Mutable per-request holder. CommonController.dispatch fills it from the URL path variables and
 * request parameters before the resource method is invoked. It bundles the servlet request and the
 * Spring model alongside those values.
 */
package com.web.view.context;

import javax.servlet.http.HttpServletRequest;

import org.springframework.ui.Model;

/**
 * 通用请求参数
 */
public class CommonRequest {

	private String table;
	private String method;
	private String path;
	/**
	 * Falls back to path when the editpath parameter is empty, so it is set whenever path is.
	 */
	private String editpath;
	/**
	 * Primitive long, so a missing or non-numeric id parameter arrives as 0 rather than null;
	 * callers must treat 0 as "no id".
	 */
	private long id;
	private HttpServletRequest request;
	private Model model;

	public String getTable() {
		return table;
	}

	public void setTable(String table) {
		this.table = table;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getEditpath() {
		return editpath;
	}

	public void setEditpath(String editpath) {
		this.editpath = editpath;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public void setRequest(HttpServletRequest request) {
		this.request = request;
	}

	public Model getModel() {
		return model;
	}

	public void setModel(Model model) {
		this.model = model;
	}
}
