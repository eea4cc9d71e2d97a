/*
 * Hosts SearchFragment in the content frame under a themed toolbar with an up arrow. A preference
 * listener is registered only between onResume and onPause, so it never outlives the visible
 * screen.
 */
package com.prisalia.app.ui.activities.youtube;

import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;

import com.prisalia.app.R;
import com.prisalia.app.ui.activities.BaseActivity;

import app.entrydetail.PreferenceChangeListener;
import app.kind.video.SearchFragment;
import app.support.AppHelper;

/** The YouTube search screen: a toolbar whose search view drives SearchFragment. */
public class YoutubeSearchActivity extends BaseActivity {
    /** Set while an interstitial stands between the user and leaving the screen. */
    public boolean pendingFlag;
    /**
     * This kind 15 listener is a single kept instance, so that unregister removes the same object
     * that register added.
     */
    public final PreferenceChangeListener prefListener = new PreferenceChangeListener(15, this);

    @Override
    public Class getInsetsTargetClass() {
        return YoutubeSearchActivity.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so that the views inflated
        // afterwards pick it up.
        AppHelper.applyThemeStyle(this, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_search);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // This runs only on a fresh start: after recreation the fragment manager restores the
        // existing SearchFragment, and replacing it again would discard that fragment's state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new SearchFragment()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_youtube_search, menu);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppHelper.registerPrefsListener(this, prefListener);
    }

    @Override
    public void onPause() {
        AppHelper.unregisterPrefsListener(this, prefListener);
        super.onPause();
    }
}
