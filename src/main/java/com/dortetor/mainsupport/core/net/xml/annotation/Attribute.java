/*
 * Runtime-visible annotation for fields or types that carries an optional attribute name string.
 */
package com.dortetor.mainsupport.core.net.xml.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.TYPE })
public @interface Attribute {
	/**
	 * 属性名
	 */
	String name() default "";
}
