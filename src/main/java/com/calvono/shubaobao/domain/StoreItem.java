/*
 * Holds one entry of a nearby-store list: name, image, coordinates and a distance, where only the
 * distance has a setter.
 */
package com.calvono.shubaobao.domain;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;

/**
 * 附近门店
 */
public class StoreItem extends DomainObject implements Json {

    private String name;
    private String image;
    private double x;
    private double y;
    /**
     * Zero until setDistance is called; the unit is not fixed here.
     */
    private int distance;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }
}
