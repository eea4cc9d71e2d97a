/*
 * Library code, not built: the branches of the shrinker-merged Runnable app.activity.RunnableTask that belong
 * to libraries (androidx.activity back dispatcher, Fragment special effects, ironSource native ads, Google
 * datatransport scheduling). No program code starts them; the program keeps kinds 4, 5, 10, 11 and 12 in
 * src/main/java/app/activity/RunnableTask.kt. The lines are kept here unchanged.
 */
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
            // Registers the back dispatcher with the activity
            0 -> {
                val componentActivity = instance as ComponentActivity
                val backDispatcher = param as BackDispatcher
                componentActivity.a.a(BackDispatcherRegistration(backDispatcher, componentActivity))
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
