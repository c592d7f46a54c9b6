// Stands in for the weather SDK's combined weather (now and daily forecast from today).
package interfaces.heweather.com.interfacesmodule.bean.weather;

import interfaces.heweather.com.interfacesmodule.bean.basic.Basic;
import interfaces.heweather.com.interfacesmodule.bean.weather.forecast.ForecastBase;
import interfaces.heweather.com.interfacesmodule.bean.weather.now.NowBase;

import java.util.List;

public class Weather {
    private String status;
    private Basic basic;
    private NowBase now;
    private List<ForecastBase> daily_forecast;

    public String getStatus() { return status; }
    public Basic getBasic() { return basic; }
    public NowBase getNow() { return now; }
    public List<ForecastBase> getDaily_forecast() { return daily_forecast; }
}
