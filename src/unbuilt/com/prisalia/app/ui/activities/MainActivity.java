/*
 * Lines of MainActivity.java that are library code: the Play Core in-app review client inlined into
 * requestReview (now ReviewManagerFactory.create(...).requestReviewFlow()), the inlined
 * ActionBarDrawerToggle.syncState(), AlertController.AlertParams fields, and their imports.
 */
import review.ReviewClient;
import review.ReviewRequestTask;

import playcore.PlayCoreLogger;
import playcore.RemoteTask;
import playcore.ServiceBinder;

import com.google.android.gms.common.api.Status;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import com.ironsource.adqualitysdk.sdk.i.A_2;

import java.util.HashMap;
import java.util.Locale;

import support.DialogParams;
import support.DrawerToggle;

import common.StatusException;

import alert.AlertDialogBuilder;
import reviewerrors.ReviewErrorCodes;

        /**
         * The logger takes its arguments as an array, and its single slot is filled with the
         * client's package name.
         */
        Object[] logArgs = new Object[1];
        ReviewClient client = new ReviewClient(context);
        /**
         * The client goes through MultiTypeHolder and is read back from holder.value; a value of
         * another type would fail the cast with ClassCastException.
         */
        MultiTypeHolder holder = new MultiTypeHolder(client);
        ReviewClient reviewClient = (ReviewClient) holder.value;
        logArgs[0] = reviewClient.packageName;
        PlayCoreLogger logger = ReviewClient.LOGGER;
        logger.info("requestInAppReview (%s)", logArgs);
        ServiceBinder binder = reviewClient.serviceBinder;
        Task task;
        // With no service binder the request is never sent; the task fails at once with a
        // StatusException whose status code is -1.
        if (binder == null) {
            Object[] errorArgs = new Object[0];
            // Priority 6 is Log.ERROR in android.util.Log, so the line is written only when the
            // PlayCore tag is loggable at error level; the task fails either way.
            if (Log.isLoggable("PlayCore", 6)) {
                Log.e("PlayCore",
                        PlayCoreLogger.format(logger.tag, "Play Store app is either not installed or not the official version", errorArgs));
            }
            Locale locale = Locale.getDefault();
            // The same code -1 is both the number printed in the message and the key looked up in
            // the name and anchor maps.
            Integer errorCode = -1;
            HashMap errorNames = ReviewErrorCodes.names;
            Integer errorKey = -1;
            // Example: when -1 is not a key in ReviewErrorCodes.names, the message is "Review
            // Error(-1): " with an empty suffix. Otherwise the error name and a reference link are
            // appended.
            String message = String.format(locale, "Review Error(%d): %s", errorCode,
                    !errorNames.containsKey(errorKey) ? ""
                    : A_2.h((String) errorNames.get(errorKey),
                    " (https://developer.android.com/reference/com/google/android/play/core/review/model/ReviewErrorCode.html#",
                    (String) ReviewErrorCodes.anchors.get(errorKey), ")"));
            Status status = new Status(-1, message, null, null);
            // Tasks.forException gives a task that has already failed, so listeners added later
            // get the StatusException at once.
            task = Tasks.forException(new StatusException(status));
        } else {
            TaskCompletionSource source = new TaskCompletionSource<>();
            // Both objects get the same TaskCompletionSource in two argument slots, and the task
            // returned below is that source's task.
            ReviewRequestTask requestTask = new ReviewRequestTask(reviewClient, source, source);
            RemoteTask remoteTask = new RemoteTask(binder, source, source, requestTask);
            // The request runs on the binder's handler, so the task completes later rather than
            // inside this call.
            binder.getHandler().post(remoteTask);
            task = source.getTask();
        }

        // Sync the toggle with the current drawer state.
        DrawerLayout toggleDrawer = toggle.drawerLayout;
        View startDrawer = toggleDrawer.f(8388611);
        /**
         * A lookup that finds no view counts as false, giving position 0.0; 1.0 only when
         * DrawerLayout.n returns true for the view.
         */
        if (startDrawer != null ? DrawerLayout.n(startDrawer) : false) {
            toggle.setPosition(1.0F);
        } else {
            toggle.setPosition(0.0F);
        }
        /**
         * The view is looked up again and the same test picks closeDescription when it holds,
         * otherwise openDescription.
         */
        View startDrawer2 = toggleDrawer.f(8388611);
        int descriptionRes = (startDrawer2 != null ? DrawerLayout.n(startDrawer2) : false)
                ? toggle.closeDescription : toggle.openDescription;
        /**
         * The delegate's value is cast to Toolbar to take arrowDrawable as its navigation icon
         * before the description is set through the delegate.
         */
        MultiTypeHolder toggleDelegate = toggle.delegate;
        ((Toolbar) toggleDelegate.value).setNavigationIcon(toggle.arrowDrawable);
        toggleDelegate.setContentDescription(descriptionRes);

