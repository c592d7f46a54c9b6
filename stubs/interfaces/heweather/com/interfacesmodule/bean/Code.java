// Stands in for the weather SDK's status codes.
package interfaces.heweather.com.interfacesmodule.bean;

public enum Code {
    OK("ok"), NO_DATA("noData"), UNKNOWN_CITY("unknown city");

    private final String code;

    Code(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
