// Stand-in for Baidu location's LocationClient: reports the platform LocationManager's last known
// location (GPS, then network) on the main thread; a scan span of 1000 ms or more repeats it until stop().
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            BDLocation fix = new BDLocation();
            // Coordinates come straight from the platform's last known location, with no request
            // for a fresh fix; unlike Baidu's client, which converts to the option's coorType,
            // this stub ignores coorType and location mode.
            Location last = lastKnown();
            if (last != null) {
                fix.setLatitude(last.getLatitude());
                fix.setLongitude(last.getLongitude());
            }
            for (BDAbstractLocationListener l : new ArrayList<>(listeners)) {
                l.onReceiveLocation(fix);
            }
            if (option.getScanSpan() >= 1000) {
                handler.postDelayed(this, option.getScanSpan());
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        handler.removeCallbacks(locate);
        handler.post(locate);
    }

    public void stop() {
        handler.removeCallbacks(locate);
    }

    private Location lastKnown() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location l = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return l != null ? l : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
    }
}
