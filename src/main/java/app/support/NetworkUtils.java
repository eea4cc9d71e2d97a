/*
 * Answers two device questions with static calls: whether the active network offers internet, and
 * which package installed the app. Neither keeps state.
 */
package app.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;

/** Connectivity and install-source questions about this device and app. */
public final class NetworkUtils {

    public static boolean isConnected(Context context) {
        // A missing connectivity service, no active network, or no capabilities each end in false.
        // INTERNET means the network claims internet access, not that it has been validated.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = cm == null ? null : cm.getActiveNetwork();
        NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /** The package that installed this app, or null (sideloaded, or unknown). */
    public static String getInstallerPackage(Context context) {
        try {
            // API 30 and later use getInstallSourceInfo, and older releases fall back to the older
            // getInstallerPackageName.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return context.getPackageManager().getInstallSourceInfo(context.getPackageName()).getInstallingPackageName();
            }
            return context.getPackageManager().getInstallerPackageName(context.getPackageName());
        } catch (Exception e) {
            // Any failure, such as the package name not being found, is reported as null, the same
            // as an unknown installer.
            return null;
        }
    }
}
