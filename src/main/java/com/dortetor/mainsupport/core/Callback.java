/*
 * Generic callback whose results arrive as a variable-length array of values.
 */
package com.dortetor.mainsupport.core;

/**
 * 通用回调，结果放在values中
 */
public interface Callback {

	void call(Object... values);
}
