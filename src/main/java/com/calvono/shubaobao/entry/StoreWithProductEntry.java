/*
 * Builds the request pairs for looking up stores by a product, appending item_id, member_id and an
 * optional area_code to the Entry base list.
 */
package com.calvono.shubaobao.entry;

import com.dortetor.mainsupport.core.utils.StringUtils;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class StoreWithProductEntry extends Entry {

    private int item_id, member_id;
    private String area_code;

    @Override
    public ArrayList<BasicNameValuePair> toBasicNameValueList() {
        ArrayList<BasicNameValuePair> data = super.toBasicNameValueList();
        // Both ids are sent unconditionally, so an unset id goes out as "0". area_code is added
        // only when StringUtils.isEmpty does not report it empty.
        data.add(new BasicNameValuePair("item_id", String.valueOf(getItem_id())));
        data.add(new BasicNameValuePair("member_id", String.valueOf(getMember_id())));
        if (!StringUtils.isEmpty(getArea_code()))
            data.add(new BasicNameValuePair("area_code", getArea_code()));
        return data;
    }

    public int getItem_id() {
        return item_id;
    }

    public void setItem_id(int item_id) {
        this.item_id = item_id;
    }

    public int getMember_id() {
        return member_id;
    }

    public void setMember_id(int member_id) {
        this.member_id = member_id;
    }

    public String getArea_code() {
        return area_code;
    }

    public void setArea_code(String area_code) {
        this.area_code = area_code;
    }
}
