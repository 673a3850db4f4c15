/*
 * The application class. onCreate calls the base setup and then initGlobal, which installs the
 * crash handler, turns logging on, registers the persisted domain classes with StoreRegister and
 * initializes the Baidu map SDK. It also holds two SubjectBase instances shared by the whole app,
 * one for product and cart updates and one for cart changes. Each is created on its first request.
 */
package com.calvono.shubaobao;

import com.baidu.mapapi.SDKInitializer;
import com.dortetor.mainsupport.core.android.GlobalApp;
import com.dortetor.mainsupport.core.dao.helper.StoreRegister;
import com.dortetor.mainsupport.core.utils.Log;
import com.calvono.shubaobao.domain.IndexAd;
import com.calvono.shubaobao.domain.IndexThemeClassify;
import com.calvono.shubaobao.domain.UserInfo;
import com.calvono.shubaobao.domain.UserInfoLama;
import com.calvono.shubaobao.observer.subject.SubjectBase;

public class Global extends GlobalApp {

	private String tag = Global.class.getSimpleName();

	@Override
	public void onCreate() {
		super.onCreate();
		initGlobal();
	}

	/** 更新相关订阅时间Observer **/
	private static SubjectBase mUpdateSubject; // 商品，购物车更新等订阅

	/**
	 * 懒加载更新订阅的Observer
	 * 
	 * @return
	 */
	public static SubjectBase getUpdateObserver() {
		// The instance is created on the first call and reused afterwards, so every subscriber and
		// notifier works on the same subject.
		if (mUpdateSubject == null)
			mUpdateSubject = new SubjectBase();
		return mUpdateSubject;
	}

	/** 购物车变化订阅时间Observer (用于更新购物车的时候确保购物车的数据即使更新） */
	private static SubjectBase mCartChangeSubject;

	public static SubjectBase getCartChangeObserver() {
		if (mCartChangeSubject == null)
			mCartChangeSubject = new SubjectBase();
		return mCartChangeSubject;
	}

	private void initGlobal() {
		// The handler is installed before the other setup steps, so a crash in database or map
		// initialization already goes through ShubabyExceptionHandler.
		Thread.setDefaultUncaughtExceptionHandler(new ShubabyExceptionHandler());
		
		Log.setOpen(true);

		initDB();

		initMap();
	}

	public void startService() {
		
	}
	
	/**
	 * 初始化百度地图引擎
	 */
	private void initMap() {
		SDKInitializer.initialize(this);
	}

	private void initDB() {
		// Only these four classes are registered here, so any new persisted domain type has to be
		// added to this call before it is stored.
		StoreRegister.registerDomains(IndexAd.class, IndexThemeClassify.class, UserInfo.class,UserInfoLama.class);
	}
}
