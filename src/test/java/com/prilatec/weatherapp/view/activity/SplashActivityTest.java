package com.prilatec.weatherapp.view.activity;

import android.content.Intent;

import com.prilatec.weatherapp.AppTestBase;
import com.prilatec.weatherapp.bean.CityBeanList;
import com.prilatec.weatherapp.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppTestBase {

    @Test
    public void firstLaunchSeedsCitiesRegistersAndOpensMainScreen() throws Exception {
        grantAll();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5, SpUtils.getBean(app, "favorCity", CityBeanList.class).getCityBeans().size());
        waitFor(() -> !server.requests("/app/client").isEmpty());
    }
}
