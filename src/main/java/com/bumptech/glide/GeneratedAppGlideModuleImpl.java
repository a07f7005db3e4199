/*
 * Acts as the single entry point through which Glide reaches the app's module. One module instance
 * is made in the constructor, and the three configuration callbacks forward to it unchanged. Glide
 * also asks this class which discovered modules to skip and how to build request managers, and
 * every manager it builds is a new GlideRequests.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.solrovia.app.common.utils.SolroviaGlideModule;

import java.util.Collections;
import java.util.Set;

import app.glide.ext.GlideRequests;

/**
 * The class Glide's annotation processor generates for the app's AppGlideModule
 * (SolroviaGlideModule). Glide looks it up by this name; it hands Glide the module and makes every
 * request manager a GlideRequests, which GlideApp's casts rely on.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final SolroviaGlideModule appGlideModule;

    /**
     * Glide creates this class reflectively through a constructor taking a Context, so the
     * signature has to stay as it is.
     */
    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new SolroviaGlideModule();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // The app module adds no override, so AppGlideModule's default of true applies and Glide
        // also reads modules declared in the manifest.
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // The set is empty, so no discovered module is left out.
        return Collections.emptySet();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return new RequestManagerRetriever.RequestManagerFactory() {
            @NonNull
            @Override
            public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                    @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
                return new GlideRequests(glide, lifecycle, treeNode, context);
            }
        };
    }
}
