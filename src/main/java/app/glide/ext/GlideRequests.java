/*
 * Extends Glide's RequestManager so that its builders come back as GlideRequest and stored options
 * are always GlideOptions. The as override constructs GlideRequest instances directly. The
 * asBitmap, asDrawable and load overrides only cast what the superclass returns.
 */
package app.glide.ext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.manager.RequestManagerTreeNode;

public class GlideRequests extends com.bumptech.glide.RequestManager {
    public GlideRequests(com.bumptech.glide.Glide glide, com.bumptech.glide.manager.Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public <ResourceType> GlideRequest<ResourceType> as(Class<ResourceType> resourceClass) {
        // Builds the request from the glide and context fields inherited from RequestManager and
        // passes this object as the request manager.
        return new GlideRequest<>(this.glide, this, resourceClass, this.context);
    }

    @Override
    public GlideRequest<Bitmap> asBitmap() {
        // The cast relies on the superclass creating its builder through as, which this class
        // overrides to return GlideRequest.
        return (GlideRequest) super.asBitmap();
    }

    @Override
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest) super.asDrawable();
    }

    @Override
    public GlideRequest<Drawable> load(Uri uri) {
        return (GlideRequest) super.load(uri);
    }

    @Override
    public GlideRequest<Drawable> load(String string) {
        return (GlideRequest) super.load(string);
    }

    @Override
    public void setRequestOptions(com.bumptech.glide.request.RequestOptions options) {
        // Options that are not already GlideOptions are copied into a new GlideOptions through apply.
        // This way super.setRequestOptions only ever receives a GlideOptions.
        if (options instanceof GlideOptions) {
            super.setRequestOptions(options);
        } else {
            super.setRequestOptions(new GlideOptions().apply(options));
        }
    }
}
