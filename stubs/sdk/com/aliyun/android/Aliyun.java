package com.aliyun.android;

import com.aliyun.mbaas.oss.storage.OSSBucket;

/**
 * Stand-in for Aliyun's upload helper: after an upload it gives the URL that loads the stored
 * object back (see OSSBucket).
 */
public class Aliyun {

	public static String handleUploadFile(boolean uploaded, MemberFileUploadReq req, String objectKey) {
		return OSSBucket.objectUrl(objectKey);
	}
}
