/*
 * Re-runs the held search fragment's stored query when a broadcast finds the device connected, but
 * only while the fragment is attached and its adapter exists yet shows no items.
 */
package callbacks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.kind.video.SearchFragment;
import app.support.AppHelper;

/**
 * Kind 8: when the network comes back while the video search screen waits with a query and no
 * results, the search runs again.
 */
public final class ConnectivityReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object target;

    public ConnectivityReceiver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        SearchFragment fragment = (SearchFragment) target;
        // The empty-adapter check stops a search that already has results from running again on
        // every later network broadcast.
        if (app.support.NetworkUtils.isConnected(context) && fragment.isAdded() && fragment.searchAdapter != null
                && fragment.searchAdapter.getItemCount() == 0) {
            SearchFragment.startSearch(fragment, fragment.searchQuery);
        }
    }
}
