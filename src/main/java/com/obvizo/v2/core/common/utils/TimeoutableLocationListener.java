/*
 * Wraps one location request so the GeolocationListener gets a single answer: the first location
 * passed to onLocationChanged, or "timeout" when the delay posted at construction runs first. Both
 * paths go through finish(), which picks the winner, cancels the pending timeout and unregisters
 * this listener.
 */
package com.obvizo.v2.core.common.utils;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * A location listener that gives up after a timeout: the first location, or the timeout, stops
 * the updates and is told once to the GeolocationListener.
 */
public class TimeoutableLocationListener implements LocationListener {

    private static final String TAG = TimeoutableLocationListener.class.getSimpleName();

    public interface GeolocationListener {
        void onLocationChanged(Location location);

        void onLocationFailed(String error);
    }

    private final LocationManager mLocationManager;
    private final GeolocationListener mListener;
    /**
     * The main looper runs the timeout on the main thread, whatever thread built this object.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDone = false;

    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            if (finish()) {
                GBLog.w(TAG, "Location timeout");
                mListener.onLocationFailed("timeout");
            }
        }
    };

    public TimeoutableLocationListener(LocationManager locationManager, long timeoutInMillis, GeolocationListener listener) {
        mLocationManager = locationManager;
        mListener = listener;
        // The delay counts from construction, not from when location updates start.
        mHandler.postDelayed(mTimeout, timeoutInMillis);
    }

    @Override
    public void onLocationChanged(Location location) {
        if (finish()) {
            mListener.onLocationChanged(location);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) { }

    @Override
    public void onProviderEnabled(String provider) { }

    @Override
    public void onProviderDisabled(String provider) { }

    /** @return false when the location was already told */
    private synchronized boolean finish() {
        // Synchronized with the mDone flag, the first caller wins; any later location or timeout
        // gets false here and is dropped.
        if (mDone) {
            return false;
        }
        mDone = true;
        mHandler.removeCallbacks(mTimeout);
        if (mLocationManager != null) {
            // Unregisters this object so no further locations arrive; with a null manager only the
            // flag and the timeout are handled.
            mLocationManager.removeUpdates(this);
        }
        return true;
    }
}
