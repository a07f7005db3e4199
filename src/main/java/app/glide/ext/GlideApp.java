/*
 * Hands callers GlideRequests for a Context, a View or a FragmentActivity; Glide ties each
 * request's lifecycle to whichever one was passed.
 */
package app.glide.ext;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

public final class GlideApp {
    /**
     * Each overload casts the library result to GlideRequests and throws ClassCastException if
     * another type comes back.
     */
    public static GlideRequests with(Context context) {
        return (GlideRequests) com.bumptech.glide.Glide.with(context);
    }

    /**
     * Requests follow the View's hosting fragment or activity, so they pause and stop with that
     * host.
     */
    public static GlideRequests with(View view) {
        return (GlideRequests) com.bumptech.glide.Glide.with(view);
    }

    public static GlideRequests with(FragmentActivity activity) {
        return (GlideRequests) com.bumptech.glide.Glide.with(activity);
    }
}
