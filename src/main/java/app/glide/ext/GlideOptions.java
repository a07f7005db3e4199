package app.glide.ext;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * Overrides only narrow the return type to GlideOptions, so chained calls keep this type. Every
 * cast throws ClassCastException if the superclass returns an object that is not a GlideOptions.
 */
public final class GlideOptions extends f.b.a.p.g_2 implements Cloneable {
    /**
     * Starts from a fresh instance, so no options from elsewhere are carried over.
     */
    public static GlideOptions withDiskCacheStrategy(f.b.a.l.j.h_2 diskCacheStrategy) {
        return new GlideOptions().h(diskCacheStrategy);
    }

    @Override
    public GlideOptions b(f.b.a.p.a<?> options) {
        return (GlideOptions) super.b(options);
    }

    @Override
    public GlideOptions c() {
        return (GlideOptions) super.c();
    }

    @Override
    public GlideOptions clone() {
        return (GlideOptions) super.clone();
    }

    @Override
    public GlideOptions f(Class<?> resourceClass) {
        return (GlideOptions) super.f(resourceClass);
    }

    @Override
    public GlideOptions h(f.b.a.l.j.h_2 diskCacheStrategy) {
        return (GlideOptions) super.h(diskCacheStrategy);
    }

    @Override
    public GlideOptions l(DownsampleStrategy downsampleStrategy) {
        return (GlideOptions) super.l(downsampleStrategy);
    }

    @Override
    public GlideOptions m(int resourceId) {
        return (GlideOptions) super.m(resourceId);
    }

    @Override
    public GlideOptions n(int resourceId) {
        return (GlideOptions) super.n(resourceId);
    }

    /**
     * Unlike the other overrides, this one discards the superclass result and returns this
     * instance.
     */
    @Override
    public GlideOptions Z() {
        super.Z();
        return this;
    }

    @Override
    public GlideOptions a0() {
        return (GlideOptions) super.a0();
    }

    @Override
    public GlideOptions b0() {
        return (GlideOptions) super.b0();
    }

    @Override
    public GlideOptions c0() {
        return (GlideOptions) super.c0();
    }

    @Override
    public GlideOptions f0(int width, int height) {
        return (GlideOptions) super.f0(width, height);
    }

    @Override
    public GlideOptions i0(int resourceId) {
        return (GlideOptions) super.i0(resourceId);
    }

    @Override
    public GlideOptions j0(Priority priority) {
        return (GlideOptions) super.j0(priority);
    }

    @Override
    public <Y> GlideOptions n0(f.b.a.l.d_2<Y> option, Y value) {
        return (GlideOptions) super.n0(option, value);
    }

    @Override
    public GlideOptions o0(f.b.a.l.c signature) {
        return (GlideOptions) super.o0(signature);
    }

    @Override
    public GlideOptions p0(float sizeMultiplier) {
        return (GlideOptions) super.p0(sizeMultiplier);
    }

    @Override
    public GlideOptions r0(boolean skipMemoryCache) {
        return (GlideOptions) super.r0(skipMemoryCache);
    }

    @Override
    public GlideOptions u0(f.b.a.l.h_2<Bitmap> transformation) {
        return (GlideOptions) super.u0(transformation);
    }

    @Override
    public GlideOptions B0(boolean flag) {
        return (GlideOptions) super.B0(flag);
    }
}
