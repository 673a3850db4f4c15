/*
 * Reports whether a Tencent instance exists, has a valid session and holds a QQ token with a
 * non-null open id.
 */
package com.dortetor.support.ssoauth.utils;

import com.tencent.tauth.Tencent;

public class CommonUtil {

	/**
	 * 检测Tencent实例是否准备就绪
	 * @param tencent
	 * @return true:准备好 false:没准备好
	 */
	public static boolean isTencentReady(Tencent tencent) {
		if (tencent != null) {
			// Because of short-circuit evaluation, the token is read only when the session is
			// valid.
			if (tencent.isSessionValid() && tencent.getQQToken().getOpenId() != null) {
				return true;
			}
		}
		return false;
	}
}
