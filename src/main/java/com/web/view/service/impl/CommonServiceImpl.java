/*
 * Service for form-driven CRUD in which records are plain maps and the entity class or table name
 * is supplied on each call instead of being fixed by a type parameter. Map saves stamp createtime
 * and version and generate an id when one is missing. Reads can pass their rows through a
 * map-based processingData. That method batches foreign-key lookups per join, like the entity
 * version, but writes the joined values into the row maps under the mapped key. The convenience
 * read methods turn that join on by default and cap page size at MAX_NUMPERPAGE.
 */
package com.web.view.service.impl;

import cn.uncode.dal.criteria.QueryCriteria;
import cn.uncode.dal.descriptor.QueryResult;

import com.web.view.annotation.AnnotationManager;
import com.web.view.annotation.Table;
import com.web.view.cache.BackCache;
import com.web.view.model.BaseEntity;
import com.web.view.model.LeftJoin;
import com.web.view.service.CommonService;
import com.web.view.util.IdWorkerUtil;
import com.web.view.util.NumberUtils;
import com.web.view.util.StringUtils;
import com.web.view.vo.Pager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * <b>function:</b>通用Service
 * <b>note:</b>前端表单通用的处理
 */
@Service
public class CommonServiceImpl extends AbstractServiceImpl implements CommonService {

	/**
	* @param clz
	* @param id
	*/
	@Override
	public int deleteById(Class<?> clz, Object id) {
		return delete(clz, id);
	}

	/**
	 * 前端表单通过Map来save时的操作
	 * 	第一种方式、在被操作的表存在id，createTime，version这三个字段时，建议通过Map来save操作，便于后期扩展
	 *	第二种方式、在被操作的表不存在id，createTime，version这三个字段时，建议通过实体来save操作
	 * @param clz
	 * @param map
	 */
	@Override
	public void save(Class<?> clz, Map<String, Object> map) {
		// Createtime and version are always overwritten here, so the target table needs columns
		// named createtime and version.
		map.put("createtime", new Date());
		map.put("version", 0);
		Object id = map.get("id");
		// Same id rule as the entity path: null, blank, or empty per NumberUtils gets a generated
		// id, and any non-numeric text makes Long.valueOf throw.
		if(id == null || StringUtils.isEmpty(String.valueOf(id)) || NumberUtils.isEmpty(Long.valueOf(String.valueOf(id)))) {
			map.put("id", IdWorkerUtil.getId());
		}
		baseDAL.insert(getTable(clz), map);
	}

	@Override
	public <T> Object save(T t) {
		Assert.notNull(t, "Entity is required");
		try {
			if(t instanceof BaseEntity){
				Long id = 0L;
				if(((BaseEntity) t).getId() == null || ((BaseEntity) t).getId().equals(0L)){
					id = IdWorkerUtil.getId();
				}else{
					id = ((BaseEntity) t).getId();
				}
				// Entities extending BaseEntity must expose a public init(Long). The id used is
				// returned, while other objects return the insert result unchanged.
				Method method = t.getClass().getMethod("init", Long.class);
				method.invoke(t, id);
				baseDAL.insert(t);
				return id;
			}else{
				return baseDAL.insert(t);
			}
        } catch (Exception e) {
        	throw new RuntimeException(e);
        }
	}

	@Override
	public void update(Class<?> clz, Map<String, Object> map) {
		baseDAL.updateByPrimaryKey(getTable(clz),map);
	}

	@Override
	public Map<String, Object> getById(Class<?> clz, Object id) {
		QueryResult result = baseDAL.selectByPrimaryKey(getTable(clz), id);
		if(result != null){
			Map<String, Object> data = result.get();
			if(data != null){
				// processingData fills the map in place, so the element read back from this
				// one-element list is the same map that was selected.
				List<Map<String, Object>> list = Arrays.asList(data);
				processingData(list, clz);
				return list.get(0);
			}else{
				return data;
			}
		}
		return null;
	}

	@Override
	public Map<String, Object> getById(String table, Object id) {
		QueryResult result = baseDAL.selectByPrimaryKey(table, id);
		if(result != null){
			return result.get();
		}
		return null;
	}

	@Override
	public Pager<Map<String, Object>> findByCondition(Class<?> clz, Map<String, Object> conditions) {
		// Public paging always performs the join lookups.
		return findByCondition(clz, conditions, true);
	}
	
	private Pager<Map<String, Object>> findByCondition(Class<?> clz, Map<String, Object> conditions, Boolean leftjoin) {
		Pager<Map<String, Object>> pager = new Pager<Map<String, Object>>();
		QueryResult queryResult = findByCondition(clz, conditions, pager);
		if (queryResult != null) {
			// The total comes from the page's recordTotal entry, parsed through its string form.
			pager.setTotal(Long.parseLong(String.valueOf(queryResult.getPage().get("recordTotal"))));
			List<Map<String, Object>> datas = queryResult.getList();
			if (leftjoin == true) {
				processingData(datas, clz);
			}
			pager.setDatas(datas);
		}
		return pager;
	}
	
