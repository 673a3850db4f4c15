package com.calvono.shubaobao.system;

/**
 * 主界面的标签页，跳转时作为"name"传递
 */
public enum Container {
	INDEX, CART, USER_MAIN
}
