/*
 * Holds the profile fields of a user update and turns them into name/value pairs appended to the
 * Entry base list. The token is always included; every other field goes in only when set. "Set"
 * means a sex differing from SEX_UNKNOWN, a non-zero baby_start, or a string that
 * StringUtils.isEmpty does not report as empty, so a caller can change a few fields without
 * sending the rest. SEX_UNKNOWN is a mutable static shared by every instance.
 */
package com.calvono.shubaobao.entry;

import com.dortetor.mainsupport.core.utils.StringUtils;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class UpdateUserInfoEntry extends Entry {

    private String token;
    /**
     * Both sex fields start at the literal -1, which matches SEX_UNKNOWN only while that static
     * keeps its initial value.
     */
    private int lama_sex = -1;
    private String lama_birthday;
    private int baby_sex = -1;
    private int baby_start;
    private String baby_birthday;
    private String baby_name, lama_name, nick_name;
    private String avatar, province_code, city_code, country_code;

    /**
     * Marker for an unset sex. toBasicNameValueList compares against the current value of this
     * static, not against the -1 the fields start with.
     */
    public static int SEX_UNKNOWN = -1;

    @Override
    public ArrayList<BasicNameValuePair> toBasicNameValueList() {
        ArrayList<BasicNameValuePair> data = super.toBasicNameValueList();
        // token is sent unconditionally, even when it was never set.
        data.add(new BasicNameValuePair("token", getToken()));
        // With SEX_UNKNOWN at -1, a lama_sex of -1 is skipped, while 0 or 1 is sent as "0" or "1".
        // A sex therefore cannot be sent back as unknown through this request.
        if (SEX_UNKNOWN != getLama_sex())
            data.add(new BasicNameValuePair("lama_sex", String.valueOf(getLama_sex())));
        if (!StringUtils.isEmpty(getLama_birthday()))
            data.add(new BasicNameValuePair("lama_birthday", getLama_birthday()));
        if (SEX_UNKNOWN != getBaby_sex())
            data.add(new BasicNameValuePair("baby_sex", String.valueOf(getBaby_sex())));
        // baby_start uses 0 as its unset value, so an actual 0 is never sent.
        if (getBaby_start() != 0)
            data.add(new BasicNameValuePair("baby_start", String.valueOf(getBaby_start())));
        if (!StringUtils.isEmpty(getBaby_birthday()))
            data.add(new BasicNameValuePair("baby_birthday", getBaby_birthday()));
        if (!StringUtils.isEmpty(getBaby_name()))
            data.add(new BasicNameValuePair("baby_name", getBaby_name()));
        if (!StringUtils.isEmpty(getLama_name()))
            data.add(new BasicNameValuePair("lama_name", getLama_name()));
        if (!StringUtils.isEmpty(getNick_name()))
            data.add(new BasicNameValuePair("nick_name", getNick_name()));

        // The avatar and the three region codes are sent only when not reported empty, like the
        // names above.
        if (!StringUtils.isEmpty(getAvatar()))
            data.add(new BasicNameValuePair("avatar", getAvatar()));
        if (!StringUtils.isEmpty(getProvince_code()))
            data.add(new BasicNameValuePair("province_code", getProvince_code()));
        if (!StringUtils.isEmpty(getCity_code()))
            data.add(new BasicNameValuePair("city_code", getCity_code()));
        if (!StringUtils.isEmpty(getCountry_code()))
            data.add(new BasicNameValuePair("country_code", getCountry_code()));

        return data;
    }


    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public static int getSexUnknown() {
        return SEX_UNKNOWN;
    }

    /**
     * Changes the marker for every instance. After setSexUnknown(2), a fresh entry's default -1
     * would be sent as "-1", and a sex of 2 would be left out.
     */
    public static void setSexUnknown(int sexUnknown) {
        SEX_UNKNOWN = sexUnknown;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getLama_sex() {
        return lama_sex;
    }

    public void setLama_sex(int lama_sex) {
        this.lama_sex = lama_sex;
    }

    public String getLama_birthday() {
        return lama_birthday;
    }

    public void setLama_birthday(String lama_birthday) {
        this.lama_birthday = lama_birthday;
    }

    public int getBaby_sex() {
        return baby_sex;
    }

    public void setBaby_sex(int baby_sex) {
        this.baby_sex = baby_sex;
    }

    public int getBaby_start() {
        return baby_start;
    }

    public void setBaby_start(int baby_start) {
        this.baby_start = baby_start;
    }

    public String getBaby_birthday() {
        return baby_birthday;
    }

    public void setBaby_birthday(String baby_birthday) {
        this.baby_birthday = baby_birthday;
    }

    public String getBaby_name() {
        return baby_name;
    }

    public void setBaby_name(String baby_name) {
        this.baby_name = baby_name;
    }

    public String getLama_name() {
        return lama_name;
    }

    public void setLama_name(String lama_name) {
        this.lama_name = lama_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getProvince_code() {
        return province_code;
    }

    public void setProvince_code(String province_code) {
        this.province_code = province_code;
    }

    public String getCity_code() {
        return city_code;
    }

    public void setCity_code(String city_code) {
        this.city_code = city_code;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }
}
