/*
 * Reverse-geocodes coordinates into address fields on a background pool and reports each result on
 * the thread that built the resolver. enqueue appends to pending and calls processNext, which
 * moves the head into inProgress and runs the geocode strategies until one succeeds; notifyResult
 * then posts back, delivers the location if it is still in progress and starts the next one.
 * Because every enqueue also calls processNext, several lookups can run at once. restart clears
 * both collections and cancels the executor, so results from earlier requests are dropped.
 */
package com.teldadex.zhihui.location.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;

import com.teldadex.sdk.uikit.util.common.log.LogUtil;
import com.teldadex.zhihui.task.executor.BackgroundTask;
import com.teldadex.zhihui.task.executor.ExecutorConfigs;
import com.teldadex.zhihui.task.executor.ExecutorPool;
import com.teldadex.zhihui.task.executor.TaskExecutor;
import com.teldadex.zhihui.task.executor.ThreadTaskExecutor;
import com.teldadex.zhihui.location.model.IxteroLocation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class LocationResolver {
    private Context context;
    private LocationCallback listener;

    // geocoder
    private List<GeocodeStrategy> strategies;

    /**
     * Created lazily by the first processNext and kept afterwards.
     */
    private TaskExecutor geocodeTask;
    private List<IxteroLocation> pending;
    /**
     * Wrapped as synchronized because the background task reads it while the caller's thread adds,
     * removes and clears.
     */
    private Set<IxteroLocation> inProgress;
    private Handler handler;

    public LocationResolver(Context context, LocationCallback listener) {
        this.context = context;
        this.listener = listener;
        pending = new LinkedList<>();
        inProgress = new HashSet<>();
        inProgress = Collections.synchronizedSet(inProgress);
        // Binds to the Looper of the constructing thread, which must have one, and that is where
        // listener callbacks run.
        handler = new Handler();
        initGeocoders();
    }

    public void enqueue(double lat, double lng, boolean fromCache) {
        IxteroLocation location = new IxteroLocation(lat, lng);
        location.setFromCache(fromCache);
        pending.add(location);
        processNext();
    }

    public void locate(double lat, double lng) {
        // Drops any queued or running lookups before starting this one.
        restart(lat, lng, false);
    }

    private void processNext() {
        // notifyResult calls this after each result, so the chain of lookups ends here once the
        // queue is empty.
        if (pending.size() == 0) {
            return;
        }

        if (geocodeTask == null) {
            ExecutorConfigs.PoolConfig cfg = new ExecutorConfigs.PoolConfig(0,
                    3, 30000, true);
            geocodeTask = new ThreadTaskExecutor(new ExecutorPool("YixinGeoCoder", cfg));
        }

        final IxteroLocation next = pending.remove(0);
        // Marked before submitting so the background loop finds it in the set.
        inProgress.add(next);
        geocodeTask.submit(new BackgroundTask() {

            @Override
            protected Object[] doInBackground(Object[] args) {
                for (GeocodeStrategy geocoder : strategies) {
                    // Checked before each strategy so a restart that clears the set stops the loop
                    // early.
                    if (inProgress.contains(next)) {
                        if (geocoder.resolve(next)) {
                            break;
                        }
                    } else {
                        break;
                    }
                }
                // Called even when no strategy succeeded, so the listener also receives locations
                // whose status was never set.
                notifyResult(next);
                return null;
            }
        });
    }

    public void restart(double lat, double lng, boolean fromCache) {
        // Clearing happens before enqueue so the new location is not wiped with the old ones.
        pending.clear();
        inProgress.clear();
        if (geocodeTask != null) {
            geocodeTask.cancel();
        }
        enqueue(lat, lng, fromCache);
    }

    // geocoder
    private void initGeocoders() {
        strategies = new ArrayList<>();
        strategies.add(new DefaultGeocoder());
    }

    private class DefaultGeocoder implements GeocodeStrategy {
        private Geocoder geocoder;

        public DefaultGeocoder() {
            // Uses the device locale, so place names come back in the user's language.
            geocoder = new Geocoder(context, Locale.getDefault());
        }

        @Override
        public boolean resolve(IxteroLocation yixinLocation) {
            boolean res = false;
            try {
                // Asks for at most one result and uses only the first.
                List<Address> addressList = geocoder.getFromLocation(
                        yixinLocation.getLatitude(), yixinLocation.getLongitude(), 1);
                if (addressList != null && addressList.size() > 0) {
                    Address address = addressList.get(0);
                    if (address != null) {
                        fillAddress(yixinLocation, address);
                        res = true;
                    }
                }
            } catch (IOException e) {
                // An IOException is logged and the method returns false, letting the next strategy
                // run; with one strategy the lookup ends unresolved.
                LogUtil.error("YixinGeoCoder", "" + e);
            }
            return res;
        }
    }

    private static void fillAddress(IxteroLocation loc, Address address) {
        // Status is set only here, after an address was found.
        loc.setStatus(IxteroLocation.Status.HAS_LOCATION_ADDRESS);
        loc.setCountryName(address.getCountryName());
        loc.setCountryCode(address.getCountryCode());
        loc.setAdminArea(address.getAdminArea());
        loc.setLocality(address.getLocality());
        loc.setSubLocality(address.getSubLocality());
        loc.setThoroughfare(address.getThoroughfare());
        loc.setFeatureName(address.getFeatureName());
    }

    private interface GeocodeStrategy {
        boolean resolve(IxteroLocation yixinLocation);
    }

    public interface LocationCallback {
        void onLocation(IxteroLocation location);
    }

    private void notifyResult(final IxteroLocation location) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                // A location cleared by restart since it was submitted is not delivered.
                if (listener != null && inProgress.contains(location)) {
                    listener.onLocation(location);
                    // Removed after delivery so any later post for it is not delivered again.
                    inProgress.remove(location);
                }
                // Runs even when the result was dropped, so work queued by a restart keeps going.
                processNext();
            }
        });
    }
}
