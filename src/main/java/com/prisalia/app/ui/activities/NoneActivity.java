/*
 * An activity that checks network and VPN state whenever it resumes or its window focus changes,
 * and may place a non-cancelable dialog over its secure window. When the device is online with a
 * VPN active, it shows a VPN status dialog. When the device is offline, it shows a dialog
 * configured remotely whose positive button opens a link. When the device is online without a VPN,
 * it shows nothing. The statusDialog field holds the dialog currently on screen, so repeated
 * checks do not stack dialogs.
 */
package com.prisalia.app.ui.activities;

import handlers.DialogClickListener;

import app.support.AppHelper;
import app.support.NetworkUtils;

import config.RemoteConfig;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.prisalia.app.R;
import com.prisalia.app.model.AppUpdate;
import com.google.gson.Gson;

import fragments.ActivityObserver;

import app.listeners.ExitDialogClickListener;
import app.listeners.NoneActivityToastListener;
import app.listeners.DialogUrlClickListener;

public class NoneActivity extends AppCompatActivity {

    /** The status dialog on screen; a resume or focus change while it shows adds no second one. */
    public Dialog statusDialog;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_none);

        // FLAG_SECURE keeps this window out of screenshots, screen recordings and non-secure
        // displays. Each Dialog built below has its own window, and this flag is not set on those
        // windows.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        // With this activity as the lifecycle owner, the callback is removed on destroy. While it
        // is enabled, it takes back presses in place of the default finish.
        getOnBackPressedDispatcher().addCallback(this, new ActivityObserver(this, 3));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // This runs on every return to the foreground, so a dialog the user dismissed, or a change
        // in network or VPN state since the last check, is picked up here.
        showStatusDialog();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // This fires both when the window gains focus and when it loses it. A dialog that appears
        // takes focus and triggers this again, and the showing-dialog guard in showStatusDialog
        // turns that call into a no-op.
        showStatusDialog();
    }

    public final void showStatusDialog() {
        // A dismissed dialog fails isShowing, so the next call can build a fresh one.
        if (statusDialog != null && statusDialog.isShowing()) return;
        // Any exception from the checks or from building a dialog is swallowed, which leaves no
        // dialog on screen until the next resume or focus change.
        try {
            // There are three outcomes: online with a VPN gives the VPN dialog, offline gives the
            // update dialog, and online without a VPN gives no dialog.
            if (NetworkUtils.isConnected(this)) {
                if (AppHelper.isVpnActive(this)) {
                    final Dialog dialog = new Dialog(this, R.style.Theme_Smaatslgecno);
                    // Because the dialog is not cancelable, neither the back key nor a touch
                    // outside it can dismiss it; only its button listener can.
                    dialog.setCancelable(false);
                    dialog.setContentView(R.layout.layout_vpn_status_dialog);
                    if (dialog.getWindow() != null) {
                        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimSlideScale;
                    }

                    Button ok = dialog.findViewById(R.id.button_ok);
                    ok.setOnClickListener(new DialogClickListener(7, this));

                    // Show the dialog on screen.
                    dialog.show();
                    // The dialog is stored only after show, so the guard at the top of this method
                    // sees it as showing on the next call.
                    statusDialog = dialog;
                }
            } else {
                // Show the dialog on screen.
                showUpdateDialog();
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * This shows nothing unless the remote string app_new_update_dialog_json is non-empty and the
     * device is still offline. Of the parsed AppUpdate, only url is read; the title, message and
     * button text come from string resources.
     */
    public final void showUpdateDialog() {
        final RemoteConfig config = RemoteConfig.getInstance();
        String json = config.getString("app_new_update_dialog_json");
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            // Malformed JSON makes Gson throw; when this is called from showStatusDialog, that
            // exception is swallowed there.
            AppUpdate model = gson.fromJson(json, AppUpdate.class);

            // Connectivity is checked again here because this method is public and can be reached
            // without the offline check in showStatusDialog.
            if (!NetworkUtils.isConnected(this)) {
                String webUrl;
                String title = getString(R.string.ote_title_off_social);
                String message = getString(R.string.ote_message_off_social);
                String positiveText = getString(R.string.ote_button_off_social);

                // Check if the update dialog url is not empty/null.
                if (!TextUtils.isEmpty(model.url)) {
                    webUrl = model.url;
                } else {
                    webUrl = "market://details?id=".concat(AppHelper.getAppPackageName());
                }

                final Dialog dialog = new Dialog(this, R.style.Theme_Smaatslgecno);
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.layout_update_dialog);
                if (dialog.getWindow() != null) {
                    dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimSlideScale;
                }

                TextView titleTv = dialog.findViewById(R.id.textView_title);
                TextView messageTv = dialog.findViewById(R.id.textView_message);
                Button noBtn = dialog.findViewById(R.id.button_negative);
                Button yesBtn = dialog.findViewById(R.id.button_positive);

                titleTv.setText(title);
                messageTv.setText(message);
                yesBtn.setText(positiveText);

                // A tap on the negative button goes to the exit listener. Long presses on either
                // button go to the same toast listener class, which tells them apart by 0 for the
                // negative button and 1 for the positive one.
                noBtn.setOnClickListener(new ExitDialogClickListener(this, dialog));
                noBtn.setOnLongClickListener(new NoneActivityToastListener(NoneActivity.this, noBtn, 0));
                yesBtn.setOnLongClickListener(new NoneActivityToastListener(NoneActivity.this, yesBtn, 1));
                // A tap on the positive button hands the chosen link and this dialog to the URL
                // listener.
                yesBtn.setOnClickListener(new DialogUrlClickListener(NoneActivity.this, dialog, webUrl));

                // Show the dialog on screen.
                dialog.show();
                statusDialog = dialog;
            }
        }
    }
}
