/*
 * Tests DataDao's local storage of the saved user and of the cached home ads and classify rows.
 * setUp registers the domain classes before taking the DAO singleton for the test application.
 * Each test then reads back what it stored.
 */
package com.calvono.shubaobao.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dortetor.mainsupport.core.dao.helper.StoreRegister;
import com.dortetor.mainsupport.core.net.json.JSONParser;
import com.calvono.shubaobao.domain.IndexAd;
import com.calvono.shubaobao.domain.IndexThemeClassify;
import com.calvono.shubaobao.domain.UserInfo;
import com.calvono.shubaobao.domain.UserInfoLama;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataDaoTest {

	private DataDao dao;

	@Before
	public void setUp() {
		// as Global.initDB does
		StoreRegister.registerDomains(IndexAd.class, IndexThemeClassify.class, UserInfo.class, UserInfoLama.class);
		dao = DataDao.getInstance(RuntimeEnvironment.getApplication());
	}

	@Test
	public void userInfoRoundTrip() throws Exception {
		assertNull(dao.getUserInfo());
		UserInfo info = JSONParser.toObject(new JSONObject(
				"{\"id\":7,\"token\":\"t1\",\"nickname\":\"nick\",\"level\":2,\"lama\":{\"id\":3,\"sex\":1},\"baby\":{\"name\":\"b\"}}"),
				UserInfo.class);
		// Saving the same user twice still leaves one readable user. The nested lama comes back
		// with sex 1, while baby is not kept.
		dao.saveUserInfo(info);
		dao.saveUserInfo(info);
		UserInfo stored = dao.getUserInfo();
		assertEquals(Integer.valueOf(7), stored.getId());
		assertEquals("t1", stored.getToken());
		assertEquals(2, stored.getLevel());
		assertEquals(1, stored.getLama().getSex());
		assertNull(stored.getBaby());
		// clearUserInfo empties the store, so the next read returns null.
		dao.clearUserInfo();
		assertNull(dao.getUserInfo());
	}

	@Test
	public void cachedAdsAndClassify() throws Exception {
		dao.insert(JSONParser.toObject(new JSONObject("{\"id\":1,\"link\":\"a\",\"image\":\"i\"}"), IndexAd.class));
		// clear removes every IndexAd row, so only the ad inserted after it is listed.
		dao.clear(IndexAd.class);
		dao.insert(JSONParser.toObject(new JSONObject("{\"id\":2,\"link\":\"b\"}"), IndexAd.class));
		assertEquals(1, dao.getAds().size());
		assertEquals("b", dao.getAds().get(0).getLink());

		IndexThemeClassify classify = JSONParser.toObject(new JSONObject("{\"id\":5,\"name\":\"n\"}"),
				IndexThemeClassify.class);
		// Inserting the same id 5 again replaces the row instead of adding a second one, so the
		// later name m is read.
		dao.insert(classify);
		classify.setName("m");
		dao.insert(classify);
		assertEquals(1, dao.getClassify().size());
		assertEquals("m", dao.getClassify().get(0).getName());
	}
}
