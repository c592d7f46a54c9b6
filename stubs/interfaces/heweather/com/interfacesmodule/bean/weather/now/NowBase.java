// Stands in for the weather SDK's current weather values.
package interfaces.heweather.com.interfacesmodule.bean.weather.now;

public class NowBase {
    private String tmp;
    private String cond_code;
    private String cond_txt;

    public String getTmp() { return tmp; }
    public String getCond_code() { return cond_code; }
    public String getCond_txt() { return cond_txt; }
}
