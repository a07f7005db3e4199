// Stand-in for com.google.android.play.core.review.ReviewInfo (Play in-app review): the permission
// to show a review flow, handed out by ReviewManager.requestReviewFlow for this app.
package com.google.android.play.core.review;

public final class ReviewInfo {
    final String packageName;

    ReviewInfo(String packageName) {
        this.packageName = packageName;
    }
}
