/*
 * Condition kinds, each with a short code that SimpleExpression compares against its stored
 * condition string.
 */
package com.web.view.enums;

/**
 * 查询条件关系
 */
public enum ConditionsEnum {

	EQUAL("eq"), IN("in"), LIKE("lk");

	private String type;

	private ConditionsEnum(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
