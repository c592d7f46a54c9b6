// Stands in for the weather SDK's life index of one type and day.
package interfaces.heweather.com.interfacesmodule.bean.weather.lifestyle;

public class LifestyleBase {
    private String date;
    private String type;
    private String brf;
    private String txt;

    public String getDate() { return date; }
    public String getType() { return type; }
    public String getBrf() { return brf; }
    public String getTxt() { return txt; }
}
