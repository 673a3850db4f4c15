package com.aliyun.android;

import java.io.InputStream;

/**
 * Stand-in for Aliyun's member file upload request: which member uploads which file. The bytes
 * themselves go up through the OSS stand-in (com.aliyun.mbaas.oss.storage.OSSFile).
 */
public class MemberFileUploadReq {

	public MemberFileUploadReq(int memberId, InputStream in, long length, String fileName) {
	}
}
