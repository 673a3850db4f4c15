/*
 * Describes one store: its identity and images, an address in three region levels each with a name
 * and a code, contact numbers, coordinates, a delivery string and a distance. Every field has only
 * a getter except distance, which also has a setter, so the distance can be filled in on an
 * instance whose other fields are already set.
 */
package com.calvono.shubaobao.domain;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;

/**
 * 门店; country is the county, x the longitude and y the latitude.
 */
public class StoreInfo extends DomainObject implements Json {

    private String uuid;
    private String name;
    private String image;
    private String banner;
    /**
     * Each region name sits beside its own code field; the two are stored separately, and nothing
     * here keeps them consistent.
     */
    private String province;
    private String province_code;
    private String city;
    private String city_code;
    private String country;
    private String country_code;
    private String address;
    private String mobile;
    private String tel;
    private double x;
    private double y;
    private String delivery;
    /**
     * A plain int whose unit this class does not fix; it stays zero until setDistance is called.
     */
    private int distance;

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getBanner() {
        return banner;
    }

    public String getProvince() {
        return province;
    }

    public String getProvince_code() {
        return province_code;
    }

    public String getCity() {
        return city;
    }

    public String getCity_code() {
        return city_code;
    }

    public String getCountry() {
        return country;
    }

    public String getCountry_code() {
        return country_code;
    }

    public String getAddress() {
        return address;
    }

    public String getMobile() {
        return mobile;
    }

    public String getTel() {
        return tel;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public String getDelivery() {
        return delivery;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }
}
