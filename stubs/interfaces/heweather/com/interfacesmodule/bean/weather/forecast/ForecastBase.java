// Stands in for the weather SDK's forecast of one day.
package interfaces.heweather.com.interfacesmodule.bean.weather.forecast;

public class ForecastBase {
    private String date;
    private String cond_code_d;
    private String cond_code_n;
    private String cond_txt_d;
    private String tmp_max;
    private String tmp_min;
    private String wind_dir;
    private String wind_sc;
    private String wind_spd;

    public String getDate() { return date; }
    public String getCond_code_d() { return cond_code_d; }
    public String getCond_code_n() { return cond_code_n; }
    public String getCond_txt_d() { return cond_txt_d; }
    public String getTmp_max() { return tmp_max; }
    public String getTmp_min() { return tmp_min; }
    public String getWind_dir() { return wind_dir; }
    public String getWind_sc() { return wind_sc; }
    public String getWind_spd() { return wind_spd; }
}
