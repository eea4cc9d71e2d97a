/*
 * Receives the outcome of the review-info request. On success it starts the review flow and waits
 * for that flow to complete before calling close; on failure close runs at once.
 */
package rating;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.prisalia.app.ui.activities.MainActivity;

/**
 * The answer to an in-app review request: a granted request shows the review flow; then, or at
 * once when the request failed (no Play Store), the app closes when closeApp is set.
 */
public final class ReviewCompleteListener implements OnCompleteListener<ReviewInfo> {
    public final MainActivity activity;
    public final ReviewManager manager;
    public final boolean closeApp;

    public ReviewCompleteListener(MainActivity activity, ReviewManager manager, boolean closeApp) {
        this.activity = activity;
        this.manager = manager;
        this.closeApp = closeApp;
    }

    @Override
    public void onComplete(@NonNull Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            // The flow's completion listener runs whether or not the user left a review, so the
            // close step follows either way.
            manager.launchReviewFlow(activity, task.getResult()).addOnCompleteListener(flow -> close());
        } else {
            close();
        }
    }

    void close() {
        // The isFinishing check keeps finish from being called again on an activity that is
        // already closing.
        if (closeApp && !activity.isFinishing()) activity.finish();
    }
}
