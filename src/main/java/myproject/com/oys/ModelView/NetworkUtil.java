/*
 * Reports whether the device has a connected active network, either as 1 or 0 or as a status
 * message kept in a shared static field.
 */
package myproject.com.oys.ModelView;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Checks the network; Datastatus is "" while a network is connected and "Not connected to
 * Internet" when none is.
 */
public class NetworkUtil {

    public static final int TYPE_NOT_CONNECTED = 0;
    public static final int TYPE_CONNECTED = 1;
    /**
     * Shared by all callers and overwritten by each getConnectivityStatusString call; Login reads
     * it when Next is pressed.
     */
    public static String Datastatus = "";

    public static int getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no default network, which counts as not connected.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected())
            return TYPE_CONNECTED;
        return TYPE_NOT_CONNECTED;
    }

    public static String getConnectivityStatusString(Context context) {
        Datastatus = getConnectivityStatus(context) == TYPE_CONNECTED ? "" : "Not connected to Internet";
        return Datastatus;
    }
}
