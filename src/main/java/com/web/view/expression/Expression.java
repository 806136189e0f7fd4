package com.web.view.expression;

import cn.uncode.dal.criteria.QueryCriteria;

/**
 * 查询条件
 */
public interface Expression {

	/**
	 * 把条件加入查询
	 * @param criteria
	 */
	void addColumn(QueryCriteria.Criteria criteria);
}
