package app.activity

import android.app.Activity
import android.app.job.JobParameters
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.ComponentActivity
import app.callback.CallbackHolder
import app.core.MultiTypeHolder
import app.delivery.PendingDelivery
import app.entrydetail.WeakListLoader
import app.event.Event
import app.notify.Listener
import app.notify.ListenerRegistry
import app.notify.NotifyTarget
import app.priority.Priority
import app.receiver.ListReceiver
import app.registration.BackDispatcherRegistration
import app.state.StateHandler
import app.store.KeyValueStore
import app.support.AppHelper
import app.support.ExecutorHolder
import app.tasks.TaskTracker
import app.transport.PendingRequest
import app.transport.TransportLogger
import app.upload.UploadTask
import app.viewops.OperationGroup
import app.viewops.ViewOperation
import com.prisalia.app.StartActivity
import com.prisalia.app.db.AppDatabase
import com.prisalia.app.ui.activities.DeepLinkActivity
import com.prisalia.app.ui.activities.MyWebViewActivity
import com.prisalia.app.ui.activities.feed.EntryDetailActivity
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.ironsource.adqualitysdk.sdk.i.A_2
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd
import com.ironsource.mediationsdk.logger.IronSourceError
import java.lang.ref.WeakReference
import java.util.concurrent.CountDownLatch

/**
 * Runnable that performs one of several tasks, chosen by [kind], on [instance] and [param].
 */
class RunnableTask(val instance: Any?, val kind: Int, val param: Any?) : Runnable {

    /**
     * Always selects kind 8, with the list as instance and the operation as param. group is not
     * stored.
     */
    constructor(
        list: ArrayList<*>,
        operation: ViewOperation,
        group: OperationGroup
    ) : this(list, 8, operation)

