/*
 * Marks a list field as a search condition. AnnotationManager.search puts the condition and data
 * type into the map key, and firstOption replaces the Attribute value for select fields.
 */
package com.web.view.annotation;

import com.web.view.enums.ConditionsEnum;
import com.web.view.enums.DataTypeEnum;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Search {
	
	/**
	 * 查询的关联信息
	 * @return
	 */
	ConditionsEnum condition() default ConditionsEnum.EQUAL;
	
	/**
	 * 查询数据类型
	 * @return
	 */
	DataTypeEnum dataType() default DataTypeEnum.STRING;
	
	/**
	 * 初始化选择器第一选项是否空，0代表本身为空
	 * @return
	 */
	int firstOption() default 0;
}
