package com.aliyun.mbaas.oss.storage;

import android.os.Handler;
import android.os.Looper;

import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for an Aliyun OSS object. uploadInBackground copies the local file into the bucket's
 * folder (see OSSBucket) on a worker thread and reports progress, then success or failure, on the
 * main thread.
 */
public class OSSFile {
	private final String mObjectKey;
	private String mUploadFilePath;

	public OSSFile(OSSBucket bucket, String objectKey) {
		mObjectKey = objectKey;
	}

	/**
	 * The content type is ignored here; OSS stores it with the object.
	 */
	public void setUploadFilePath(String filePath, String contentType) {
		mUploadFilePath = filePath;
	}

	public void uploadInBackground(final SaveCallback callback) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					File target = OSSBucket.objectFile(mObjectKey);
					target.getParentFile().mkdirs();
					Files.copy(new File(mUploadFilePath).toPath(), target.toPath(),
							StandardCopyOption.REPLACE_EXISTING);
					final int size = (int) target.length();
					handler.post(new Runnable() {
						@Override
						public void run() {
							// This stub makes one progress call at full size; the OSS SDK reports
							// progress as the bytes go up.
							callback.onProgress(mObjectKey, size, size);
							callback.onSuccess(mObjectKey);
						}
					});
				} catch (final IOException | RuntimeException e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.onFailure(mObjectKey, new OSSException("upload failed: " + mObjectKey, e));
						}
					});
				}
			}
		}, "oss-upload").start();
	}
}
