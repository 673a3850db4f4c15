/*
 * Process-wide list of the classes DaoImp creates tables for. The LinkedHashSet keeps registration
 * order and ignores duplicates. getDomains hands out a copy, so callers can iterate without
 * holding the lock.
 */
package com.dortetor.mainsupport.core.dao.helper;

import com.dortetor.mainsupport.core.net.download.DownloaderObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 登记需要建表的领域类
 */
public class StoreRegister {

	private static final LinkedHashSet<Class<?>> domains = new LinkedHashSet<Class<?>>();

	static {
		// 下载记录表由库自身使用
		domains.add(DownloaderObject.class);
	}

	public static synchronized void registerDomains(Class<?>... classes) {
		for (Class<?> c : classes)
			domains.add(c);
	}

	public static synchronized List<Class<?>> getDomains() {
		return new ArrayList<Class<?>>(domains);
	}
}
