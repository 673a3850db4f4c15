/*
 * Robolectric test of PinyinUtil's string and char overloads.
 */
package com.dortetor.mainsupport.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dortetor.mainsupport.core.android.GlobalApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApp.class)
public class PinyinUtilTest {

	/**
	 * Hanzi read from the shipped table, letters lower-cased, 〇 as ling, other characters
	 * dropped from a string and null for a single one.
	 */
	@Test
	public void hanziAndLettersToPinyin() {
		// Surrounding spaces are dropped and syllables are joined by single spaces; adjacent
		// letters stay together as one word, as ab shows.
		assertEquals("san zhang", PinyinUtil.toPinyin(" 三丈 "));
		assertEquals("yi ding ab", PinyinUtil.toPinyin("一丁!Ab"));
		// 龥, U+9FA5, ends the common CJK range that 一, U+4E00, begins, so both ends of the table
		// are read.
		assertEquals("zhong guo shu bao hai yue", PinyinUtil.toPinyin("中国树宝海龥"));
		assertEquals("ling", PinyinUtil.toPinyin("〇"));
		assertEquals("ding", PinyinUtil.toPinyin('丁'));
		assertEquals("q", PinyinUtil.toPinyin('Q'));
		assertEquals("ling", PinyinUtil.toPinyin('〇'));
		assertNull(PinyinUtil.toPinyin('!'));
	}
}
