package com.prilatec.weatherapp.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.prilatec.weatherapp.MyApplication;

/**
 * Starts LocationService when it sees the "com.prilatec.destroy" action; a running service gets
 * no new onCreate.
 */
public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.prilatec.destroy".equals(intent.getAction())) {
            Log.i("locationService", "onReceive: ");
            Intent serviceIntent = new Intent(MyApplication.getContext(), LocationService.class);
            MyApplication.getContext().startService(serviceIntent);
        }
    }
}
