// Stands in for the weather SDK's entry point: answers from the data file, callbacks on the main thread.
package interfaces.heweather.com.interfacesmodule.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import interfaces.heweather.com.interfacesmodule.bean.Lang;
import interfaces.heweather.com.interfacesmodule.bean.Unit;
import interfaces.heweather.com.interfacesmodule.bean.air.forecast.AirForecast;
import interfaces.heweather.com.interfacesmodule.bean.search.Search;
import interfaces.heweather.com.interfacesmodule.bean.weather.Weather;
import interfaces.heweather.com.interfacesmodule.bean.weather.forecast.Forecast;
import interfaces.heweather.com.interfacesmodule.bean.weather.lifestyle.Lifestyle;
import interfaces.heweather.com.interfacesmodule.bean.weather.now.Now;

import java.util.function.Consumer;

public class HeWeather {

    public interface OnResultSearchBeansListener {
        void onError(Throwable e);

        void onSuccess(Search search);
    }

    public interface OnResultWeatherDataListBeansListener {
        void onError(Throwable e);

        void onSuccess(Weather weather);
    }

    public interface OnResultWeatherNowBeanListener {
        void onError(Throwable e);

        void onSuccess(Now now);
    }

    public interface OnResultWeatherForecastBeanListener {
        void onError(Throwable e);

        void onSuccess(Forecast forecast);
    }

    public interface OnResultAirForecastBeansListener {
        void onError(Throwable e);

        void onSuccess(AirForecast airForecast);
    }

    public interface OnResultWeatherLifeStyleBeanListener {
        void onError(Throwable e);

        void onSuccess(Lifestyle lifestyle);
    }

    public static void getSearch(Context context, String location, String group, int number, Lang lang, OnResultSearchBeansListener listener) {
        // Answers from WeatherData and not from the network, and context is ignored.
        answer(WeatherData.search(location, group, number, lang), location, listener::onSuccess, listener::onError);
    }

    public static void getWeather(Context context, String cid, Lang lang, Unit unit, OnResultWeatherDataListBeansListener listener) {
        // The unit is not passed on, so values come as WeatherData holds them, unlike the SDK,
        // which requests them in the given unit.
        answer(WeatherData.weather(cid, lang), cid, listener::onSuccess, listener::onError);
    }

    public static void getWeatherNow(Context context, String cid, Lang lang, Unit unit, OnResultWeatherNowBeanListener listener) {
        answer(WeatherData.now(cid, lang), cid, listener::onSuccess, listener::onError);
    }

    public static void getWeatherForecast(Context context, String cid, Lang lang, Unit unit, OnResultWeatherForecastBeanListener listener) {
        answer(WeatherData.forecast(cid, lang), cid, listener::onSuccess, listener::onError);
    }

    public static void getAirForecast(Context context, String cid, Lang lang, Unit unit, OnResultAirForecastBeansListener listener) {
        answer(WeatherData.air(cid, lang), cid, listener::onSuccess, listener::onError);
    }

    public static void getWeatherLifeStyle(Context context, String cid, Lang lang, Unit unit, OnResultWeatherLifeStyleBeanListener listener) {
        answer(WeatherData.lifestyle(cid, lang), cid, listener::onSuccess, listener::onError);
    }

    // 未知城市 id 没有数据：回调 onError
    private static <T> void answer(final T bean, final String query, final Consumer<T> success, final Consumer<Throwable> error) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (bean == null) {
                error.accept(new IllegalArgumentException("noData: " + query));
            } else {
                success.accept(bean);
            }
        });
    }
}
