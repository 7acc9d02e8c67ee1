// Stand-in for the Baidu location SDK: start() reports the last position the platform's LocationManager knows (GPS, else network) to the listeners, on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    public LocationClientOption locOption = new LocationClientOption();
    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;
    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            BDLocation location = locate();
            // When no position is found, no listener is told here, whereas the Baidu SDK still
            // calls onReceiveLocation with a locType that marks the failure.
            if (location != null) {
                for (BDAbstractLocationListener listener : listeners) {
                    listener.onReceiveLocation(location);
                }
            }
            // A listener may stop the client while it is told.
            if (started && locOption.scanSpan >= 1000) {
                handler.postDelayed(this, locOption.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(scan);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(scan);
    }

    private BDLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String[] providers = locOption.isOpenGps
                ? new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}
                : new String[]{LocationManager.NETWORK_PROVIDER};
        for (String provider : providers) {
            Location location;
            try {
                location = manager.getLastKnownLocation(provider);
            } catch (SecurityException e) {
                return null;
            }
            if (location != null) {
                // 61: a satellite fix, 161: a network fix.
                int locType = LocationManager.GPS_PROVIDER.equals(provider) ? 61 : 161;
                return new BDLocation(location, locOption.isNeedAddress ? address(location) : null, locType);
            }
        }
        return null;
    }

    private Address address(Location location) {
        try {
            List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return found == null || found.isEmpty() ? null : found.get(0);
        } catch (IOException e) {
            return null;
        }
    }
}
