// Stands in for the weather SDK's units (the app converts to Fahrenheit itself).
package interfaces.heweather.com.interfacesmodule.bean;

public enum Unit {
    METRIC
}
