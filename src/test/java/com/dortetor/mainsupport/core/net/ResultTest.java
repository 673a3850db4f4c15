/*
 * Checks Result's status helpers: the success, error and failed factories, the constructors that
 * carry data, and the message kept on failure.
 */
package com.dortetor.mainsupport.core.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ResultTest {

	/** Success is code 200; it returns data only when there is some; failures carry their message. */
	@Test
	public void successFailureAndData() {
		assertTrue(Result.success().isSuccess());
		assertTrue(new Result<String>("data").isSuccessReturnData());
		// Code 200 with null data is a success, but it does not count as returning data.
		assertFalse(new Result<String>(200, "ok", null).isSuccessReturnData());
		assertTrue(new Result<String>(200, "ok", "data").isSuccessReturnData());

		Result failed = Result.error("no network");
		assertTrue(failed.isFailed());
		assertFalse(failed.isSuccess());
		assertEquals("no network", failed.getMessage());
		assertTrue(Result.failed().isFailed());
	}
}
