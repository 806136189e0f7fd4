/*
 * Describes one joined table for a query: the join field name, the key column of the joined rows,
 * its model class, column and reflective field mappings, and the loaded rows. setDatas indexes
 * rows by their key value, and getDataByOn looks up whole rows or single values through that
 * index.
 */
package com.web.view.model;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LeftJoin {

	/**
	 * 关联条件字段
	 */
	private String on;
	
	/**
	 * 查询主键
	 */
	private String primarykey;
	
	/**
	 * 对应表的model
	 */
	private Class<?> table;
	
	private Map<String,String> columns;
	
	private Map<String,Field> fields;
	
	private Set<Object> onDatas;
	
	private List<Map<String,Object>> datas;
	
	private Map<Object,Map<String,Object>> dataMap;

	public LeftJoin(String on, String primarykey, Class<?> table) {
		super();
		this.on = on;
		this.table = table;
		this.primarykey = primarykey;
		// Only onDatas starts non-null here. columns and fields are created on first add, and
		// datas and dataMap stay null until set.
		onDatas = new HashSet<Object>();
	}

	public String getOn() {
		return on;
	}

	public void setOn(String on) {
		this.on = on;
	}

	public List<Map<String, Object>> getDatas() {
		return datas;
	}

	public void setDatas(List<Map<String, Object>> datas) {
		// Each call builds a fresh index, replacing any given to setDataMap, and a null list
		// throws here. Among rows sharing a key value the last one wins, and rows without the key
		// are indexed under null.
		dataMap = new HashMap<Object, Map<String,Object>>();
		for(Map<String, Object> map : datas) {
			dataMap.put(map.get(primarykey), map);
		}
		this.datas = datas;
	}

	public Class<?> getTable() {
		return table;
	}

	public void setTable(Class<?> table) {
		this.table = table;
	}
	
	public Map<Object,Map<String, Object>> getDataMap() {
		return dataMap;
	}

	public void setDataMap(Map<Object,Map<String, Object>> dataMap) {
		this.dataMap = dataMap;
	}

	public String getPrimarykey() {
		return primarykey;
	}

	public void setPrimarykey(String primarykey) {
		this.primarykey = primarykey;
	}

	public Map<String, String> getColumns() {
		return columns;
	}

	public void setColumns(Map<String, String> columns) {
		this.columns = columns;
	}
	
	public void addColumn(String column,String leftjoin) {
		if(columns == null) {
			columns = new HashMap<String, String>();
		}
		columns.put(column, leftjoin);
	}

	public void addField(String column,Field field) {
		if(fields == null) {
			fields = new HashMap<String, Field>();
		}
		fields.put(column, field);
	}

	public Field getField(String column) {
		// Throws NullPointerException if neither addField nor setFields has been called.
		return fields.get(column);
	}
	
	public Object getDataByOn(Object on,String column) {
		if(dataMap!=null&&dataMap.get(on)!=null) {
			// Returns null both for a missing row and for a row whose column holds null.
			return dataMap.get(on).get(column);
		}
		return null;
	}
	
	public Map<String,Object> getDataByOn(Object on) {
		if(dataMap!=null&&dataMap.get(on)!=null) {
			return dataMap.get(on);
		}
		return null;
	}

	public Set<Object> getOnDatas() {
		return onDatas;
	}

	public void setOnDatas(Set<Object> onDatas) {
		this.onDatas = onDatas;
	}

	public Map<String, Field> getFields() {
		return fields;
	}

	public void setFields(Map<String, Field> fields) {
		this.fields = fields;
	}
}
