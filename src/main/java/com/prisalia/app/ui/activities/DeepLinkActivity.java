/*
 * Reads the link from a VIEW intent, strips up to two scheme prefixes and passes what remains to
 * MultiTypeHolder to load while the progress bar shows. A missing link or any exception goes to
 * returnToStart instead.
 */
package com.prisalia.app.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ProgressBar;

import app.core.MultiTypeHolder;

import com.prisalia.app.R;

public class DeepLinkActivity extends BaseActivity {

    public static boolean deepLinkHandled;
    public ProgressBar progressBar;

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deep_link);

        progressBar = findViewById(R.id.progressBar);

        try {
            String urlData = "";
            Intent intent = getIntent();
            // Only ACTION_VIEW intents are read for a link; any other action leaves urlData empty.
            if (intent != null && intent.getAction() != null && intent.getAction().equalsIgnoreCase(Intent.ACTION_VIEW)) {
                Uri data = intent.getData();
                if (data != null && !TextUtils.isEmpty(data.toString())) {
                    urlData = data.toString();
                }
            }

            if (!TextUtils.isEmpty(urlData)) {
                final String appScheme = getString(R.string.scheme_main) + "://";
                if (urlData.startsWith(appScheme)) {
                    urlData = urlData.substring(appScheme.length());
                }

                final String deepLinkScheme = getString(R.string.webpage) + "://";
                String finalPathOrLink = urlData.startsWith(deepLinkScheme) ? urlData.substring(deepLinkScheme.length()) : urlData;

                new MultiTypeHolder(this, finalPathOrLink).startLoading();
            } else {
                returnToStart(this);
            }
        } catch (Exception e) {
            returnToStart(this);
        }
    }

    /**
     * Returning to this activity after it stopped does not open the link again.
     */
    @Override public final void onRestart() {
        super.onRestart();
        returnToStart(this);
    }

    @Override public final Class getInsetsTargetClass() {
        return DeepLinkActivity.class;
    }
}
