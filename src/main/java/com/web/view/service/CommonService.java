package com.web.view.service;

import com.web.view.vo.Pager;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Map-based data access in which the model class, not a type parameter, selects the table.
 * BaseResource passes the class looked up from a table name, which may be null for an unknown
 * name. Whether a map is saved or updated is decided by the caller, because save and update here
 * do not choose between the two.
 */
public interface CommonService {
	
	/**
	 * 分页列表查询
	 * @param clz
	 * @param condition
	 * @return
	 */
	public Pager<Map<String, Object>> findByCondition(Class<?> clz,  Map<String, Object> condition);
	
	/**
	 * 按主键获取
	 * @param clz
	 * @param id
	 * @return
	 */
	public Map<String, Object> getById(Class<?> clz, Object id);
	
	/**
	 * 按主键获取
	 * @param table
	 * @param id
	 * @return
	 */
	public Map<String, Object>  getById(String table, Object id);
	
	/**
	 * 列表查询
	 * @param clz
	 * @param condition
	 * @return
	 */
	public List<Map<String, Object>> listByCondition(Class<?> clz, Map<String, Object> condition);
	
	/**
	 * 列表查询
	 * @param clz
	 * @param condition
	 * @param leftjoin
	 * @param orderBy
	 * @return
	 */
	List<Map<String, Object>> listByCondition(Class<?> clz,  Map<String, Object> condition, Boolean leftjoin, String orderBy);
	
	/**
	 * 按表名查找列表
	 * @param table
	 * @return
	 */
	public List<Map<String, Object>> listMaps(String table);

	/**
	 * 按表名查找列表
	 * @param table
	 * @param leftjoin
	 * @param condition
	 * @return
	 */
	List<Map<String, Object>> listMaps(String table, boolean leftjoin, Map<String, Object> condition);

	/**
	 * 更新
	 * @param clz
	 * @param data
	 */
	public void update(Class<?> clz, Map<String, Object> data);
	
	/**
	 * 保存
	 * @param clz
	 * @param data
	 */
	public void save(Class<?> clz, Map<String, Object> data);

	/**
	 * 保存
	 *
	 * @param entity
	 * @return
	 */
	<T> Object save(T entity);
	
	/**
	 * 删除
	 * @param clz
	 * @param id
	 * @return
	 */
	public int deleteById(Class<?> clz, Object id);
	
	/**
	 * 按主键获取列表
	 *
	 * @param list
	 * @param table
	 * @return
	 */
	public Map<Object, Map<String, Object>> getByIds(Collection<?> list, String table);
	
	/**
	 * 总数
	 * @param clz
	 * @param condition
	 * @return
	 */
	public int count(Class<?> clz, Map<String, Object> condition);
}
