package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK's callback interface. Answers arrive on the main thread.
 */
public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
