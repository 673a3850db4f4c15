/*
 * Runtime-retained marker that Store reads by reflection. On a class it names the table, on a
 * field the column; an empty name means the Java name.
 */
package com.dortetor.mainsupport.core.dao.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 需要存储：类上为表名，字段上为列名
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.FIELD })
public @interface NeedStore {
	String name() default "";
}
