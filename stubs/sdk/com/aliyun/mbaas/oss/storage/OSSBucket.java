package com.aliyun.mbaas.oss.storage;

import java.io.File;

/**
 * Stand-in for an Aliyun OSS bucket: a local folder. All objects live in the folder named by the
 * system property "shubaobao.oss_dir" (default java.io.tmpdir/oss) under their object keys, and are
 * served back from the base URL in "shubaobao.oss_url" when set (the server replacement serves that
 * folder), else as file: URLs.
 */
public class OSSBucket {
	public static final String DIR_PROPERTY = "shubaobao.oss_dir";
	public static final String URL_PROPERTY = "shubaobao.oss_url";

	/**
	 * Ignores the name, so all buckets share one folder; OSS keeps each bucket's objects apart.
	 */
	public OSSBucket(String bucketName) {
	}

	/**
	 * Where the object of this key is stored.
	 */
	public static File objectFile(String objectKey) {
		String dir = System.getProperty(DIR_PROPERTY, System.getProperty("java.io.tmpdir") + "/oss");
		return new File(dir, objectKey);
	}

	/**
	 * The URL that loads the object of this key back.
	 */
	public static String objectUrl(String objectKey) {
		String base = System.getProperty(URL_PROPERTY);
		if (base == null || base.length() == 0) {
			return objectFile(objectKey).toURI().toString();
		}
		return (base.endsWith("/") ? base : base + "/") + objectKey;
	}
}
