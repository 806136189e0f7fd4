/*
 * Generic per-entity service that turns entity classes into table queries through the inherited
 * data-access layer and maps rows back into instances of the subclass's type argument. Reads and
 * writes go through baseDAL, except batchSave, which runs a hand-built named-parameter INSERT and
 * then clears that table's cache. Every read that accepts a leftjoin flag passes its rows to
 * processingData. That method gathers foreign-key values from all rows, runs one lookup per join,
 * and writes the joined values back into the entity fields.
 */
package com.web.view.service.impl;

import cn.uncode.dal.criteria.QueryCriteria;
import cn.uncode.dal.datasource.DBContextHolder;
import cn.uncode.dal.descriptor.QueryResult;
import cn.uncode.dal.descriptor.Table;
import cn.uncode.dal.utils.JsonUtils;

import com.web.view.annotation.AnnotationManager;
import com.web.view.expression.Expression;
import com.web.view.model.BaseEntity;
import com.web.view.model.LeftJoin;
import com.web.view.service.BaseService;
import com.web.view.util.IdWorkerUtil;
import com.web.view.util.NumberUtils;
import com.web.view.util.StringUtils;
import com.web.view.vo.Pager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.core.namedparam.SqlParameterSourceUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * <b>function:</b>业务层公共方法实现
 */
@Service
public class BaseServiceImpl<T> extends AbstractServiceImpl implements BaseService<T>{
	
	/**
	 * Resolved lazily by getClz; getData reads this field directly, so it depends on
	 * processingData having called getClz first.
	 */
	private Class<T> clz;
	
