package com.web.view.annotation;

import com.web.view.enums.TypeEnum;
import com.web.view.enums.VerficationEnum;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 属性注解
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Attribute {
	/**
	 * 属性的显示名称
	 * @return
	 */
	String name() default "";
	/**
	 * 是否在列表显示
	 * @return
	 */
	boolean list() default true;
	/**
	 * 是否在编辑属性显示
	 * @return
	 */
	boolean edit() default true;
	/**
	 * 属性的类型，用来区别属性的编辑方式是输入框，选择框，还是日期框等等
	 * @return
	 */
	TypeEnum type() default TypeEnum.TEXT;
	/**
	 * 属性如果是选择项给出的选项
	 * @return
	 */
	String options() default "";
	/**
	 * 选择项的默认选项
	 * @return
	 */
	String defaultOption() default "";
	
	/**
	 * 初始化选择器第一选项是否空，0代表本身为空
	 * @return
	 */
	int firstOption() default 0;
	
	/**
	 * 如果是选择器关联的表格
	 */
	String table() default "";
	
	/**
	 * 选择器value字段
	 */
	String valueField() default "id";
	
	/**
	 * 选择器显示字段
	 */
	String dispalyField() default "name";
	
	/**
	 * 选择器关联关系
	 */
	String condition() default "";
	
	/**
	 * 日期格式化 
	 */
	String dateFmt() default "yyyy-MM-dd";
	
	/**
	 * 验证规则
	 */
	VerficationEnum[] verfication() default {};
	
	/**
	 * 排序字段
	 */
	int sort() default 0;
	
	/**
	 * 属性描述，附加信息
	 */
	String desc() default "";
	
}
