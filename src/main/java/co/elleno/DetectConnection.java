/*
 * Reports whether the device has a usable network: checkInternetConnection returns true only when
 * an active network exists that is both available and connected.
 */
package co.elleno;

import android.content.Context;
import android.net.ConnectivityManager;

//Check for network connection..
public class DetectConnection {

    public static boolean checkInternetConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected()) {
            return true;
        }
        return false;
    }
}