	/**
	 * Takes T from the generic superclass, so the runtime class must be a subclass that fixes T
	 * (for example a service extending BaseServiceImpl of User); a raw BaseServiceImpl instance
	 * makes the ParameterizedType cast throw ClassCastException.
	 */
	@SuppressWarnings("unchecked")
	protected Class<T> getClz() {
		if(clz == null) {
			clz = (Class<T>) ((ParameterizedType) this.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        }
		return clz;
    }
	

	/** 通过主键ID获取数据，需用外键关联查询或者需要时调用 */
	@Override
	public T getById(Object id, String... field) {
		return getById(id, false, field);
	}
	
	/**
	 * With leftjoin, the single entity is wrapped in a one-element list so the same batch join in
	 * processingData fills it.
	 */
	@Override
	public T getById(Object id, boolean leftjoin, String... field) {
		if(id == null)return null;
		QueryResult result = null;
		if(field != null && field.length > 0) {
			// A non-empty field list limits the selected columns; an empty varargs array selects
			// the full row.
			result = baseDAL.selectByPrimaryKey(Arrays.asList(field), getTable(getClz()), id);
		}else {
			result = baseDAL.selectByPrimaryKey(getTable(getClz()), id);
		}
		if(result == null) return null;
		if(leftjoin == false) return result.as(getClz());
		List<T> datas = new ArrayList<T>(1);
		datas.add(result.as(getClz()));
		processingData(datas, leftjoin);
		return datas.get(0);
	}
	
	/** 单条数据插入 */
	@Override
	public Object save(T t) {
		Assert.notNull(t, "Entity is required");
		try {
			if(t instanceof BaseEntity){
				Long id = 0L;
				// Null and 0 both mean no id yet; either one gets a freshly generated id, and any
				// other value is kept as given.
				if(((BaseEntity) t).getId() == null || ((BaseEntity) t).getId().equals(0L)){
					id = IdWorkerUtil.getId();
				}else{
					id = ((BaseEntity) t).getId();
				}
				// init(Long) is found by reflection on the runtime class, and the returned id is
				// the one passed to it. Any reflective or insert failure is rethrown wrapped in
				// RuntimeException.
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
	
	/**
	 * An empty or null list returns before anything touches the database.
	 */
	@Override
	public void batchSave(List<T> ts) {
		if(CollectionUtils.isEmpty(ts))return;
		// The batch bypasses baseDAL, so the routing to the write data source is set here
		// explicitly.
		DBContextHolder.swithToWrite();
		Table dTable = resolveDataBase.loadTable(getTable(getClz()));
		StringBuffer sql = new StringBuffer();
		sql.append("INSERT INTO `");
		sql.append(dTable.getTableName());
		sql.append("` (");
		sql.append(dTable.getColumns());
		sql.append(") VALUES (");
		// Placeholders are named after the table's field keys, and createBatch resolves each name
		// against the matching property of each element. With fields id and name, the statement
		// ends in VALUES (:id,:name).
		for (String column : dTable.getFields().keySet()) {
			sql.append(":").append(column).append(",");
		}
		// Drops the trailing comma left by the loop before closing the parenthesis.
		sql.deleteCharAt(sql.length()-1).append(")");
		SqlParameterSource[] batch = SqlParameterSourceUtils.createBatch(ts.toArray());
		this.namedJdbcTemplate.batchUpdate(sql.toString(), batch);
		// The cache is cleared after the batch because the rows went in without passing through
		// baseDAL.
		baseDAL.clearCache(dTable.getTableName());
	}

	/** 单条数据插入 */
	@Override
	public Object save(Map<String, Object> obj){
		// Every map insert stamps createtime and resets version to 0, overwriting any values the
		// caller supplied.
		obj.put("createtime", new Date());
		obj.put("version", 0);
		Object id = obj.get("id");
		// An id that is null, blank, or reported empty by NumberUtils is replaced. Any other id
		// must parse as a long, or Long.valueOf throws NumberFormatException.
		if(id == null || StringUtils.isEmpty(String.valueOf(id)) || NumberUtils.isEmpty(Long.valueOf(String.valueOf(id)))) {
			obj.put("id", IdWorkerUtil.getId());
		}
		baseDAL.insert(getTable(getClz()), obj);
        // Returns the id that was inserted, whether the caller supplied it or it was generated.
        return obj.get("id");
	}

	/** 更新数据 */
	@Override
	public int updateById(T t) {
		return baseDAL.updateByPrimaryKey(t);
	}
	
	/** 更新数据 */
	@Override
	public int updateById(Map<String, Object> map){
		return baseDAL.updateByPrimaryKey(getTable(getClz()), map);
	}
	
	/** 删除数据 */
	@Override
	public int deleteById(Object id) {
		return delete(getClz(), id);
	}

	/** 查询，返回列表数据 */
	@Override
	public List<T> list(List<Expression> expressions, Boolean leftjoin, int pageSize, String... fields) {
		return list(expressions, leftjoin, null, pageSize, fields);
	}

	/**
	 * Expressions become criteria only when the list is non-empty. A null or empty orderby leaves
	 * the ordering unset.
	 */
	@Override
	public List<T> list(List<Expression> expressions, Boolean leftjoin, String orderby, int pageSize, String... fields) {
		QueryCriteria queryCriteria = new QueryCriteria();
		queryCriteria.setTable(getTable(getClz()));
		queryCriteria.setPageSize(pageSize);
		if( StringUtils.isNotEmpty(orderby) ){
			queryCriteria.setOrderByClause(orderby);
		}
		createCriteria(queryCriteria, expressions);
		QueryResult result = null;
		if(fields == null || fields.length == 0) {
			result = baseDAL.selectByCriteria(queryCriteria);
		}else {
			result = baseDAL.selectByCriteria(fields, queryCriteria);
		}
		List<T> datas = result.asList(getClz());
		processingData(datas, leftjoin);
		return datas;
	}

	@Override
	public List<T> list(Map<String, Object> conditions, int pageSize, Boolean leftjoin, String... fields) {
		QueryCriteria queryCriteria = new QueryCriteria();
		queryCriteria.setTable(getTable(getClz()));
		queryCriteria.setPageSize(pageSize);
		createCriteria(queryCriteria, conditions);
		QueryResult result = null;
		if(fields == null || fields.length == 0) {
			result =  baseDAL.selectByCriteria(queryCriteria);
		}else {
			result =  baseDAL.selectByCriteria(fields, queryCriteria);
		}
		List<T> datas = result.asList(getClz());
		processingData(datas, leftjoin);
		return datas;
	}

	/** 根据条件分页查询 */
	@Override
	public Pager<T> findByCondition(Map<String, Object> conditions, Boolean leftjoin) {
		Pager<T> pager = new Pager<T>();
		QueryResult queryResult = findByCondition(getClz(), conditions, pager);
		if(queryResult != null){
			// recordTotal goes through String.valueOf before parsing, so the page value may be any
			// numeric type or a numeric string.
			pager.setTotal(Long.parseLong(String.valueOf(queryResult.getPage().get("recordTotal"))));
			List<T> datas = queryResult.asList(getClz());
			processingData(datas, leftjoin);
			pager.setDatas(datas);
		}
		return pager;
	}

	@Override
	public long count(Map<String, Object> conditions) {
		QueryCriteria queryCriteria = new QueryCriteria();
		queryCriteria.setTable(getTable(getClz()));
		createCriteria(queryCriteria, conditions);
		return baseDAL.countByCriteria(queryCriteria);
	}
	
	/** 查询出一条数据，返回实体形式 */
	@Override
	public T getByCriteria(List<Expression> expressions, Boolean leftjoin, String... fields) {
		// Defaults to "id desc", so the row with the highest id matching the expressions is
		// returned.
		return getByCriteria(expressions, "id desc", leftjoin, fields);
	}
	
	/** 查询出一条数据，返回实体形式 */
	@Override
	public T getByCriteria(List<Expression> expressions, String orderby, Boolean leftjoin, String... fields) {
		QueryCriteria queryCriteria = new QueryCriteria();
		queryCriteria.setSelectOne(true);
		queryCriteria.setTable(getTable(getClz()));
		// An empty orderby also falls back to "id desc" to keep the single-row pick deterministic.
		if( StringUtils.isEmpty(orderby) ){
			queryCriteria.setOrderByClause("id desc");
		}else{
			queryCriteria.setOrderByClause(orderby);
		}
		createCriteria(queryCriteria, expressions);
		QueryResult result = null;
		if(fields == null || fields.length == 0) {
			result =  baseDAL.selectByCriteria(queryCriteria);
		}else {
			result =  baseDAL.selectByCriteria(fields, queryCriteria);
		}
		if(result != null && result.get() != null){
			// Arrays.asList gives a fixed-size list, which is enough because processingData only
			// sets fields on the element.
			List<T> datas = Arrays.asList(result.as(getClz()));
			processingData(datas, leftjoin);
			return datas.get(0);
		}
		return null;
	}
	
	/**
	 * 
	 * **<b>Function：</b>生成查询条件
	 * 
	 * @param queryCriteria
	 * @param expressions
	 * @return void
	 */
	private void createCriteria(QueryCriteria queryCriteria, List<Expression> expressions) {
		// All expressions add their conditions to one shared Criteria object.
		if (CollectionUtils.isEmpty(expressions) || queryCriteria == null)return;
		QueryCriteria.Criteria criteria = queryCriteria.createCriteria();
		for(Expression expression:expressions){
			expression.addColumn(criteria);
		}
	}
	
	/**
	 * 
	 * **<b>Function：</b>
	 * 1、根据外键去查询对应的数据<br>
	 * 
	 * @param datas
	 * @param leftjoin void
	 */
	private void processingData(List<T> datas, Boolean leftjoin) {
		// Step 1 collects the key value of every row for every join. Step 2 fetches each join's
		// rows in one listMapsByIds call. Step 3 copies the matched values into the entity fields.
		if (leftjoin == false || CollectionUtils.isEmpty(datas)) return;
		Map<String, LeftJoin> onMap = AnnotationManager.getLeftJoin(getClz());
		// 1.获取外键
		Object val = null;
		for (T data : datas) {
			for (Map.Entry<String, LeftJoin> entry : onMap.entrySet()) {
				val = getData(data, entry.getKey());
				entry.getValue().getOnDatas().add(val);
			}
		}
		// 2.通过外键一次性查询出建立好的数据，避免重复请求查询数据
		for (Map.Entry<String, LeftJoin> entry : onMap.entrySet()) {
			LeftJoin leftJoin = entry.getValue();
			leftJoin.setDatas(listMapsByIds(leftJoin.getOnDatas(), getTable(leftJoin.getTable()), leftJoin.getPrimarykey()));
		}
		// 3.为实体字段赋值
		Map<String, Object> cacheMap = new HashMap<String, Object>();
		Field field = null;
		for (T data : datas) {
			for (Map.Entry<String, LeftJoin> entry : onMap.entrySet()) {
				LeftJoin leftJoin = entry.getValue();
				Map<String, String> columns = leftJoin.getColumns();
				// A join without a column mapping still took part in the key collection and lookup
				// above, but nothing is assigned from it.
				if (columns == null) continue;
				Object keyValue = getData(data, leftJoin.getOn());
				for (Map.Entry<String, String> column : columns.entrySet()) {
					Map<String, Object> map = leftJoin.getDataByOn(keyValue);
					// Rows whose key matched nothing keep their current field values.
					if(map == null || map.isEmpty())continue;
					field = leftJoin.getField(column.getKey());
					// A field whose type carries the Table annotation receives the whole joined
					// row as an object. Any other field receives only the mapped column value.
					if(field.getType().getAnnotation(com.web.view.annotation.Table.class) != null){
						String cacheName = field.getType().getName() + "_" + keyValue;
						if (!cacheMap.containsKey(cacheName)) {
							cacheMap.put(cacheName, JsonUtils.mapToObj(map, field.getType()));
						}
						setData(data, cacheMap.get(cacheName), field);
					}else{
						val = map.get(column.getValue());
						setData(data, val, field);
					}
				}
			}
		}
	}
	
	/**
	 * 
	 * **<b>Function：</b>获取数据
	 * 
	 * @param data
	 * @param column
	 * @return Object
	 */
	private Object getData(T data, String column) {
		Object val = null;
		try {
			// Getter lookup uses getDeclaredMethod on clz, so a getter inherited from a superclass
			// is not found and the key is read as null. Reflection errors are printed and also
			// produce null.
			Method method = clz.getDeclaredMethod("get" + StringUtils.toUpperCaseFirstOne(column));
			val = method.invoke(data);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException
		        | InvocationTargetException e) {
			e.printStackTrace();
		}
		return val;
	}

	/**
	 * 
	 * **<b>Function：</b>为实体字段赋值
	 * 
	 * @param data
	 * @param val
	 * @param field void
	 */
	private void setData(T data, Object val, Field field) {
		// setAccessible lets private entity fields be written. A value of the wrong type is
		// printed and skipped, not thrown.
		field.setAccessible(true);
	    try {
	        field.set(data, val);
	    } catch (IllegalArgumentException | IllegalAccessException e) {
	        e.printStackTrace();
	    }
    }

	/** 通过主键ID批量获取 */
	@Override
	public List<T> listByIds(Collection<?> ids, String key, String... fields) {
		return listByIds(ids, key, false, fields);
	}

	@Override
	public List<T> listByIds(Collection<?> ids, String key, Boolean leftjoin, String... fields) {
		// An empty id collection returns an empty list without querying.
		if(CollectionUtils.isEmpty(ids))return new ArrayList<T>(0);
		QueryResult result = listByIds(ids, getTable(getClz()), key, fields);
		List<T> datas = result.asList(getClz());
		processingData(datas, leftjoin);
		return datas;
	}

	@Override
	public List<Map<String, Object>> listMapsByIds(Collection<?> ids, String table, String key, String... fields) {
		// The same empty-id short-circuit applies to map lookups; otherwise this returns the raw
		// rows from the given table, matched on the key column.
		if(CollectionUtils.isEmpty(ids))return new ArrayList<Map<String,Object>>(0);
		QueryResult result = listByIds(ids, table, key, fields);
		return result.getList();
	}

}
