/*
 * Declares typed CRUD and query operations over one entity type T. Queries take either an
 * Expression list or a condition map, optional field names to select, and a leftjoin flag. Results
 * come back as entities, maps, or a Pager for paged lookups. Both single-entity and map-based save
 * and update forms are offered, so callers may pass raw request data.
 */
package com.web.view.service;

import com.web.view.expression.Expression;
import com.web.view.vo.Pager;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface BaseService<T> {
	

	T getById(Object id, String... fields);

	T getById(Object id, boolean leftjoin, String... fields);

	Object save(T entity);
	
	Object save(Map<String, Object> data);

	void batchSave(List<T> entity);

	int updateById(T entity);
	
	int updateById(Map<String, Object> data);

	int deleteById(Object id);
	
	List<T> list(List<Expression> condition, Boolean leftjoin, int limit, String... fields);

	List<T> list(List<Expression> condition, Boolean leftjoin, String orderBy, int limit, String... fields);
	
	List<T> list(Map<String, Object> condition, int limit, Boolean leftjoin, String... fields);
	
	T getByCriteria(List<Expression> criteria, Boolean leftjoin, String... fields);
	
	T getByCriteria(List<Expression> criteria, String orderBy, Boolean leftjoin, String... fields);
	
	List<Map<String, Object>> listMapsByIds(Collection<?> ids, String table, String key, String... fields);

	List<T> listByIds(Collection<?> ids, String key, String... fields);
	
	List<T> listByIds(Collection<?> ids, String key, Boolean leftjoin, String... fields);
	
	Pager<T> findByCondition(Map<String, Object> conditionMap, Boolean leftjoin);

	long count(Map<String, Object> condition);
}
