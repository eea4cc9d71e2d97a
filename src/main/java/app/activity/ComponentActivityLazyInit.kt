/*
 * Builds one of several activity-scoped objects on demand, chosen by the integer kind, so one
 * function type can back several lazy values. Kind 1 returns Unit after calling reportFullyDrawn,
 * and kind 2 wraps a fresh kind-1 initializer.
 */
package app.activity

import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.lifecycle.SavedStateViewModelFactory
import app.registration.BackDispatcherRegistration

/**
 * Lazy initializer for one of the activity's components, chosen by [kind].
 */
class ComponentActivityLazyInit(
    val componentActivity: ComponentActivity,
    val kind: Int // 0 = SavedStateViewModelFactory, 1 = reportFullyDrawn, 2 = BackInvokedState, else BackDispatcher
) : () -> Any {
    override fun invoke(): Any {
        return when (kind) {
            0 -> SavedStateViewModelFactory(componentActivity.application, componentActivity, componentActivity.intent?.extras)
            1 -> componentActivity.reportFullyDrawn()
            2 -> BackInvokedState(componentActivity.f, ComponentActivityLazyInit(componentActivity, 1))
            else -> {
                val backDispatcher = BackDispatcher(ActivityAction(componentActivity, 1))
                // On API 33 and above the dispatcher is also registered with the activity, posted
                // to the main looper when invoke runs on another thread. Below 33 it is returned
                // unregistered.
                if (Build.VERSION.SDK_INT >= 33) {
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        // Register on the main thread when called from another thread.
                        Handler(Looper.getMainLooper()).post(RunnableTask(componentActivity, 0, backDispatcher))
                    } else {
                        componentActivity.a.a(BackDispatcherRegistration(backDispatcher, componentActivity))
                    }
                }
                backDispatcher
            }
        }
    }
}
