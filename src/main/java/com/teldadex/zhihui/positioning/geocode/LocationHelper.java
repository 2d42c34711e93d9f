/*
 * LocationHelper owns a LocationManager and a LocationResolver. start() looks for a recent fix
 * from network and GPS in that order, or registers the listener on each enabled provider. The
 * first fix stops all updates and goes to the resolver, so the callback gets one address per
 * start. release() removes any pending request when the owner goes away.
 */
package com.teldadex.zhihui.positioning.geocode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.teldadex.zhihui.location.geocode.LocationResolver;

/**
 * Gets the device's position once (network or GPS), looks up its address (LocationResolver) and
 * hands the result to the callback. Needs the location permission before start().
 */
public class LocationHelper {

    private final LocationManager locationManager;
    private final LocationResolver resolver;
    /**
     * Shared by every provider start() registers. It calls stop() first, so a second provider's
     * fix cannot resolve a second address.
     */
    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            stop();
            resolver.locate(location.getLatitude(), location.getLongitude());
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationHelper(Context context, LocationResolver.LocationCallback callback) {
        // Uses the application context so the system service does not keep a reference to an
        // activity.
        this.locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        this.resolver = new LocationResolver(context, callback);
    }

    /**
     * Asks the enabled providers for one position; a recent known position is used at once.
     */
    @SuppressLint("MissingPermission")
    public void start() {
        // Without a location service, start() returns quietly and the callback is never called.
        if (locationManager == null) {
            return;
        }
        // Network comes first, so its last known fix wins over GPS when both have one.
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                Location last = locationManager.getLastKnownLocation(provider);
                // A cached fix ends start() at once. stop() also removes an update request already
                // made for the network provider earlier in the loop.
                if (last != null) {
                    stop();
                    resolver.locate(last.getLatitude(), last.getLongitude());
                    return;
                }
                // Zero time and distance ask for the first fix as soon as possible, delivered on
                // the main thread. The loop then goes on to GPS, so both providers may be waiting
                // at once.
                locationManager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
            }
        }
    }

    private void stop() {
        if (locationManager != null) {
            locationManager.removeUpdates(listener);
        }
    }

    /**
     * Call when the helper is no longer needed; otherwise a provider with no fix yet keeps the
     * listener and this object registered.
     */
    public void release() {
        stop();
    }
}
