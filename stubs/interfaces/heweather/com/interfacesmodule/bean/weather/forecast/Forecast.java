// Stands in for the weather SDK's daily forecast result (8 days from yesterday).
package interfaces.heweather.com.interfacesmodule.bean.weather.forecast;

import java.util.List;

public class Forecast {
    private String status;
    private List<ForecastBase> daily_forecast;

    public String getStatus() { return status; }
    public List<ForecastBase> getDaily_forecast() { return daily_forecast; }
}
