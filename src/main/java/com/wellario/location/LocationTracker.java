/*
 * Registers itself with every enabled location provider on start and passes each fix to its
 * listener until stop. start returns without registering when neither location permission is
 * granted, and a SecurityException leaves manager null, so a later stop has nothing to remove.
 * Fixes arrive on the main looper.
 */
package com.wellario.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;

/** Passes location fixes to its listener while started; does nothing without a location permission. */
public class LocationTracker implements LocationListener {

    public interface Listener {
        void onLocationChanged(Location location);
    }

    private final Context context;
    private final Listener listener;
    private LocationManager manager;

    public LocationTracker(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void start(long minTimeMs) {
        // Either permission is enough; start returns early only when both are missing.
        if (context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED
                && context.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED)
            return;
        try {
            manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Only providers enabled at this moment are used. A provider enabled later is not
            // picked up, since onProviderEnabled does nothing.
            for (String provider : manager.getProviders(true)) {
                // A minimum distance of 0 means only minTimeMs limits how often updates come.
                manager.requestLocationUpdates(provider, minTimeMs, 0, this, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // Covers a permission revoked between the check and the request.
            manager = null;
        }
    }

    public void stop() {
        // removeUpdates drops every registration of this listener, including those from several
        // providers or repeated start calls.
        if (manager != null) manager.removeUpdates(this);
        manager = null;
    }

    @Override
    public void onLocationChanged(Location location) {
        listener.onLocationChanged(location);
    }

    /**
     * Status and provider changes are ignored; only fixes are passed on.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
