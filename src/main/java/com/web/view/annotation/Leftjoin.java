/*
 * Marks an entity field to be read through a LeftJoin; AnnotationManager.getLeftJoin groups such
 * fields by their on value.
 */
package com.web.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Leftjoin {
	
	String column() default "";
	
	Class<?> tableClass();
	
	String on();
	
	String primaryKey() default "id";
}
