/*
 * Holds one shipping address: the recipient's true_name, a mobile number, the street address, and
 * a province, city and county. Each of the three regions is stored as a name together with a
 * matching code.
 */
package com.calvono.shubaobao.domain;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;

/**
 * 收货地址
 */
public class Address extends DomainObject implements Json {

    private String true_name;
    private String mobile;
    private String address;
    /**
     * Only the region fields have setters. Nothing here keeps a region's name and code in step, so
     * a caller changing a region should set both together.
     */
    private String province;
    private String provincecode;
    private String city;
    private String citycode;
    private String county;
    private String countycode;
    /**
     * Read-only here, like true_name, mobile and address.
     */
    private boolean is_default;

    public String getTrue_name() {
        return true_name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvincecode() {
        return provincecode;
    }

    public void setProvincecode(String provincecode) {
        this.provincecode = provincecode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCitycode() {
        return citycode;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getCountycode() {
        return countycode;
    }

    public void setCountycode(String countycode) {
        this.countycode = countycode;
    }

    public boolean isIs_default() {
        return is_default;
    }
}
