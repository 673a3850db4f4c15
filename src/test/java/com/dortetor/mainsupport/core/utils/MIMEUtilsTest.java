/*
 * Plain JUnit test that the MIMEUtils in core.utils and the one in core.filesystem.utils map the
 * same MIME strings to the same group constants.
 */
package com.dortetor.mainsupport.core.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MIMEUtilsTest {

	/** Both classifiers sort a MIME type into picture, document or archive by exact match. */
	@Test
	public void classifiesMimeTypes() {
		// text/plain, upper-case IMAGE/PNG and null all fall to MIME_NULL, so matching is exact
		// and case-sensitive; each assertion message names its input.
		String[] types = {"image/png", "application/msword", "application/zip", "text/plain", "IMAGE/PNG", null};
		int[] groups = {MIMEUtils.MIME_PIC, MIMEUtils.MIME_DOC, MIMEUtils.MIME_RAR,
				MIMEUtils.MIME_NULL, MIMEUtils.MIME_NULL, MIMEUtils.MIME_NULL};
		for (int i = 0; i < types.length; i++) {
			assertEquals(types[i], groups[i], MIMEUtils.compare(types[i]));
			assertEquals(types[i], groups[i], com.dortetor.mainsupport.core.filesystem.utils.MIMEUtils.compare(types[i]));
		}
	}
}
