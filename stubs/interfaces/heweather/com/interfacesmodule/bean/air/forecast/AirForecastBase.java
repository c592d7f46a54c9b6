// Stands in for the weather SDK's air quality of one day (aqi "-1": no data).
package interfaces.heweather.com.interfacesmodule.bean.air.forecast;

public class AirForecastBase {
    private String date;
    private String aqi;
    private String qlty;

    public String getDate() { return date; }
    public String getAqi() { return aqi; }
    public String getQlty() { return qlty; }
}