	@Override
	public List<Map<String, Object>> listByCondition(Class<?> clz, Map<String, Object> conditions) {
		return listByCondition(clz, conditions, true, null);
	}
	
	@Override
	public List<Map<String, Object>> listByCondition(Class<?> clz, Map<String, Object> conditions, Boolean leftjoin, String orderby) {
		QueryCriteria queryCriteria = new QueryCriteria();
		queryCriteria.setTable(getTable(clz));
		// Listing is not paged by the caller; the page size is fixed at MAX_NUMPERPAGE.
		queryCriteria.setPageSize(MAX_NUMPERPAGE);
		if( StringUtils.isNotEmpty(orderby) ){
			queryCriteria.setOrderByClause(orderby);
		}
		createCriteria(queryCriteria, conditions);
		QueryResult queryResult = baseDAL.selectByCriteria(queryCriteria);
		List<Map<String, Object>> datas = queryResult.getList();
		if( leftjoin == true){
			processingData(datas, clz);
		}
		return datas;
	}

	@Override
	public int count(Class<?> clz, Map<String, Object> conditions) {
		QueryCriteria queryCriteria = new QueryCriteria();
		queryCriteria.setTable(getTable(clz));
		createCriteria(queryCriteria, conditions);
		return baseDAL.countByCriteria(queryCriteria);
	}

	@Override
	public List<Map<String, Object>> listMaps(String table) {
		// The table name is resolved to a model class so that join metadata is available. Rows are
		// listed unfiltered, with joins on.
		Class<?> clz = BackCache.getModelByName(table);
		return listByCondition(clz, null);
	}
	
	@Override
	public List<Map<String, Object>> listMaps(String table, boolean leftjoin, Map<String, Object> conditions) {
		Class<?> clz = BackCache.getModelByName(table);
		return listByCondition(clz, conditions, leftjoin, null);
	}

	/**
	 * Unlike the entity variant, this has no leftjoin flag, so callers decide whether to run it.
	 */
	private void processingData(List<Map<String, Object>> datas, Class<?> clz) {
		if( CollectionUtils.isEmpty(datas)){
			return;
		}
		Map<String, LeftJoin> onMap = AnnotationManager.getLeftJoin(clz);
		// 1.获取外键
		for (Map<String, Object> data : datas) {
			for (Map.Entry<String, LeftJoin> entry : onMap.entrySet()) {
				// Keys come straight from the row map under each join's key name, so no reflection
				// is needed.
				entry.getValue().getOnDatas().add(data.get(entry.getKey()));
			}
		}
		// 2.通过外键一次性查询出建立好的数据，避免重复请求查询数据
		for (Map.Entry<String, LeftJoin> entry : onMap.entrySet()) {
			LeftJoin leftJoin = entry.getValue();
			leftJoin.setDatas(getByIds(leftJoin.getOnDatas(), getTable(leftJoin.getTable()), leftJoin.getPrimarykey()));
		}
		// 3.为实体字段赋值
		for (Map<String, Object> data : datas) {
			for (Map.Entry<String, LeftJoin> entry : onMap.entrySet()) {
				LeftJoin leftJoin = entry.getValue();
				Map<String, String> columns = leftJoin.getColumns();
				Object keyVal = data.get(leftJoin.getOn());
				for (Map.Entry<String, String> column : columns.entrySet()) {
					Map<String, Object> map = leftJoin.getDataByOn(keyVal);
					if(map == null || map.isEmpty())continue;
					Field field = leftJoin.getField(column.getKey());
					if(field.getType().getAnnotation(Table.class) != null){
						// For a field typed as a Table-annotated class, the whole joined row map
						// is stored under the field name. Otherwise only the mapped column value
						// is stored.
						data.put(column.getKey(), map);
					}else{
						data.put(column.getKey(), map.get(column.getValue()));
					}
				}
			}
		}
	}

	private List<Map<String, Object>> getByIds(Collection<?> ids, String table, String key, String... fields) {
		QueryResult result = listByIds(ids, table, key, fields);
		// A null query result becomes an empty list, so the later getDataByOn lookups find
		// nothing.
		return result == null ? new ArrayList<Map<String, Object>>(0) : result.getList();
	}
	
	@Override
	public Map<Object, Map<String, Object>> getByIds(Collection<?> ids, String table) {
		// Rows are matched on the id column and indexed by id. When two rows share an id, the
		// later one replaces the earlier one in the map.
		QueryResult result = listByIds(ids, table, "id");
		List<Map<String, Object>> datas = result == null ? new ArrayList<Map<String, Object>>(0) : result.getList();
		Map<Object, Map<String, Object>> returnMap = new HashMap<Object, Map<String,Object>>();
		for (Map<String, Object> map : datas) {
		    returnMap.put(map.get("id"), map);
		}
		return returnMap;
	}
}
