package app.activity

import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewTreeObserver
import androidx.activity.ComponentActivity
import java.util.concurrent.Executor

/**
 * Executor that runs the submitted [Runnable] on the next draw of the activity's decor view.
 * The draw listener is removed once the activity's [BackInvokedState] flag is set after a run,
 * or when nothing is pending after a 10 second deadline.
 */
class FullyDrawnReporter(
    val activity: ComponentActivity
) : ViewTreeObserver.OnDrawListener, Runnable, Executor {

    var pendingRunnable: Runnable? = null
    var registered = false
    /**
     * Fixed at construction, so the listener gives up 10000 ms of uptime after the reporter is
     * created, not after it registers.
     */
    val deadline = SystemClock.uptimeMillis() + 10000

    fun setOnDrawRegistered(view: View) {
        if (!registered) {
            registered = true
            view.viewTreeObserver.addOnDrawListener(this)
        }
    }

    override fun execute(runnable: Runnable) {
        pendingRunnable = runnable
        val decorView = activity.window.decorView
        // When the listener is already registered, a redraw is enough for onDraw to pick up the
        // runnable. Use invalidate on the main thread and postInvalidate from any other thread.
        if (registered) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                decorView.invalidate()
            } else {
                decorView.postInvalidate()
            }
        } else {
            // When not registered yet, the work is deferred to the next animation frame instead of
            // forcing a redraw.
            decorView.postOnAnimation(com.facebook.internal.x_2(5, this))
        }
    }

    override fun onDraw() {
        val r = pendingRunnable
        if (r != null) {
            r.run()
            // Cleared after running, so a runnable submitted once runs on a single draw.
            pendingRunnable = null
            val stateUnsafe = activity.g.value as BackInvokedState
            // The flag is read under the state's lock.
            val enqueued = synchronized(stateUnsafe.lock) { stateUnsafe.isEnqueuedMessageUnsafe }
            if (enqueued) {
                registered = false
                // Removal is posted, not done here, because ViewTreeObserver rejects removing an
                // OnDrawListener while draw listeners are being dispatched.
                activity.window.decorView.post(this)
            }
        } else if (SystemClock.uptimeMillis() > deadline) {
            registered = false
            activity.window.decorView.post(this)
        }
    }

    override fun run() {
        activity.window.decorView.viewTreeObserver.removeOnDrawListener(this)
    }
}
