/*
 * Picks a key at random with chance proportional to its integer weight, and gives uniform random
 * integers. probabilityArray checks the parallel arrays and loads them into a map that
 * probabilityHashMap walks.
 */
package com.dortetor.mainsupport.core.utils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public final class RandomEngine {

	/**
	 * 概率数组
	 */
	public static <K> K probabilityArray(final K[] kk, final int[] pro) {
		if (kk == null || pro == null || kk.length == 0 || pro.length == 0
				|| kk.length != pro.length) {
			throw new IllegalArgumentException(Arrays.toString(kk) + " & "
					+ Arrays.toString(pro) + " is illegal argument");
		}

		// A key repeated in kk keeps only its last weight, because put overwrites the earlier one.
		return probabilityHashMap(new HashMap<K, Integer>() {

			{
				for (int i = 0; i < kk.length; i++) {
					put(kk[i], pro[i]);
				}
			}

		});
	}

	/**
	 * 概率哈希表
	 */
	public static <K> K probabilityHashMap(Map<K, Integer> keyChanceMap) {
		K returnKey = null;
		if (keyChanceMap==null || keyChanceMap.size() == 0)
			return returnKey;
		Integer sumOfMap = 0;
		for (Integer v : keyChanceMap.values()) {
			sumOfMap += v;
		}
		// r runs from 1 to the sum, and nextInt throws if the sum is zero or negative; with
		// weights 3 and 1, r values 1 to 3 stop on the first entry walked and r 4 reaches the
		// second.
		Integer r = new Random().nextInt(sumOfMap) + 1;

		for (Map.Entry<K, Integer> e : keyChanceMap.entrySet()) {
			r -= e.getValue();
			returnKey = e.getKey();
			if (r <= 0) {
				break;
			}
		}
		return returnKey;
	}

	/**
	 * 随机产生一个（0-99的）整数
	 * @return 随机产生一个0-99的整数
	 */
	public static int getRandomNum() {
		return new Random().nextInt(100);
	}

	/**
	 * 产生一个[0, maxValue)之间的随机整数
	 * @param maxValue 随机整数的最大值（不包括该值）
	 * @return 随机产生的整数
	 */
	public static int getRandomNum(int maxValue) {
		// maxValue must be positive or nextInt throws.
		return new Random().nextInt(maxValue);
	}

}
