package com.aliyun.mbaas.oss.callback;

import com.aliyun.mbaas.oss.model.OSSException;

/**
 * Stand-in for the Aliyun OSS SDK's upload callback. Calls arrive on the main thread.
 */
public interface SaveCallback {
	void onProgress(String objectKey, int byteCount, int totalSize);

	void onFailure(String objectKey, OSSException e);

	void onSuccess(String objectKey);
}
