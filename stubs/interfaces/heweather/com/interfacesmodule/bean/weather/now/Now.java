// Stands in for the weather SDK's current weather result.
package interfaces.heweather.com.interfacesmodule.bean.weather.now;

public class Now {
    private String status;
    private NowBase now;

    public String getStatus() { return status; }
    public NowBase getNow() { return now; }
}
