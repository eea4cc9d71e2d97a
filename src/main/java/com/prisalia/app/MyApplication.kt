/*
 * Sets up the app process on start: watches the process lifecycle, starts the ad SDKs, creates the
 * executor holder and queues a startup task, then starts OneSignal with an app id from
 * preferences. The repository property hands out a single AppTaskHandler shared by the process,
 * built from the database on first use.
 */
package com.prisalia.app

import android.app.Application
import androidx.lifecycle.ProcessLifecycleOwner
import app.support.AppHelper
import app.support.ExecutorHolder
import app.tasks.AppTaskHandler
import callbacks.AdsInitListener
import callbacks.AppLifecycleObserver
import callbacks.NotificationClickHandler
import callbacks.StartupTask
import com.prisalia.app.db.AppDatabase
import com.facebook.ads.AudienceNetworkAds
import com.google.android.gms.ads.MobileAds
import com.onesignal.OneSignal

open class MyApplication : Application() {

    @JvmField
    var executor: ExecutorHolder? = null

    /**
     * The database is fetched on every read, even after the handler exists; a read before onCreate
     * passes a null executor.
     */
    val repository: AppTaskHandler get() {
        val database = AppDatabase.getDatabase(executor, this)
        // Lazily created shared instance, guarded by double-checked locking.
        if (AppTaskHandler.instance == null) {
            synchronized(AppTaskHandler::class.java) {
                if (AppTaskHandler.instance == null) {
                    AppTaskHandler.instance = AppTaskHandler(0, database)
                }
            }
        }
        return AppTaskHandler.instance
    }

    final override fun onCreate() {
        super.onCreate()

        val lifecycleObserver = AppLifecycleObserver(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleObserver)

        // Audience Network is set up only if it is not already initialized.
        if (!AudienceNetworkAds.isInitialized(this)) {
            val fbSettings = AudienceNetworkAds.buildInitSettings(this)
                .withInitListener(AdsInitListener())
            fbSettings.initialize()
        }

        MobileAds.initialize(this)

        // The holder is stored in executor before the startup task is queued, so any later
        // repository read passes it to the database.
        val holder = ExecutorHolder()
        executor = holder
        holder.singleThreadExecutor.execute(StartupTask(this, 1))

        // App id from preferences, falling back to the bundled resource.
        val appId = AppHelper.getPrefs(this).getString("onesignal_app_id_x", getString(R.string.onesignal_app_id))

        // OneSignal Initialization
        OneSignal.initWithContext(this, appId!!)

        // Setting Notification Click Event Listener
        OneSignal.Notifications.addClickListener(NotificationClickHandler(this@MyApplication))
    }

    companion object {
        const val DEFAULT_MODE = 0
    }
}
