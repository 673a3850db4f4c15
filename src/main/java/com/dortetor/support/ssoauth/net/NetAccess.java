/*
 * Sends WeChat OAuth requests and turns their JSON replies into Result objects. Each public method
 * builds a URL on the host from wxApi() and passes a DataListener that maps the JSON into
 * WechatAccessToken or WechatUserInfo. Every request goes through the three-argument apiRequest,
 * which turns a null reply or any exception into Result.error, so callers check the Result instead
 * of catching. getWXAccessToken is called first with the authorization code. The token and openid
 * it returns are what getWXUserInfo needs.
 */
package com.dortetor.support.ssoauth.net;

import com.dortetor.mainsupport.core.net.json.JSONParser;
import com.dortetor.support.ssoauth.domain.WechatUserInfo;
import com.dortetor.support.ssoauth.domain.wechat.WechatAccessToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class NetAccess extends com.dortetor.mainsupport.core.net.NetAccess {

    private static String tag = "NetAccess";

    /**
     * WeChat OAuth host; the system property shubaobao.wechat_api points it at another server.
     */
    private static String wxApi() {
        return System.getProperty("shubaobao.wechat_api", "https://api.weixin.qq.com");
    }

    public static Result getWXAccessToken(String code) {
        // The host is joined to the pattern before String.format runs, so a '%' in the property
        // value would be read as a format specifier. The code is inserted as given, without URL
        // encoding.
        String url = String.format(wxApi() + "/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code=%s&grant_type=authorization_code", code);
        return apiRequest(url, new DataListener() {
            @Override
            public void bind(Result result, JSONObject json) {
                result.setData(JSONParser.toObject(json, WechatAccessToken.class));
            }
        });
    }

    public static Result getWXUserInfo(String access_token, String openid) {
        // The token and openid are inserted without URL encoding.
        String url = String.format(wxApi() + "/sns/userinfo?access_token=%s&openid=%s", access_token, openid);
        return apiRequest(url, new DataListener() {
            @Override
            public void bind(Result result, JSONObject json) {
                result.setData(JSONParser.toObject(json, WechatUserInfo.class));
            }
        });
    }

    private static Result apiRequest(String path, List<BasicNameValuePair> elements) {
        return apiRequest(path, elements, null);
    }

    private static Result apiRequest(String path, DataListener listener) {
        return apiRequest(path, null, listener);
    }

    /**
     * A reply that is not valid JSON makes the JSONObject constructor throw, which ends in the
     * catch below. With a null listener, the result is a new Result with no data bound to it.
     */
    private static Result apiRequest(String path, List<BasicNameValuePair> elements, DataListener listener) {
        Result result;
        try {
            String resultString = api(path, elements);
            if (resultString == null) {
                result = Result.error("result is null");
            } else {
                JSONObject json = new JSONObject(resultString);
                result = new Result();
                if (json != null && listener != null) {
                    listener.bind(result, json);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = Result.error(e.toString());
        }
        return result;
    }

    private static String api(String path, List<BasicNameValuePair> elements) throws IOException {
        // A null parameter list is replaced by an empty one, so request always receives a list.
        if (elements == null) {
            elements = new ArrayList<BasicNameValuePair>();
        }
        return request(getHttpClient(), path, elements);
    }

    /**
     * Callback that copies the parsed reply into the Result. It is called only after the body has
     * parsed as JSON.
     */
    interface DataListener {
        void bind(Result result, JSONObject json);
    }
}
