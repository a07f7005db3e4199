package app.glide.ext;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * Overrides narrow return types so chains stay typed as GlideRequest. Casting overrides throw
 * ClassCastException if the superclass returns another type. Overrides that return this discard
 * the superclass result, so the chain always continues on this instance.
 */
public class GlideRequest<TranscodeType> extends f.b.a.g_2<TranscodeType> implements Cloneable {
    public GlideRequest(f.b.a.c glide, f.b.a.h_2 requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * The result of c1 is ignored. Callers get this instance back.
     */
    public GlideRequest<TranscodeType> setTransitionOptions(f.b.a.i_2<?, ? super TranscodeType> transitionOptions) {
        super.c1(transitionOptions);
        return this;
    }

    @Override
    public GlideRequest<TranscodeType> B0(boolean isRequestOptionsMutator) {
        return (GlideRequest) super.B0(isRequestOptionsMutator);
    }

    @Override
    public GlideRequest<TranscodeType> C0(f.b.a.p.f_2<TranscodeType> requestListener) {
        super.C0(requestListener);
        return this;
    }

    @Override
    public GlideRequest<TranscodeType> b(f.b.a.p.a<?> requestOptions) {
        return (GlideRequest) super.b(requestOptions);
    }

    @Override
    public GlideRequest<TranscodeType> clone() {
        return (GlideRequest) super.clone();
    }

    @Override
    public GlideRequest<TranscodeType> f(Class<?> resourceClass) {
        return (GlideRequest) super.f(resourceClass);
    }

    @Override
    public GlideRequest<TranscodeType> h(f.b.a.l.j.h_2 diskCacheStrategy) {
        return (GlideRequest) super.h(diskCacheStrategy);
    }

    @Override
    public GlideRequest<TranscodeType> l(DownsampleStrategy downsampleStrategy) {
        return (GlideRequest) super.l(downsampleStrategy);
    }

    @Override
    public GlideRequest<TranscodeType> m(int errorId) {
        return (GlideRequest) super.m(errorId);
    }

    @Override
    public GlideRequest<TranscodeType> n(int errorId) {
        return (GlideRequest) super.n(errorId);
    }

    /**
     * Delegates to U0 and casts its result.
     */
    public GlideRequest<TranscodeType> applyRequestOptions(f.b.a.p.f_2<TranscodeType> options) {
        return (GlideRequest) super.U0(options);
    }

    /**
     * V0, W0 and X0 each return this rather than the superclass result.
     */
    @Override
    public GlideRequest<TranscodeType> V0(Uri uri) {
        super.V0(uri);
        return this;
    }

    @Override
    public GlideRequest<TranscodeType> W0(Object model) {
        super.W0(model);
        return this;
    }

    @Override
    public GlideRequest<TranscodeType> X0(String str) {
        super.X0(str);
        return this;
    }

    @Override
    public GlideRequest<TranscodeType> a0() {
        return (GlideRequest) super.a0();
    }

    @Override
    public GlideRequest<TranscodeType> b0() {
        return (GlideRequest) super.b0();
    }

    @Override
    public GlideRequest<TranscodeType> c0() {
        return (GlideRequest) super.c0();
    }

    @Override
    public GlideRequest<TranscodeType> f0(int width, int height) {
        return (GlideRequest) super.f0(width, height);
    }

    @Override
    public GlideRequest<TranscodeType> i0(int resourceId) {
        return (GlideRequest) super.i0(resourceId);
    }

    @Override
    public GlideRequest<TranscodeType> j0(Priority priority) {
        return (GlideRequest) super.j0(priority);
    }

    @Override
    public <Y> GlideRequest<TranscodeType> n0(f.b.a.l.d_2<Y> key, Y value) {
        return (GlideRequest) super.n0(key, value);
    }

    @Override
    public GlideRequest<TranscodeType> o0(f.b.a.l.c signature) {
        return (GlideRequest) super.o0(signature);
    }

    @Override
    public GlideRequest<TranscodeType> p0(float sizeMultiplier) {
        return (GlideRequest) super.p0(sizeMultiplier);
    }

    @Override
    public GlideRequest<TranscodeType> r0(boolean skipMemoryCache) {
        return (GlideRequest) super.r0(skipMemoryCache);
    }

    @Override
    public GlideRequest<TranscodeType> u0(f.b.a.l.h_2<Bitmap> transformation) {
        return (GlideRequest) super.u0(transformation);
    }
}
