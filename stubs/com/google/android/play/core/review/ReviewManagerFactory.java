// Stand-in for com.google.android.play.core.review.ReviewManagerFactory (Play in-app review): there
// is no Play Store here to show the review card, so the manager it makes grants a ReviewInfo and
// completes the launched flow without UI, as the review API does whenever it shows nothing (it
// never tells whether the user reviewed). Tasks complete on the main looper.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class ReviewManagerFactory {
    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        String packageName = context.getPackageName();
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                TaskCompletionSource<ReviewInfo> source = new TaskCompletionSource<>();
                source.setResultOnMain(new ReviewInfo(packageName));
                return source.getTask();
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                // The activity is unused here; the library shows its review card over it.
                Log.i("ReviewManager", "review flow for " + reviewInfo.packageName + " ended without UI");
                TaskCompletionSource<Void> source = new TaskCompletionSource<>();
                source.setResultOnMain(null);
                return source.getTask();
            }
        };
    }
}
