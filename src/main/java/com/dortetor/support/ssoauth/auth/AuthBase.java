/*
 * Defines the shared contract for third-party sign-in: a subclass starts authorization in login
 * and fetches the signed-in user's profile in getUserInfo. Results come back asynchronously
 * through the two listener interfaces, and the latest listeners are kept in the protected fields
 * for the subclass callbacks to use.
 */
package com.dortetor.support.ssoauth.auth;

import com.dortetor.support.ssoauth.domain.AuthInfo;
import com.dortetor.support.ssoauth.domain.AuthUserInfo;

public abstract class AuthBase {
    protected OnLoginListener  mLoginListener;
    protected OnGetUserInfoListener mGetUserInfoListener;

    /**
     * 用户登陆授权,回调为 @see OnLoginListener
     */
    protected abstract void login(OnLoginListener listener);
    /**
     * 获取用户信息,回调为@see OnGetUserInfoListener
     */
    public abstract void getUserInfo(OnGetUserInfoListener listener);

    public enum AuthType{
        /**
         * Each constant carries a fixed integer code from 1 to 3, returned by getType; for
         * example, WECHAT_AUTH.getType() returns 2.
         */
        TENCENT_AUTH(1),WECHAT_AUTH(2),WEBO_AUTH(3);
        private final int mType;

        AuthType(int type){
            mType = type;

        }

        public int getType(){
            return mType;
        }
    }

    /**
     * 授权登陆事件回调
     */
    public interface OnLoginListener{
        public void onLoginSuccess(AuthInfo authInfo);
        public void onLoginError(String e);
    }

    /**
     * 获取用户信息回调
     */
    public interface OnGetUserInfoListener{
        public void onGetComplete(AuthUserInfo authUserInfo);
        public void onGetError(String e);

    }



}
