package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's pay call. No payment can be made here, so pay() answers unpaid
 * (status 4000, "payment failed") unless a test has set another status with setResultStatus.
 * The answer has the real call's form: resultStatus={…};memo={…};result={…}; a paid answer
 * ("9000") carries the order string with success="true", as Alipay's does.
 */
public class PayTask {
	private static final String UNPAID = "4000";
	private static String sResultStatus = UNPAID;

	/**
	 * The activity is ignored in this stub; Alipay's PayTask uses it to show its payment pages.
	 */
	public PayTask(Activity activity) {
	}

	/**
	 * For tests only: the status the next pay calls answer with, e.g. "9000" (paid) or "6001"
	 * (cancelled); null restores the unpaid answer.
	 */
	public static void setResultStatus(String resultStatus) {
		sResultStatus = resultStatus == null ? UNPAID : resultStatus;
	}

	/**
	 * Pays for the signed order string. Real callers run this off the main thread; here it returns
	 * at once.
	 */
	public String pay(String orderInfo) {
		String status = sResultStatus;
		boolean paid = "9000".equals(status);
		return "resultStatus={" + status + "};memo={" + (paid ? "" : "payment not completed")
				+ "};result={" + (paid ? orderInfo + "&success=\"true\"" : "") + "}";
	}
}
