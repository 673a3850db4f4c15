package com.umeng.update;

/**
 * Stand-in for Umeng's update-check answer.
 */
public class UpdateResponse {
	public boolean hasUpdate;
	public String updateLog;
	public String path;
}
