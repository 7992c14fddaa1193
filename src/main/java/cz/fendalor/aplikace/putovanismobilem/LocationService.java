/*
 * Runs as a started background service that listens to the network and GPS location providers and
 * keeps the best fix seen in the application object, where the rest of the app can read it.
 * onCreate registers this service as the listener for each enabled provider. If at least one
 * provider is enabled, it also schedules a timer task that stops the service after two minutes,
 * and onDestroy then unregisters the listener and cancels the timer. Each incoming fix replaces
 * the stored one only when isBetterLocation prefers it, weighing age, accuracy and provider.
 */
package cz.fendalor.aplikace.putovanismobilem;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import java.util.Timer;
import java.util.TimerTask;

/**
 *
 * Class LocationService.
 * Service for location determining in background.
 */
public class LocationService extends Service implements LocationListener {

    /**
     * Set in startGettingLocation and read again in onCreate and onDestroy, so teardown undoes
     * only what setup registered.
     */
    private boolean isGPSEnabled = false;
    private boolean isNetworkEnabled = false;

    private Timer timer;

    /**
     * A zero distance means updates are limited only by the ten-second time hint, not by movement.
     */
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 0; // 0 meters
    private static final long MIN_TIME_BW_UPDATES = 10000; // 10 seconds
    protected LocationManager locationManager;

    /**
     * Serves both as the service lifetime of 120000 ms and as the age gap beyond which one fix
     * outright beats another.
     */
    private static final int TWO_MINUTES = 1000 * 60 * 2;

    /**
     * The best location is kept in the application object rather than in this service, so it
     * remains available after the service stops.
     */
    private Location getLocation() {
        return ((PutovaniSMobilem)getApplicationContext()).getLocation();
    }

    private void setLocation(Location location) {
        ((PutovaniSMobilem)getApplicationContext()).setLocation(location);
    }

    @Override
    public void onCreate() {
        // Starts getting location.
        startGettingLocation(this);

        // If GPS or network enabled
        if (isGPSEnabled || isNetworkEnabled) {
            // The Timer runs its task on its own background thread.
            timer = new Timer();
            timer.schedule(new LocationServiceStopper(), TWO_MINUTES);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if its process is killed. A
        // recreated service runs onCreate again, which starts a new two-minute window.
        return START_STICKY;
    }

    @Override public void onDestroy() {
        // If GPS or network enabled
        if ((isGPSEnabled || isNetworkEnabled)) {
            locationManager.removeUpdates(this);
            // The timer was scheduled in onCreate under the same condition.
            timer.cancel();
        }
    }

    private void startGettingLocation(Context context) {
        try {
            // Any exception here, such as a refused location permission, is only printed and
            // leaves the service running without updates. Flags set before the failure stay set.
            locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);

            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (isGPSEnabled || isNetworkEnabled) {
                // Both providers report to this same listener, so network and GPS fixes interleave
                // and isBetterLocation chooses between them.
                if (isNetworkEnabled) {
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                }

                if (isGPSEnabled) {
                    locationManager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // The shared location is read fresh for each fix, so a location stored elsewhere in the
        // app also takes part in the comparison.
        if (isBetterLocation(location, getLocation())) {
            setLocation(location);
        }
    }

    @Override
    public void onProviderDisabled(String provider) { }

    @Override
    public void onProviderEnabled(String provider) { }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) { }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    private class LocationServiceStopper extends TimerTask {
        @Override
        public void run() {
            // stopSelf leads the system to call onDestroy, which removes the updates and cancels
            // this timer.
            LocationService.this.stopSelf();
        }
    }

    /**
     * Times are compared in milliseconds from getTime. For example, a fix 150000 ms newer than the
     * stored one exceeds TWO_MINUTES and wins whatever its accuracy, while one 150000 ms older
     * loses outright.
     */
    private boolean isBetterLocation(Location location, Location currentBestLocation) {
        boolean ret;

        // A new location is always better than no location.
        if (currentBestLocation == null) {
            ret = true;
        }
        else {
            // Check if the new location is newer or older.
            final long timeDelta = location.getTime() - currentBestLocation.getTime();
            final boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
            final boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
            final boolean isNewer = timeDelta > 0;

            if (isSignificantlyNewer) {
              ret = true;
            }
            else if (isSignificantlyOlder) {
            // If it is significantly older.
              ret = false;
            }
            else {
                // Check if the new location is more or less accurate.
                final int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
                // The cast truncates toward zero, so an accuracy difference under one metre, such
                // as 0.7, counts as neither more nor less accurate.
                final boolean isLessAccurate = accuracyDelta > 0;
                final boolean isMoreAccurate = accuracyDelta < 0;
                final boolean isSignificantlyLessAccurate = accuracyDelta > 200;

                // Check location providers equality.
                final boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());

                // For example, a new accuracy of 30 m against a stored 50 m gives -20, which is
                // more accurate, so the new fix wins even when it is a minute older. A new 260 m
                // against 50 m gives 210, which is above 200, so it loses even when newer and from
                // the same provider. A new 150 m against 50 m wins only if it is newer and from
                // the same provider.
                if (isMoreAccurate) {
                    ret = true;
                }
                else if (isNewer && !isLessAccurate) {
                    ret = true;
                }
                else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
                    ret = true;
                }
                else {
                    ret = false;
                }
            }
        }

        return ret;
    }

    private boolean isSameProvider(String provider1, String provider2) {
        // Two null provider names count as the same provider.
        return (provider1 == null) ? (provider2 == null) : provider1.equals(provider2);
    }
}
