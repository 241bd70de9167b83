/*
 * Jackson-mapped holder for two integer lists, routeIds and orders; unknown JSON fields are
 * skipped. The getters and setters pass the list references through without copying.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateRouteOrderJson {

    
    public ArrayList<Integer> getOrders() {
        return this.orders;
    }

    public ArrayList<Integer> getRouteIds() {
        return this.routeIds;
    }
    
    public void setOrders(ArrayList<Integer> orders) {
        this.orders = orders;
    }
    
    public void setRouteIds(ArrayList<Integer> ids) {
        this.routeIds = ids;
    }
    
    private ArrayList<Integer> routeIds;
    private ArrayList<Integer> orders;
    

    @Override
    public String toString() {
        // Uses ArrayList.toString, e.g. routeIds [3, 7] and orders [1, 2] print as
        // UpdateRouteOrderJson [routeIds=[3, 7], orders=[1, 2]]; a null list prints as null.
        return "UpdateRouteOrderJson [routeIds=" + routeIds + ", orders=" + orders + "]";
    }
    

}
