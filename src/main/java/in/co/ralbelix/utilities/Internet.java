package in.co.ralbelix.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Internet {
    /**
     * Checks if the device is connected to the internet.
     *
     * @param context context of the activity calling this method.
     * @return true if connected, false if not connected.
     */
    public static boolean isConnected(Context context) {
        // If no ConnectivityManager is returned, the device is reported as not connected.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = null;

        if (connectivityManager != null) {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }

        // Also true while a connection is still being set up, so a request may still fail.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }
}
