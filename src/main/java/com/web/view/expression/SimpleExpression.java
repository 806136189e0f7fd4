/*
 * One column condition. It holds a condition code, a value and a column name, and addColumn turns
 * the code into the matching QueryCriteria.Criteria call.
 */
package com.web.view.expression;

import cn.uncode.dal.criteria.QueryCriteria;

import com.web.view.enums.ConditionsEnum;

import java.util.List;

/**
 * 单个字段的查询条件
 */
public class SimpleExpression implements Expression {

	/**
	 * 条件类型，见ConditionsEnum
	 */
	private String conditionType;
	private Object value;
	private String column;

	public SimpleExpression(String conditionType, Object value, String column) {
		this.conditionType = conditionType;
		this.value = value;
		this.column = column;
	}

	@Override
	public void addColumn(QueryCriteria.Criteria criteria) {
		// Codes are compared as strings, and a null or unknown code adds no condition at all.
		if (ConditionsEnum.EQUAL.getType().equals(conditionType)) {
			criteria.andColumnEqualTo(column, value);
		} else if (ConditionsEnum.LIKE.getType().equals(conditionType)) {
			criteria.andColumnLike(column, value);
		} else if (ConditionsEnum.IN.getType().equals(conditionType)) {
			// IN needs value to be a List, otherwise the cast throws ClassCastException.
			criteria.andColumnIn(column, (List<?>) value);
		}
	}
}
