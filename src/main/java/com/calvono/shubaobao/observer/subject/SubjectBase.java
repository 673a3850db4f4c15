/*
 * Keeps a plain list of observers and fans each updateAll call out to all of them.
 */
package com.calvono.shubaobao.observer.subject;

import com.calvono.shubaobao.observer.ObserverBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 订阅主题: updateAll calls every observer added, in the order added.
 */
public class SubjectBase {

	private final List<ObserverBase> mObservers = new ArrayList<ObserverBase>();

	public void addObserver(ObserverBase observer) {
		mObservers.add(observer);
	}

	public void removeObserver(ObserverBase observer) {
		mObservers.remove(observer);
	}

	public void updateAll(Object... args) {
		// Iterates a copy, so an observer may add or remove observers during update without a
		// ConcurrentModificationException; an observer added twice is called twice.
		for (ObserverBase observer : new ArrayList<ObserverBase>(mObservers)) {
			observer.update(args);
		}
	}
}
