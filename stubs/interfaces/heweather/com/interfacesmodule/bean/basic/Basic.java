// Stands in for the weather SDK's city bean.
package interfaces.heweather.com.interfacesmodule.bean.basic;

public class Basic {
    private String cid;
    private String location;
    private String parent_city;
    private String admin_area;
    private String cnty;
    private String lat;
    private String lon;

    public String getCid() { return cid; }
    public String getLocation() { return location; }
    public String getParent_city() { return parent_city; }
    public String getAdmin_area() { return admin_area; }
    public String getCnty() { return cnty; }
    public String getLat() { return lat; }
    public String getLon() { return lon; }
}
