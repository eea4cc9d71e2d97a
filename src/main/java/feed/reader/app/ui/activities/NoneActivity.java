/*
 * Keeps the user on this screen only while the VPN check is enabled and a VPN is detected;
 * otherwise it clears the task and starts StartActivity. The check runs again on every resume and
 * focus change, a VpnWatcher is registered in onResume and unregistered in onDestroy, and
 * FLAG_SECURE is set on the window.
 */
package feed.reader.app.ui.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.prisalia.android.app.R;

import db.VpnWatcher;
import db.r_2;

import e9.f;

import feed.reader.app.StartActivity;

import utils.AppStatusHelper;
import utils.AppUtils;
import utils.NetworkUtils;

/**
 * A simple activity to disallow the user access to the app contents.
 */
public class NoneActivity extends AppCompatActivity {

    public static final int STATE_NONE = 0;

    /**
     * The same instance must be passed to AppStatusHelper for both register and unregister.
     */
    public final VpnWatcher vpnWatcher = new VpnWatcher(this);

    @Override
    public final void onBackPressed() {
        try {
            // finishAffinity closes this activity and those below it in the task; if it throws,
            // normal back handling runs instead, and exitApp is called either way.
            finishAffinity();
        } catch (Exception e) {
            super.onBackPressed();
        }
        AppUtils.exitApp(this);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_none);
        // disable screenshots & screen recording
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        Button exitBtn = findViewById(R.id.exitBtn);
        exitBtn.setOnClickListener(new r_2(this));
    }

    @Override
    public final void onDestroy() {
        AppStatusHelper.unregister(this, vpnWatcher);
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        AppStatusHelper.register(this, vpnWatcher);
        redirectToStart();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Rechecking on focus gain picks up a VPN being turned off while this screen stays
        // resumed.
        redirectToStart();
    }

    public final void redirectToStart() {
        if (isFinishing()) return; // already sent to the start screen
        // stay here only while the VPN check is enabled and a VPN is active
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // A stored preference wins, and the value from f.c().b under the same key is used only
        // when none is stored.
        boolean isCheckVpn = prefs.getBoolean("is_check_vpn", f.c().b("is_check_vpn"));
        if (isCheckVpn) {
            if (NetworkUtils.isVpnActive(this)) {
                return;
            }
        }
        Intent intent = new Intent();
        // CLEAR_TASK together with NEW_TASK removes every activity in the task, so StartActivity
        // starts alone and back cannot return here.
        int intentFlags = Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        intent.addFlags(intentFlags);
        intent.setClass(NoneActivity.this, StartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("is_go_home", true);
        startActivity(intent);
        // finish marks this activity as finishing, so a later call from the other callback returns
        // early at the isFinishing check.
        finish();
    }
}
