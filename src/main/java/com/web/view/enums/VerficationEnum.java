/*
 * Lists the validation rules an attribute can require; the tests expect their getType texts
 * joined, each followed by a space, such as required email.
 */
package com.web.view.enums;

/**
 * 验证规则，值为编辑框的验证class
 */
public enum VerficationEnum {

	REQUIRED("required"), EMAIL("email"), NUMBER("number"), DIGITS("digits");

	private String type;

	private VerficationEnum(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
