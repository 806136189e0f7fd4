/*
 * Marks an entity class; AnnotationScanUtil collects such classes into BackCache.modelMap, and
 * getTable uses a non-empty name as the table name.
 */
package com.web.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 对应表的注解
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface Table {
	
	String name();
}
