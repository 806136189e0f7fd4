/*
 * Single Spring MVC entry point for /{path}/{table}/{method}. dispatch logs the request, packs the
 * path variables and parameters into a CommonRequest, and lets AnnotationScanUtil invoke the
 * matching method. The returned object decides the response. A String is a view name and null
 * gives 404. A Map holding "clz" is written out as an Excel file, and anything else is written as
 * JSON.
 */
package com.web.view.controller;

import com.web.view.annotation.AnnotationScanUtil;
import com.web.view.cache.BackCache;
import com.web.view.context.CommonRequest;
import com.web.view.logging.asyn.AsynLogging;
import com.web.view.util.ExportExcel;
import com.web.view.util.JsonUtils;
import com.web.view.util.StringUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * 通用入口：/{path}/{table}/{method} 转到表对应resource的同名方法
 */
@Controller
public class CommonController {

	@RequestMapping("/{path}/{table}/{method}")
	public ModelAndView dispatch(@PathVariable String path, @PathVariable String table, @PathVariable String method,
			HttpServletRequest request, HttpServletResponse response, Model model) throws IOException {
		// Logging runs before the method call, so requests that end in 404 or throw are still
		// logged.
		log(request);

		CommonRequest commonRequest = new CommonRequest();
		commonRequest.setTable(table);
		commonRequest.setMethod(method);
		commonRequest.setPath(path);
		String editpath = request.getParameter("editpath");
		commonRequest.setEditpath(StringUtils.isEmpty(editpath) ? path : editpath);
		// toLong yields 0 for a missing or non-numeric id, so "abc" becomes 0.
		commonRequest.setId(NumberUtils.toLong(request.getParameter("id")));
		commonRequest.setRequest(request);
		commonRequest.setModel(model);

		Object result = AnnotationScanUtil.getInstance().invokeMethod(commonRequest);
		if (result instanceof String) {
			return new ModelAndView((String) result);
		}
		// For every outcome that is not a view name, the response is written here and null is
		// returned, so Spring renders no view.
		if (result == null) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
		} else if (result instanceof Map && ((Map<?, ?>) result).containsKey("clz")) {
			// 导出
			Map<?, ?> export = (Map<?, ?>) result;
			// The map must carry the entity class under clz, a List under data and a String under
			// filename; other types fail the casts with ClassCastException.
			new ExportExcel((Class<?>) export.get("clz")).SetData((List<?>) export.get("data")).write(response,
					(String) export.get("filename"));
		} else {
			response.setContentType("application/json;charset=UTF-8");
			response.getWriter().write(JsonUtils.objToJson(result));
		}
		return null;
	}

	/**
	 * 请求作为log事件发送，logExcludeUrls中的url除外
	 */
	private void log(HttpServletRequest request) {
		// Strips the context path: /app/crm/customer/list under context /app gives
		// /crm/customer/list. The query string is not part of the URI, so exclusions match the
		// path alone.
		String url = request.getRequestURI().substring(request.getContextPath().length());
		// A null logExcludeUrls means nothing is excluded; otherwise the match is exact.
		if (BackCache.logExcludeUrls != null && BackCache.logExcludeUrls.contains(url)) {
			return;
		}
		Map<String, Object> content = new LinkedHashMap<String, Object>();
		content.put("url", url);
		// Copied into a new map so the event keeps its own parameter map, though the value arrays
		// themselves are shared.
		content.put("params", new HashMap<String, String[]>(request.getParameterMap()));
		AsynLogging.getInstance().sendEvent("log", content);
	}
}