    /**
     * instance and param are cast to the types each kind expects. A mismatched pair throws
     * ClassCastException.
     */
    override fun run() {
        when (kind) {
            // Registers the back dispatcher with the activity
            0 -> {
                val componentActivity = instance as ComponentActivity
                val backDispatcher = param as BackDispatcher
                componentActivity.a.a(BackDispatcherRegistration(backDispatcher, componentActivity))
            }
            // Loads the post bundle and hands it to the UI thread
            10 -> {
                val holder = instance as MultiTypeHolder
                val deepLinkActivity = param as DeepLinkActivity
                try {
                    val postBundle = holder.fetchPostBundle()
                    // Once the activity is finishing or destroyed, the fetched bundle is dropped
                    // and nothing reaches the UI thread.
                    if (!deepLinkActivity.isDestroyed && !deepLinkActivity.isFinishing) {
                        // Kind 11 gets the same holder, with the fetched bundle, possibly null, as
                        // param.
                        deepLinkActivity.runOnUiThread(RunnableTask(holder, 11, postBundle))
                    }
                } catch (e: Exception) {
                }
            }
            // Opens the entry for the loaded bundle, or else the link itself
            11 -> {
                val holder = instance as MultiTypeHolder
                val postBundle = param as Bundle?
                val url = holder.bundlePostStatus as String?
                val deepLinkActivity = (holder.deepLinkActivity as WeakReference<*>).get() as DeepLinkActivity?
                if (deepLinkActivity == null || deepLinkActivity.isDestroyed || deepLinkActivity.isFinishing) return
                if (deepLinkActivity.progressBar != null) {
                    deepLinkActivity.progressBar.setVisibility(View.GONE)
                }
                try {
                    // A null or empty bundle falls through to opening the link held in
                    // holder.bundlePostStatus.
                    if (postBundle != null && !postBundle.isEmpty) {
                        val entryDetailIntent =
                            Intent()
                        entryDetailIntent.putExtra("i_bundle", postBundle)
                        // is_go_home is the inverse of the static flag. The flag is then reset, so
                        // it affects only the next entry opened.
                        entryDetailIntent.putExtra("is_go_home", !DeepLinkActivity.deepLinkHandled)
                        DeepLinkActivity.deepLinkHandled = false
                        entryDetailIntent.putExtra("is_single_layout", true)
                        entryDetailIntent.setClass(
                            deepLinkActivity,
                            EntryDetailActivity::class.java
                        )
                        entryDetailIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                        deepLinkActivity.startActivity(entryDetailIntent)
                        // Finishing right after the start keeps this activity off the back stack.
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
                    // Any failure while opening the entry or link falls back to returnToStart.
                    deepLinkActivity.returnToStart(deepLinkActivity)
                }
            }
            /*
             * Loads the interstitial ad if it is not ready yet
             */
            12 -> {
                val webViewActivity = instance as MyWebViewActivity
                val activity = param as Activity
                // The ad loads only when not already ready, so repeated runs do not reload a ready
                // ad.
                if (!webViewActivity.isInterstitialReady()) {
                    webViewActivity.loadInterstitialAd(activity)
                }
            }
            /*
             * Passes the target to the state handler
             */
            13 -> {
                val interstitialWall = instance as CallbackHolder
                val code = param as NotifyTarget
                (interstitialWall.callback as StateHandler).handle(code, 3)
            }
            /*
             * Stores false under the given key
             */
            1 -> {
                val instance = instance as KeyValueStore
                val tableName = param as String
                instance.put(tableName, false)
            }
            /*
             * Notifies every registered listener
             */
            9 -> {
                val instance = instance as ListenerRegistry
                val code = param as Event
                // Listeners are called while the registry lock is held, so each onEvent runs under
                // that lock.
                synchronized(instance.lock) {
                    val listeners = instance.listeners
                    // size is read once. Only the listeners present at this point are visited.
                    val size = listeners.size
                    var i = 0
                    while (i < size) {
                        val listener = listeners.get(i)
                        ++i
                        (listener as Listener).onEvent(code, false)
                    }
                }
            }
            /*
             * Dispatches the request with highest priority, then releases the latch
             */
            7 -> {
                val progressRecepient = instance as UploadTask
                val latch = param as CountDownLatch
                try {
                    val holder = progressRecepient.holder
                    val priority = Priority.HIGHEST
                    val request = (holder.request as PendingRequest).withPriority(priority)
                    TransportLogger.getInstance().dispatcher.dispatch(request, 1)
                } catch (e: Exception) {
                }

                // Kept outside the try so a thread waiting on the latch is released even when
                // dispatch throws.
                latch.countDown()
            }
            /*
             * Resets the app state, then continues on the UI thread
             */
            4 -> {
                val observer = instance as WeakListLoader
                val activity = param as StartActivity
                try {
                    StartActivity.resetAppState(activity.applicationContext)
                    // After the reset, the UI step is skipped if the activity is finishing or
                    // destroyed.
                    if (!activity.isDestroyed && !activity.isFinishing) {
                        activity.runOnUiThread(com.facebook.internal.x_2(9, observer))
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
                    AppDatabase.prepopulate(
                        context, AppDatabase.getDatabase(
                            executorHolder, context)
                    )
                } catch (e: Exception) {
                }
            }
            /*
             * Forwards the load error to the native ad
             */
            6 -> {
                val levelPlayNativeAd = instance as LevelPlayNativeAd
                val error = param as IronSourceError
                LevelPlayNativeAd.e(levelPlayNativeAd, error)
            }
            /*
            Delivers the list to its receiver
            */
            2 -> {
                val opportunityManagerInterface = instance as PendingDelivery
                val newsList = param as List<*>
                (opportunityManagerInterface.target as ListReceiver).onList(
                    opportunityManagerInterface.key as String,
                    newsList)
            }
             /*
             * Removes a still pending view operation and applies it to its view
             */
            8 -> {
                val instance = instance as ArrayList<Any?>
                val code = param as ViewOperation
                // An operation no longer in the list is ignored, so each list entry is applied at
                // most once.
                if (instance.contains(code)) {
                    instance.remove(code)
                    val view = code.owner.view
                    val mode = code.mode
                    A_2.a(view, mode)
                }
            }
            /*
             * Runs the task and always reports it finished
             */
            3 -> {
                val instance = instance as TaskTracker
                val task = param as Runnable
                try {
                    task.run()
                } finally {
                    instance.onTaskFinished()
                }
            }
            /*
             * Finishes the scheduled job
             */
            else -> {
                val firebaseJobService = instance as JobInfoSchedulerService
                val serviceJobParameters = param as JobParameters
                // false means the job is finished and not asked to be rescheduled.
                firebaseJobService.jobFinished(serviceJobParameters, false)
            }
        }
    }
}
