// Stands in for the weather SDK's life indices (4 days from today).
package interfaces.heweather.com.interfacesmodule.bean.weather.lifestyle;

import java.util.List;

public class Lifestyle {
    private String status;
    private List<LifestyleBase> lifestyle;

    public String getStatus() { return status; }
    public List<LifestyleBase> getLifestyle() { return lifestyle; }
}
