/*
 * Gives callers a Glide request manager whose builders and default options use the app's own
 * TypedRequestBuilder and TypedRequestOptions types. Each overridden superclass entry point (as,
 * asBitmap, load, download and the rest) forwards to a separately named method. That method calls
 * the superclass version and casts its result, so no override ever calls itself. The casts hold
 * because the superclass creates its builders through as(Class), which is overridden here to
 * return the TypedRequestBuilder from asResource. setRequestOptions keeps the stored default
 * options in the TypedRequestOptions type.
 */
package com.elrivia.doctorletter.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;

import com.bumptech.glide.manager.RequestManagerTreeNode;

import com.bumptech.glide.RequestManager;

import java.io.File;
import java.net.URL;

public class GlideRequests extends RequestManager {

    /**
     * Takes the same four collaborators as RequestManager and passes them on unchanged; asResource
     * later hands the inherited glide and context fields to each new builder.
     */
    public GlideRequests(@NonNull com.bumptech.glide.Glide glide,
                            @NonNull com.bumptech.glide.manager.Lifecycle lifecycle,
                            @NonNull RequestManagerTreeNode treeNode,
                            @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @NonNull
    @CheckResult
    public <ResourceType> TypedRequestBuilder<ResourceType> asResource(@NonNull Class<ResourceType> resourceClass) {
        // Creates a new builder on every call, bound to this manager. The other builder factories
        // reach this constructor through the overridden as(Class), so this is where every typed
        // builder here is made.
        return new com.elrivia.doctorletter.app.TypedRequestBuilder<>(glide, this, resourceClass, context);
    }

    @NonNull
    @CheckResult
    public TypedRequestBuilder<Drawable> buildBitmapRequest(@Nullable  Bitmap bitmap) {
        // Calls super.load rather than load because load(Bitmap) is overridden to call this method
        // and would recurse. The superclass obtains its Drawable builder through as(Class), which
        // is what makes the cast valid.
        return (TypedRequestBuilder<Drawable>) super.load(bitmap);
    }

    @NonNull
    @CheckResult
    public TypedRequestBuilder<Drawable> buildDrawableRequest(@Nullable Drawable drawable) {
        return (TypedRequestBuilder<Drawable>) super.load(drawable);
    }

    @NonNull
    @CheckResult
    public TypedRequestBuilder<Drawable> buildUriRequest(@Nullable  Uri uri) {
        return (TypedRequestBuilder<Drawable>) super.load(uri);
    }

    @NonNull
    @CheckResult
    public TypedRequestBuilder<Drawable> buildFileRequest(@Nullable File file) {
        return (TypedRequestBuilder<Drawable>) super.load(file);
    }

    @NonNull
    @CheckResult
    public TypedRequestBuilder<Drawable> buildResourceIdRequest(@Nullable @RawRes @DrawableRes Integer resourceId) {
        // The Integer is expected to name a raw or drawable resource, as the annotations mark.
        return (TypedRequestBuilder<Drawable>) super.load(resourceId);
    }

    @NonNull
    @CheckResult
    public TypedRequestBuilder<Drawable> buildStringRequest(@Nullable String string) {
        return (TypedRequestBuilder<Drawable>) super.load(string);
    }

    @Deprecated
    @CheckResult
    public TypedRequestBuilder<Drawable> buildUrlRequest(@Nullable URL url) {
        // Marked deprecated like the load(URL) override that forwards here; a URL goes through the
        // same Drawable request path as the other models.
        return (TypedRequestBuilder<Drawable>) super.load(url);
    }

    @NonNull
    @CheckResult
    public TypedRequestBuilder<Drawable> buildBytesRequest(@Nullable byte[] bytes) {
        return (TypedRequestBuilder<Drawable>) super.load(bytes);
    }

    @NonNull
    @CheckResult
    public TypedRequestBuilder<Drawable> buildObjectRequest(@Nullable Object model) {
        // Java picks an overload by static type, so a String held in an Object variable lands here
        // rather than in buildStringRequest.
        return (TypedRequestBuilder<Drawable>) super.load(model);
    }

    @NonNull
    public GlideRequests applyOptions(@NonNull com.bumptech.glide.request.RequestOptions options) {
        // Merges the given options into the existing defaults. The cast holds because the
        // superclass method returns this manager itself, and the GlideRequests return type lets
        // calls chain into the typed methods.
        return (GlideRequests) super.applyDefaultRequestOptions(options);
    }

    @NonNull
    @CheckResult
    public TypedRequestBuilder<File> downloadOnlyFile(@Nullable Object model) {
        // Yields a File builder for the model; the superclass reaches it through the overridden
        // downloadOnly, so the result is already typed.
        return (TypedRequestBuilder<File>) super.download(model);
    }

    @NonNull
    public GlideRequests addOptions(@NonNull com.bumptech.glide.request.RequestOptions options) {
        // Replaces the defaults rather than merging them. The superclass stores them through
        // setRequestOptions, which this class overrides.
        return (GlideRequests) super.setDefaultRequestOptions(options);
    }

    @NonNull
    @CheckResult
    public TypedRequestBuilder<Bitmap> asBitmapRequest() {
        return (TypedRequestBuilder<Bitmap>) super.asBitmap();
    }

    @NonNull
    @CheckResult
    public TypedRequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable> asGifRequest() {
        return (TypedRequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable>) super.asGif();
    }

    @NonNull
    @CheckResult
    public TypedRequestBuilder<Drawable> asDrawableRequest() {
        return (TypedRequestBuilder<Drawable>) super.asDrawable();
    }

    @NonNull
    @CheckResult
    public TypedRequestBuilder<File> asFileRequest() {
        return (TypedRequestBuilder<File>) super.asFile();
    }

    @NonNull
    @CheckResult
    public TypedRequestBuilder<File> downloadOnlyRequest() {
        return (TypedRequestBuilder<File>) super.downloadOnly();
    }

    @NonNull
    @CheckResult
    @Override
    public com.bumptech.glide.RequestBuilder asBitmap() {
        // Overrides keep the raw RequestBuilder return type declared by the superclass, while the
        // typed variants keep the generic result for callers that hold a GlideRequests.
        return asBitmapRequest();
    }

    @NonNull
    @CheckResult
    @Override
    public com.bumptech.glide.RequestBuilder asGif() {
        return asGifRequest();
    }

    @NonNull
    @CheckResult
    @Override
    public com.bumptech.glide.RequestBuilder asDrawable() {
        return asDrawableRequest();
    }

    @NonNull
    @CheckResult
    @Override
    public com.bumptech.glide.RequestBuilder asFile() {
        return asFileRequest();
    }

    @NonNull
    @CheckResult
    @Override
    public com.bumptech.glide.RequestBuilder downloadOnly() {
        return downloadOnlyRequest();
    }

    @NonNull
    @CheckResult
    @Override
    public com.bumptech.glide.RequestBuilder as(@NonNull Class resourceClass) {
        // The raw Class parameter matches the superclass signature, and superclass builder
        // factories reach asResource through this method.
        return asResource(resourceClass);
    }

    @NonNull
    @CheckResult
    @Override
    public com.bumptech.glide.RequestBuilder load(@Nullable Bitmap bitmap) {
        return buildBitmapRequest(bitmap);
    }

    @NonNull
    @CheckResult
    @Override
    public com.bumptech.glide.RequestBuilder load(@Nullable Drawable drawable) {
        return buildDrawableRequest(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public com.bumptech.glide.RequestBuilder load(@Nullable File file) {
        return buildFileRequest(file);
    }

    @NonNull
    @CheckResult
    @Override
    public com.bumptech.glide.RequestBuilder load(@Nullable @RawRes @DrawableRes Integer resourceId) {
        return buildResourceIdRequest(resourceId);
    }

    @NonNull
    @CheckResult
    @Override
    public com.bumptech.glide.RequestBuilder load(@Nullable String string) {
        return buildStringRequest(string);
    }

    @Deprecated
    @CheckResult
    @Override
    public com.bumptech.glide.RequestBuilder load(@Nullable URL url) {
        return buildUrlRequest(url);
    }

    @NonNull
    @CheckResult
    @Override
    public com.bumptech.glide.RequestBuilder load(@Nullable Uri uri) {
        return buildUriRequest(uri);
    }

    @NonNull
    @CheckResult
    @Override
    public com.bumptech.glide.RequestBuilder load(@Nullable byte[] model) {
        return buildBytesRequest(model);
    }

    @NonNull
    @CheckResult
    @Override
    public com.bumptech.glide.RequestBuilder load(@Nullable Object model) {
        return buildObjectRequest(model);
    }

    @NonNull
    @Override
    public RequestManager applyDefaultRequestOptions(@NonNull com.bumptech.glide.request.RequestOptions options) {
        // Both option overrides return whatever the typed variants return, which is this same
        // manager.
        return applyOptions(options);
    }

    @NonNull
    @CheckResult
    @Override
    public com.bumptech.glide.RequestBuilder download(@Nullable Object model) {
        return downloadOnlyFile(model);
    }

    @NonNull
    @Override
    public RequestManager setDefaultRequestOptions(@NonNull com.bumptech.glide.request.RequestOptions options) {
        return addOptions(options);
    }

    /**
     * Wraps options that are not already the app's own options type before storing them.
     */
    @Override
    protected void setRequestOptions(@NonNull com.bumptech.glide.request.RequestOptions requestOptions) {
        // Options already in the app type are stored as they are; any other options are copied
        // into a new TypedRequestOptions through apply. For example, a plain RequestOptions with a
        // placeholder set is stored as a TypedRequestOptions carrying that placeholder.
        if (requestOptions instanceof TypedRequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            super.setRequestOptions(new TypedRequestOptions().apply(requestOptions));
        }
    }

}
