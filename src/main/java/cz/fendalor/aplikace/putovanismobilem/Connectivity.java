/*
 * Answers connectivity questions from the system's current active network. Both checks ask
 * ConnectivityManager for that network and report false when there is none.
 */
package cz.fendalor.aplikace.putovanismobilem;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a usable network connection.
 */
public final class Connectivity
{
    private static NetworkInfo getNetworkInfo(Context context)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, so both checks below test
        // for null before reading it.
        return connectivityManager.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context)
    {
        NetworkInfo info = getNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isConnectedWifi(Context context)
    {
        NetworkInfo info = getNetworkInfo(context);
        // A connected mobile network yields false here; only the Wi-Fi type counts.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
