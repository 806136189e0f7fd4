/*
 * Lists the edit widgets a model attribute can use; getType gives the lowercase text stored in
 * field metadata, such as suggest.
 */
package com.web.view.enums;

/**
 * 属性的编辑类型
 */
public enum TypeEnum {

	TEXT("text"), SELECT("select"), SUGGEST("suggest"), DATE("date"), TREE("tree");

	private String type;

	private TypeEnum(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
