/*
 * Plain JUnit test of RandomEngine's weighted draws from arrays and maps.
 */
package com.dortetor.mainsupport.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class RandomEngineTest {

	/**
	 * Picks follow the weights: a zero weight is never drawn, every positive one can be; an empty
	 * table draws nothing and keys and weights of different lengths are refused.
	 */
	@Test
	public void weightedPick() {
		Set<String> drawn = new HashSet<String>();
		// If draws follow the weights, rare has a 1/10 chance each time, so missing it in all 200
		// draws has a chance of 0.9^200, about 7e-10.
		for (int i = 0; i < 200; i++)
			drawn.add(RandomEngine.probabilityArray(new String[]{"never", "rare", "often"}, new int[]{0, 1, 9}));
		assertEquals(new HashSet<String>(java.util.Arrays.asList("rare", "often")), drawn);

		// An empty map yields null rather than a pick.
		assertNull(RandomEngine.probabilityHashMap(new HashMap<String, Integer>()));
		try {
			// Two keys with one weight must throw IllegalArgumentException; reaching fail() means
			// nothing was thrown.
			RandomEngine.probabilityArray(new String[]{"a", "b"}, new int[]{1});
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}
}
