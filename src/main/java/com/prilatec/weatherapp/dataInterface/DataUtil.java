/*
 * Static relay to one registered DataInterface: each call is passed to the current implementation,
 * or silently dropped while none is set.
 */
package com.prilatec.weatherapp.dataInterface;

public class DataUtil {
    /**
     * Holds a single implementation for the whole process; setting it again replaces the old one,
     * and passing null turns all forwarding off.
     */
    private static DataInterface dataInterface;

    public static void setDataInterface(DataInterface dataInterfaceImpl) {
        dataInterface = dataInterfaceImpl;
    }

    public static void getData(String cid, boolean isSet, boolean isMove, boolean isSearch) {
        if(dataInterface != null) {
            dataInterface.getData(cid, isSet, isMove, isSearch);
        }
    }

    public static void setLocation(String lon,String lat){
        if(dataInterface != null) {
            dataInterface.setLocation(lon, lat);
        }
    }

    public static void setCid(String cid){
        if(dataInterface != null) {
            dataInterface.setCid(cid);
        }
    }

    public static void moveMap(){
        if(dataInterface != null) {
            dataInterface.moveMap();
        }
    }
}
