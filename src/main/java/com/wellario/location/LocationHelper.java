/*
 * Turns a Location into one line of address text with the platform Geocoder on a new background
 * thread, then hands it to the callback on the main thread. Each lookupAddress call starts its own
 * thread. A lookup that finds nothing or fails never calls back; a failure is only logged.
 */
package com.wellario.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;

/** Reverse-geocodes locations off the UI thread and hands the address text to the callback on the UI thread. */
public class LocationHelper {

    public interface AddressCallback {
        void onAddressFound(String address);
    }

    private final Context context;
    private final AddressCallback callback;

    public LocationHelper(Context context, AddressCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void lookupAddress(final Location location) {
        // The handler is bound to the main looper, so the posted callback runs on the UI thread
        // whichever thread calls lookupAddress.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Asks for one result only, the geocoder's best match.
                    List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (found == null || found.isEmpty()) return;
                    Address a = found.get(0);
                    StringBuilder text = new StringBuilder();
                    for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
                        text.append(i > 0 ? ", " : "").append(a.getAddressLine(i));
                    }
                    final String address = text.toString();
                    handler.post(new Runnable() {
                        public void run() {
                            callback.onAddressFound(address);
                        }
                    });
                } catch (Exception e) {
                    // Geocoder I/O errors end here, and the callback is not called.
                    Log.e("LocationHelper", "lookupAddress: " + e);
                }
            }
        }).start();
    }
}
