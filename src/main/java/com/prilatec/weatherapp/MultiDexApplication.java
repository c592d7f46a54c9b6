/*
 * Application base class that installs MultiDex support when the base context is attached.
 */
package com.prilatec.weatherapp;

import android.app.Application;
import android.content.Context;

import androidx.annotation.CallSuper;
import androidx.multidex.MultiDex;

public class MultiDexApplication extends Application {
    @Override
    @CallSuper
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must follow super.attachBaseContext, because installation needs the attached context.
        MultiDex.install(this);
    }
}
