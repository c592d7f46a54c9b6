// Stands in for the weather SDK's air quality forecast (8 days from yesterday).
package interfaces.heweather.com.interfacesmodule.bean.air.forecast;

import java.util.List;

public class AirForecast {
    private String status;
    private List<AirForecastBase> air_forecast;

    public String getStatus() { return status; }
    public List<AirForecastBase> getAir_forecast() { return air_forecast; }
}
