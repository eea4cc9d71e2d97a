/*
 * Runs one of several jobs chosen by kind, casting instance and param to the types that job
 * expects, so a wrong pairing fails with a ClassCastException. Kind 10 fetches a post bundle on
 * the calling thread and reposts itself as kind 11 on the DeepLinkActivity's UI thread, passing
 * the same holder and the bundle. Kind 11 then opens the entry screen or the link. Kind 12 loads
 * an interstitial ad, kind 4 resets app state and then moves from the splash to the main screen,
 * and kind 5 prepopulates the database. Any other kind does nothing.
 */
package app.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.core.MultiTypeHolder
import app.entrydetail.WeakListLoader
import app.support.AppHelper
import app.support.ExecutorHolder
import com.prisalia.app.StartActivity
import com.prisalia.app.db.AppDatabase
import com.prisalia.app.ui.activities.DeepLinkActivity
import com.prisalia.app.ui.activities.MainActivity
import com.prisalia.app.ui.activities.MyWebViewActivity
import com.prisalia.app.ui.activities.feed.EntryDetailActivity
import java.lang.ref.WeakReference

/**
 * Runnable that performs one of several tasks, chosen by [kind], on [instance] and [param].
 */
class RunnableTask(val instance: Any?, val kind: Int, val param: Any?) : Runnable {

    override fun run() {
        when (kind) {
            // Loads the post bundle and hands it to the UI thread
            10 -> {
                // Exceptions from the fetch are caught and dropped, so on failure no UI step
                // follows and the progress bar stays as it is.
                val holder = instance as MultiTypeHolder
                val deepLinkActivity = param as DeepLinkActivity
                try {
                    val postBundle = holder.fetchPostBundle()
                    // The hand-off is skipped for a closing activity, so kind 11 never starts an
                    // intent from it.
                    if (!deepLinkActivity.isDestroyed && !deepLinkActivity.isFinishing) {
                        // Kind 11 does not receive this activity. It reads the activity again from
                        // holder.value as a weak reference, so the holder must carry one.
                        deepLinkActivity.runOnUiThread(RunnableTask(holder, 11, postBundle))
                    }
                } catch (e: Exception) {
                }
            }
            // Opens the entry for the loaded bundle, or else the link itself
            11 -> {
                val holder = instance as MultiTypeHolder
                val postBundle = param as Bundle?
                val url = holder.extra as String?
                val deepLinkActivity = (holder.value as WeakReference<*>).get() as DeepLinkActivity?
                if (deepLinkActivity == null || deepLinkActivity.isDestroyed || deepLinkActivity.isFinishing) return
                // The progress bar is hidden only when the view exists, so a layout without one is
                // tolerated.
                if (deepLinkActivity.progressBar != null) {
                    deepLinkActivity.progressBar.setVisibility(View.GONE)
                }
                try {
                    // A null or empty bundle falls through to opening the link held in
                    // holder.extra.
                    if (postBundle != null && !postBundle.isEmpty) {
                        val entryDetailIntent =
                            Intent()
                        entryDetailIntent.putExtra("i_bundle", postBundle)
                        // is_go_home is the inverse of deepLinkHandled, and the flag is cleared at
                        // once, so a true value affects one hand-off only.
                        entryDetailIntent.putExtra("is_go_home", !DeepLinkActivity.deepLinkHandled)
                        DeepLinkActivity.deepLinkHandled = false
                        entryDetailIntent.putExtra("is_single_layout", true)
                        entryDetailIntent.setClass(
                            deepLinkActivity,
                            EntryDetailActivity::class.java
                        )
                        // The entry opens without a transition, and the deep-link activity
                        // finishes so it does not stay behind it.
                        entryDetailIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                        deepLinkActivity.startActivity(entryDetailIntent)
                        deepLinkActivity.finish()
                    } else {
                        // Handle external URL
                        if (AppHelper.isYoutubeUrl(url)) {
                            val bundle = Bundle()
                            bundle.putString("b_url", url)
                            AppHelper.openYoutubePlayer(
                                deepLinkActivity,
                                bundle
                            )
                        } else if (AppHelper.isCustomWebViewEnabled()) {
                            val bundle = Bundle()
                            bundle.putString("b_url", url)
                            AppHelper.openWebView(deepLinkActivity, bundle)
                        } else {
                            AppHelper.openCustomTab(deepLinkActivity, url)
                        }
                    }
                } catch (ex: Exception) {
                    // Any exception while opening the entry or the link sends the user back to the
                    // start screen.
                    deepLinkActivity.returnToStart(deepLinkActivity)
                }
            }
            /*
             * Loads the interstitial ad if it is not ready yet
             */
            12 -> {
                val webViewActivity = instance as MyWebViewActivity
                val activity = param as Activity
                // Loading happens only when no ad is ready, so a ready ad is not replaced.
                if (!webViewActivity.isInterstitialReady()) {
                    webViewActivity.loadInterstitialAd(activity)
                }
            }
            /*
             * Resets the app state, then continues on the UI thread
             */
            4 -> {
                val loader = instance as WeakListLoader
                val activity = param as StartActivity
                try {
                    // The reset runs on the calling thread, before the UI block is queued.
                    StartActivity.resetAppState(activity.applicationContext)
                    if (!activity.isDestroyed && !activity.isFinishing) {
                        // The splash is read back through the loader's weak reference instead of
                        // the captured activity, so it may be gone when the block runs.
                        activity.runOnUiThread {
                            // Opens the main screen and closes the splash, unless the splash is gone.
                            val start = loader.fragmentRef.get() as StartActivity?
                            if (start != null && !start.isFinishing) {
                                start.startActivity(Intent(start, MainActivity::class.java))
                                start.finish()
                            }
                        }
                    }
                } catch (e: Exception) {
                }
            }
            /*
             * Prepopulates the database
             */
            5 -> {
                val context = instance as Context
                val executorHolder = param as ExecutorHolder
                try {
                    // The database is obtained with the executor holder and then prepopulated. Any
                    // failure is caught and ignored.
                    AppDatabase.prepopulate(
                        context, AppDatabase.getDatabase(
                            executorHolder, context)
                    )
                } catch (e: Exception) {
                }
            }
        }
    }
}
