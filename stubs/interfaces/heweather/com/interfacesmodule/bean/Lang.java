// Stands in for the weather SDK's request languages.
package interfaces.heweather.com.interfacesmodule.bean;

public enum Lang {
    CHINESE_SIMPLIFIED, ENGLISH
}
