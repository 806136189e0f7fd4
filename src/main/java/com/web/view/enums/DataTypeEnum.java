/*
 * Lists the data types a search value can be read as; the only constant maps to the text string.
 */
package com.web.view.enums;

/**
 * 查询数据类型
 */
public enum DataTypeEnum {

	STRING("string");

	private String type;

	private DataTypeEnum(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
