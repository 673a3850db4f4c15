/*
 * Callback base that SubjectBase.updateAll drives, passing its arguments through unchanged.
 */
package com.calvono.shubaobao.observer;

/**
 * 订阅者
 */
public abstract class ObserverBase {

	public abstract void update(Object... args);
}
