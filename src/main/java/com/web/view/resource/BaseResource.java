/*
 * Serves generic list, edit, save, delete, export and suggestion requests for any table registered
 * in BackCache, so a subclass needs no code of its own. Each public action turns the request
 * parameters into a map, calls a protected hook that subclasses may override, resolves the table
 * name to a model class, and hands the work to CommonService. Page actions fill the Spring Model
 * and return the view name "path/method", while save and delete return an AjaxStatus. The hook
 * order within each action is fixed, so overrides can rely on running before the query or after
 * the data is loaded.
 */
package com.web.view.resource;

import com.web.view.annotation.AnnotationManager;
import com.web.view.cache.BackCache;
import com.web.view.context.CommonRequest;
import com.web.view.service.CommonService;
import com.web.view.util.NumberUtils;
import com.web.view.util.StringUtils;
import com.web.view.vo.AjaxStatus;
import com.web.view.vo.Pager;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ui.Model;
import org.springframework.util.CollectionUtils;

public abstract class BaseResource {

	private static final Logger LOG = LoggerFactory.getLogger(BaseResource.class);

	protected static final String ADD_BUT = "addBut";
	protected static final String DELETE_BUT = "deleteBut";
	protected static final String EDIT_BUT = "editBut";
	protected static final String EXPROT_BUT = "exprotBut";
	protected static final String DEFAULT_SEARCH = "defaultSearch";
	protected static final String EDIT_DIALOG_H = "editdialogh";

	protected static final String TABLE = "table";
	protected static final String PATH = "path";
	protected static final String EDITPATH = "editpath";
	protected static final String FIELDS = "fields";
	protected static final String SEARCHS = "searchs";
	protected static final String PAGER = "pager";
	protected static final String SEARCHMAP = "searchMap";
	protected static final String ID = "id";

	@Autowired
	protected CommonService commonService;

	// 列表页
	public String list(CommonRequest request) {
		// Every non-empty request parameter, paging ones included, becomes a search condition
		// passed to the service.
		Map<String, Object> searchMap = request2Map(request.getRequest());

		// Runs before the query, so an override can add or remove conditions in searchMap and
		// change what is fetched.
		listBefore(request, searchMap);

		Model model = request.getModel();
		model.addAttribute(TABLE, request.getTable());
		model.addAttribute(PATH, request.getPath());
		model.addAttribute(EDITPATH, request.getEditpath());

		Map<String, Map<String, Object>> result = getFields(request.getTable());
		model.addAttribute(FIELDS, result.get(AnnotationManager.LIST_FIELD));
		model.addAttribute(SEARCHS, result.get(AnnotationManager.SEARCH));

		Pager<Map<String, Object>> pager = commonService.findByCondition(getModelByName(request.getTable()),
				searchMap);
		listAfter(request, pager);

		model.addAttribute(PAGER, pager);
		model.addAttribute(SEARCHMAP, searchMap);

		// The list page hides the export button by default; a subclass can set it again in
		// listAfter.
		model.addAttribute(EXPROT_BUT, false);

		return request.getPath() + "/" + request.getMethod();
	}

	protected void listBefore(CommonRequest request, Map<String, Object> searchMap) {
		// doNothing
	}

	protected void listAfter(CommonRequest request, Pager<Map<String, Object>> pager) {
		// Default dialog height for the edit popup; overrides that still want it must call super.
		request.getModel().addAttribute(EDIT_DIALOG_H, "300");
	}

	// 编辑页面
	public String edit(CommonRequest request) {
		editBefore(request);

		Model model = request.getModel();
		model.addAttribute(TABLE, request.getTable());
		model.addAttribute(PATH, request.getPath());

		Map<String, Map<String, Object>> result = getFields(request.getTable());
		Map<String, Object> fields = result.get(AnnotationManager.EDIT_FIELD);

		Map<String, Object> data = null;

		// An id of 0 means a new record, so nothing is loaded and "modal" stays null for an empty
		// form.
		if (request.getId() != 0L) {
			data = commonService.getById(getModelByName(request.getTable()), request.getId());
		}

		// Both editAfter overloads run, two-argument one first; the second also receives the edit
		// field map so it can be altered before it reaches the model.
		editAfter(request, data);

		editAfter(request, data, fields);

		model.addAttribute(FIELDS, fields);
		model.addAttribute("modal", data);

		return request.getPath() + "/" + request.getMethod();

	}

	protected void editBefore(CommonRequest request) {
		// nothing to do
	}

	protected void editAfter(CommonRequest request, Map<String, Object> data) {

	}

	protected void editAfter(CommonRequest request, Map<String, Object> data, Map<String, Object> fields) {

	}

