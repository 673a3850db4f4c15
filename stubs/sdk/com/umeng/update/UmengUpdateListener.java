package com.umeng.update;

/**
 * Stand-in for Umeng's update-check callback. updateStatus 0 means an update, 1 none.
 */
public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
