package com.alipay.android;

/**
 * Stand-in for the result parser of Alipay's integration demo. It reads the raw answer of the pay
 * call, "resultStatus={…};memo={…};result={…}". A missing part, or a null answer, reads as "".
 */
public class Result {
	private String mResultStatus = "";
	private String mMemo = "";
	private String mResult = "";

	public Result(String rawResult) {
		if (rawResult == null) {
			return;
		}
		mResultStatus = part(rawResult, "resultStatus");
		mMemo = part(rawResult, "memo");
		mResult = part(rawResult, "result");
	}

	/**
	 * The text between "name={" and the next "};" (or the last "}" for the final part).
	 */
	private static String part(String raw, String name) {
		String open = name + "={";
		int start = raw.startsWith(open) ? 0 : raw.indexOf(";" + open);
		if (start < 0) {
			return "";
		}
		start = raw.indexOf(open, start) + open.length();
		int end = raw.indexOf("};", start);
		if (end < 0) {
			end = raw.lastIndexOf('}');
		}
		return end < start ? "" : raw.substring(start, end);
	}

	public String getResultStatus() {
		return mResultStatus;
	}

	public String getMemo() {
		return mMemo;
	}

	/**
	 * The result part: the order string the payment was made for, with its success flag.
	 */
	public String getResultMessage() {
		return mResult;
	}
}