	// 保存信息
	public AjaxStatus saveOrUpdate(CommonRequest request) {
		try {
			Map<String, Object> map = request2Map(request.getRequest());

			Object id = map.get(ID);

			// The hook sees the map before the update/save choice, so it can add, change or remove
			// the id.
			saveOrUpdateBefore(request, map);

			// A non-numeric id makes Long.valueOf throw, which the catch turns into a failure
			// status. An id that parses and passes NumberUtils.isNotEmpty leads to an update; a
			// missing id leads to a save.
			if (id != null && NumberUtils.isNotEmpty(Long.valueOf(String.valueOf(id)))) {

				commonService.update(getModelByName(request.getTable()), map);
			} else {
				commonService.save(getModelByName(request.getTable()), map);
			}
		} catch (Exception e) {
			LOG.info("保持失败", e);
			return failure(e.getMessage());
		}

		// "closeCurrent" is sent as the callback type so the client can close the edit dialog
		// after a save.
		return success(request.getTable(), "closeCurrent");
	}

	protected void saveOrUpdateBefore(CommonRequest request, Map<String, Object> data) {

	}

	// 删除
	public AjaxStatus delete(CommonRequest request) {

		try {
			deleteBefore(request);
			commonService.deleteById(getModelByName(request.getTable()), request.getId());
		} catch (Exception e) {
			LOG.info("保持失败", e);
			return failure(e.getMessage());
		}

		return success(request.getTable());
	}

	protected void deleteBefore(CommonRequest request) {

	}

	public Map<String, Object> export(CommonRequest request) {
		Map<String, Object> searchMap = request2Map(request.getRequest());

		exportBefore(request, searchMap);

		Map<String, Object> result = new HashMap<String, Object>();
		Class<?> clz = getModelByName(request.getTable());

		// The returned map holds the file name, the model class and the rows; whatever renders the
		// export reads these three keys.
		result.put("filename", "导出列表.xls");
		result.put("clz", clz);
		result.put("data", commonService.listByCondition(clz, searchMap));
		return result;
	}

	protected void exportBefore(CommonRequest request, Map<String, Object> searchMap) {

	}

	/**
	 * Returns matching rows, optionally cut down to the comma-separated "fields" parameter and
	 * renamed through "alias". Both parameters also stay in the condition map handed to
	 * listByCondition.
	 */
	public List<Map<String, Object>> suggest(CommonRequest request) {
		Map<String, Object> condition = request2Map(request.getRequest());
		List<Map<String, Object>> list = commonService.listByCondition(getModelByName(request.getTable()), condition);

		if (CollectionUtils.isEmpty(list)) {
			return new ArrayList<Map<String, Object>>(0);
		}

		if (condition.get("fields") == null) {
			return list;
		}

		String[] fields = condition.get("fields").toString().split(",");

		Map<String, Object> aliasMap = new HashMap<String, Object>();

		// Each alias pair must contain "-"; with alias "id-tableId", output key "id" gets the
		// value of the row's "tableId" column.
		if (condition.get("alias") != null) {
			// id-tableId,name-tableName
			String[] alias = condition.get("alias").toString().split(",");

			for (String pair : alias) {
				String[] temp = pair.split("-");
				aliasMap.put(temp[0], temp[1]);
			}
		}

		List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>(list.size());

		Map<String, Object> data = null;
		for (Map<String, Object> map : list) {
			data = new HashMap<String, Object>();
			// Fields that are neither in the row nor aliased are still put, with a null value.
			for (String field : fields) {

				if (aliasMap.containsKey(field)) {
					data.put(field, map.get(aliasMap.get(field)));
				} else {
					data.put(field, map.get(field));
				}
			}

			dataList.add(data);
		}

		return dataList;
	}

	protected Map<String, Map<String, Object>> getFields(String table) {
		Class<?> clz = getModelByName(table);

		// An unknown table gives an empty map, so callers get null for the field lists instead of
		// an exception.
		if (clz == null) {
			return new HashMap<String, Map<String, Object>>(0);
		}

		return AnnotationManager.getFields(clz);
	}

	protected Class<?> getModelByName(String table) {
		return BackCache.getModelByName(table);
	}

	protected Class<?> getResourceByName(String table) {
		return BackCache.getResourceByName(table);
	}

	protected AjaxStatus success(String navTabId, String callbackType) {
		// "200" marks success; "300" in failure marks an error message for the client.
		return new AjaxStatus("200", "保存成功", navTabId, callbackType);
	}

	protected AjaxStatus success(String navTabId) {
		return new AjaxStatus("200", "操作成功", navTabId, "");
	}

	protected AjaxStatus failure(String message) {
		return new AjaxStatus("300", message, "", "");
	}

	@SuppressWarnings("unchecked")
	protected Map<String, Object> request2Map(HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		Enumeration<String> params = request.getParameterNames();
		while (params.hasMoreElements()) {
			String name = params.nextElement();
			String value = request.getParameter(name);
			// Empty parameters are dropped and values trimmed; getParameter keeps only the first
			// value of a repeated name.
			if (StringUtils.isNotEmpty(value)) {
				map.put(name, value.trim());
			}
		}
		return map;
	}
}
