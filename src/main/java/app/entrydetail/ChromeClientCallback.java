package app.entrydetail;

import android.content.pm.ActivityInfo;

import androidx.fragment.app.Fragment;

/** Kind 0: an entry's video turns the screen to landscape while it plays full screen. */
public final class ChromeClientCallback {
    public final int kind;
    public final Fragment fragment;

    public ChromeClientCallback(int kind, Fragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    public void onFullscreenChanged(boolean fullscreen) {
        if (fragment.getActivity() == null) return;
        fragment.requireActivity().setRequestedOrientation(fullscreen
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
}
