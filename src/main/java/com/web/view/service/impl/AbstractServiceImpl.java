/*
 * Holds shared query helpers for services built on the uncode BaseDAL. Tables are resolved from
 * model classes through AnnotationManager. findByCondition reads paging values out of the
 * condition map, writes them back into the caller's Pager, and delegates filter building to
 * createCriteria. That method turns keys of the form "column,operator" into criteria, ignoring
 * keys without a comma. listByIds runs one IN query against a named table.
 */
package com.web.view.service.impl;

import cn.uncode.dal.core.BaseDAL;
import cn.uncode.dal.criteria.QueryCriteria;
import cn.uncode.dal.descriptor.QueryResult;
import cn.uncode.dal.descriptor.db.ResolveDataBase;

import com.web.view.annotation.AnnotationManager;
import com.web.view.enums.ConditionsEnum;
import com.web.view.expression.Expression;
import com.web.view.expression.SimpleExpression;
import com.web.view.vo.Pager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

public class AbstractServiceImpl {
	
	protected final String PAGENUM = "pageNum";
	protected final String NUMPERPAGE = "numPerPage";
	protected final int MAX_NUMPERPAGE = 10000;
	
	@Autowired
	protected BaseDAL baseDAL;
	
	@Autowired
	protected NamedParameterJdbcTemplate namedJdbcTemplate;
	
	@Autowired
	protected ResolveDataBase resolveDataBase;
	
	protected int delete(Class<?> clz, Object id){
		return baseDAL.deleteByPrimaryKey(getTable(clz), id);
	}
	
	/**
	 * Pager must be non-null; it supplies the default page and size, and afterwards holds the
	 * values actually used.
	 */
	protected QueryResult findByCondition(Class<?> clz, Map<String, Object> conditions, Pager<?> pager) {
		if(conditions == null){
			conditions = new HashMap<String, Object>();
		}
		
		// For example, conditions {pageNum: "3"} with a pager sized 20 gives page 3 of size 20; a
		// non-numeric value throws NumberFormatException.
		int pageIndex = conditions.get(PAGENUM)==null?pager.getPageNum() : Integer.parseInt(String.valueOf(conditions.get(PAGENUM)));
		int pagesize = conditions.get(NUMPERPAGE)==null?pager.getNumPerPage() : Integer.parseInt(String.valueOf(conditions.get(NUMPERPAGE)));
		
		
		pager.setPageNum(pageIndex);
		pager.setNumPerPage(pagesize);
		
		
        QueryCriteria queryCriteria = new QueryCriteria();
        queryCriteria.setTable(getTable(clz));
        queryCriteria.setPageSize(pagesize);
        queryCriteria.setPageIndex(pageIndex);
        createCriteria(queryCriteria, conditions);
        return baseDAL.selectPageByCriteria(queryCriteria);
	}
	
	protected void createCriteria(QueryCriteria queryCriteria, Map<String, Object> conditions){
		if(conditions == null || queryCriteria == null){
			return;
		}
		
		QueryCriteria.Criteria criteria = queryCriteria.createCriteria();
		
		// condition keys have the form "column,operator"
		for(Map.Entry<String, Object> entry : conditions.entrySet()){
			Expression expression = null;
			String[] params = entry.getKey().split(",");
			
			// Keys such as pageNum or numPerPage have no comma and are skipped, so paging values
			// never become filters.
			if(params.length < 2){
				continue;
			}
			
			// An IN condition only applies when its value is a List; plain string values from
			// request parameters are ignored here. Parts after the second comma are not used.
			if(params[1].equals(ConditionsEnum.IN.getType())){
				if(entry.getValue() instanceof List){
					criteria.andColumnIn(params[0], (List)entry.getValue());
				}
			}else{
				// Key "age,op" with value v yields SimpleExpression("op", v, "age").
				expression = new SimpleExpression(params[1], entry.getValue(), params[0]);
			}
			
			if(expression != null){
				expression.addColumn(criteria);
			}
		}
	}
	
	protected String getTable(Class<?> clz){
		return AnnotationManager.getTable(clz);
	}
	
	protected QueryResult listByIds(Collection<?> ids, String table, String key, String... fields){
		// Null or empty ids return null rather than an empty result, so callers must check for
		// null.
		if (CollectionUtils.isEmpty(ids)) {
            return null;
        }

        QueryCriteria queryCriteria = new QueryCriteria();
        queryCriteria.setTable(table);
        // The page size equals the number of ids, so one page can hold one row per id.
        queryCriteria.setPageSize(ids.size());
        QueryCriteria.Criteria criteria = queryCriteria.createCriteria();
        criteria.andColumnIn(key, new ArrayList<Object>(ids));

        QueryResult result = null;
        // With no field names all columns are selected.
        if (fields == null || fields.length == 0) {
            result = baseDAL.selectByCriteria(queryCriteria);
        } else {
            result = baseDAL.selectByCriteria(fields, queryCriteria);
        }

        return result;
	}
	 
}
