package app.glide.ext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import f.b.a.m.l_2;

public class GlideRequests extends f.b.a.h_2 {
    public GlideRequests(f.b.a.c glide, f.b.a.m.h_2 lifecycle, l_2 treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public <ResourceType> GlideRequest<ResourceType> d(Class<ResourceType> resourceClass) {
        // Every typed request made here is a GlideRequest bound to this manager.
        return new GlideRequest<>(this.d, this, resourceClass, this.e);
    }

    @Override
    public GlideRequest<Bitmap> e() {
        return (GlideRequest) super.e();
    }

    @Override
    public GlideRequest<Drawable> g() {
        return (GlideRequest) super.g();
    }

    public GlideRequest<Drawable> loadUri(Uri uri) {
        return (GlideRequest) super.q(uri);
    }

    public GlideRequest<Drawable> loadString(String string) {
        return (GlideRequest) super.r(string);
    }

    @Override
    public void w(f.b.a.p.g_2 options) {
        // Options that are not already GlideOptions are copied into a new GlideOptions through b.
        // This way super.w only ever receives a GlideOptions.
        if (options instanceof GlideOptions) {
            super.w(options);
        } else {
            super.w(new GlideOptions().b(options));
        }
    }
}
