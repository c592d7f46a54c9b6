// Stands in for the weather SDK's city search result.
package interfaces.heweather.com.interfacesmodule.bean.search;

import interfaces.heweather.com.interfacesmodule.bean.basic.Basic;

import java.util.List;

public class Search {
    private String status;
    private List<Basic> basic;

    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public List<Basic> getBasic() { return basic; }
}
