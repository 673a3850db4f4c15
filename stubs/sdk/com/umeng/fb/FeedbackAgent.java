package com.umeng.fb;

import android.content.Context;

/**
 * Stand-in for Umeng feedback. There is no feedback service or screen here, so nothing opens.
 */
public class FeedbackAgent {

	public FeedbackAgent(Context context) {
	}

	public void startFeedbackActivity() {
	}
}
