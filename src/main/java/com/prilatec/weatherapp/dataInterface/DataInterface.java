/*
 * Contract for the host that loads city weather, takes coordinates or a city id, and reacts to map
 * moves.
 */
package com.prilatec.weatherapp.dataInterface;

public interface DataInterface {
    void getData(String cid, boolean isSet, boolean isMove, boolean isSearch);

    void setLocation(String lon,String lat);

    void setCid(String cid);

    void moveMap();
}
