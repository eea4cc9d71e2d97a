/*
 * Stand-in for Play In-App Review (com.google.android.play:review), a Play Store service that is not
 * rebuilt here. There is no Play Store on this machine, so every request fails as it does on a
 * device without the official store: the task ends with a ReviewException, code -1.
 */
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

public interface ReviewManager {
    Task<ReviewInfo> requestReviewFlow();

    Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo);
}
