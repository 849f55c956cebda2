/*
 * Gives each RequestOptions setter listed here the return type TypedRequestOptions, so a chain of
 * calls keeps this type. Each override only calls the superclass method with the same arguments
 * and casts the result. The cast holds as long as Glide hands back the receiver or a copy of the
 * same runtime class, so no option logic lives here. The @CheckResult marks mean a caller must use
 * the returned object rather than assume the receiver changed.
 */
package com.elrivia.doctorletter.app;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * The app's own request options: Glide's RequestOptions whose setters return TypedRequestOptions,
 * the type TypedRequestBuilder and GlideRequests keep their options in.
 */
public final class TypedRequestOptions extends RequestOptions {

    /**
     * Scales the loaded size by this factor; the annotation limits it to 0 to 1.
     */
    @Override
    @NonNull
    @CheckResult
    public TypedRequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float value) {
        return (TypedRequestOptions) super.sizeMultiplier(value);
    }

    @Override
    @NonNull
    @CheckResult
    public TypedRequestOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
        return (TypedRequestOptions) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    @Override
    @NonNull
    @CheckResult
    public TypedRequestOptions useAnimationPool(boolean flag) {
        return (TypedRequestOptions) super.useAnimationPool(flag);
    }

    /**
     * With true, a load that is not already cached fails instead of fetching the source.
     */
    @Override
    @NonNull
    @CheckResult
    public TypedRequestOptions onlyRetrieveFromCache(boolean flag) {
        return (TypedRequestOptions) super.onlyRetrieveFromCache(flag);
    }

    @Override
    @NonNull
    @CheckResult
    public TypedRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (TypedRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    @NonNull
    @CheckResult
    public TypedRequestOptions priority(@NonNull Priority priority) {
        return (TypedRequestOptions) super.priority(priority);
    }

    /**
     * The placeholder shows while the load runs, the fallback when the model is null, and the
     * error drawable when the load fails.
     */
    @Override
    @NonNull
    @CheckResult
    public TypedRequestOptions placeholder(@Nullable Drawable drawable) {
        return (TypedRequestOptions) super.placeholder(drawable);
    }

    @Override
    @NonNull
    @CheckResult
    public TypedRequestOptions placeholder(@DrawableRes int resourceId) {
        return (TypedRequestOptions) super.placeholder(resourceId);
    }

    @Override
    @NonNull
    @CheckResult
    public TypedRequestOptions fallback(@Nullable Drawable drawable) {
        return (TypedRequestOptions) super.fallback(drawable);
    }

    @Override
    @NonNull
    @CheckResult
    public TypedRequestOptions fallback(@DrawableRes int resourceId) {
        return (TypedRequestOptions) super.fallback(resourceId);
    }

    @Override
    @NonNull
    @CheckResult
    public TypedRequestOptions error(@Nullable Drawable drawable) {
        return (TypedRequestOptions) super.error(drawable);
    }

    @Override
    @NonNull
    @CheckResult
    public TypedRequestOptions error(@DrawableRes int resourceId) {
        return (TypedRequestOptions) super.error(resourceId);
    }

    /**
     * The theme used when drawables given by resource id are resolved.
     */
    @Override
    @NonNull
    @CheckResult
    public TypedRequestOptions theme(@Nullable Resources.Theme theme) {
        return (TypedRequestOptions) super.theme(theme);
    }

    /**
     * With true, this load neither reads nor writes the memory cache.
     */
    @Override
    @NonNull
    @CheckResult
    public TypedRequestOptions skipMemoryCache(boolean skip) {
        return (TypedRequestOptions) super.skipMemoryCache(skip);
    }

    @Override
    @NonNull
    @CheckResult
    public TypedRequestOptions override(int width, int height) {
        return (TypedRequestOptions) super.override(width, height);
    }

    /**
     * Same as override(size, size): a square target size.
     */
    @Override
    @NonNull
    @CheckResult
    public TypedRequestOptions override(int size) {
        return (TypedRequestOptions) super.override(size);
    }

    /**
     * The key is mixed into the cache key, so a new key makes Glide load again instead of reusing
     * the cached result.
     */
    @Override
    @NonNull
    @CheckResult
    public TypedRequestOptions signature(@NonNull Key key) {
        return (TypedRequestOptions) super.signature(key);
    }

    @Override
    @NonNull
    @CheckResult
    public <T> TypedRequestOptions set(@NonNull Option<T> option, @NonNull T value) {
        return (TypedRequestOptions) super.set(option, value);
    }

    @Override
    @NonNull
    @CheckResult
    public TypedRequestOptions decode(@NonNull Class<?> resourceClass) {
        return (TypedRequestOptions) super.decode(resourceClass);
    }

    @Override
    @NonNull
    @CheckResult
    public TypedRequestOptions encodeFormat(@NonNull Bitmap.CompressFormat format) {
        return (TypedRequestOptions) super.encodeFormat(format);
    }

    /**
     * Quality used when bitmaps are encoded, 0 to 100 by the annotation.
     */
    @Override
    @NonNull
    @CheckResult
    public TypedRequestOptions encodeQuality(@IntRange(from = 0L, to = 100L) int quality) {
        return (TypedRequestOptions) super.encodeQuality(quality);
    }

    /**
     * Which frame of a video to decode, as a time that must not be negative.
     */
    @Override
    @NonNull
    @CheckResult
    public TypedRequestOptions frame(@IntRange(from = 0L) long frameTime) {
        return (TypedRequestOptions) super.frame(frameTime);
    }

    @Override
    @NonNull
    @CheckResult
    public TypedRequestOptions format(@NonNull DecodeFormat format) {
        return (TypedRequestOptions) super.format(format);
    }

    @Override
    @NonNull
    @CheckResult
    public TypedRequestOptions disallowHardwareConfig() {
        return (TypedRequestOptions) super.disallowHardwareConfig();
    }

    @Override
    @NonNull
    @CheckResult
    public TypedRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (TypedRequestOptions) super.downsample(strategy);
    }

    /**
     * Timeout in milliseconds for the load; the annotation rules out negatives.
     */
    @Override
    @NonNull
    @CheckResult
    public TypedRequestOptions timeout(@IntRange(from = 0L) int timeoutMs) {
        return (TypedRequestOptions) super.timeout(timeoutMs);
    }

    /**
     * The optional forms skip resource types with no matching transformation; the plain forms make
     * the transformation required, so such a load fails instead.
     */
    @Override
    @NonNull
    @CheckResult
    public TypedRequestOptions optionalCenterCrop() {
        return (TypedRequestOptions) super.optionalCenterCrop();
    }

    @Override
    @NonNull
    @CheckResult
    public TypedRequestOptions centerCrop() {
        return (TypedRequestOptions) super.centerCrop();
    }

    @Override
    @NonNull
    @CheckResult
    public TypedRequestOptions optionalFitCenter() {
        return (TypedRequestOptions) super.optionalFitCenter();
    }

    @Override
    @NonNull
    @CheckResult
    public TypedRequestOptions fitCenter() {
        return (TypedRequestOptions) super.fitCenter();
    }

    @Override
    @NonNull
    @CheckResult
    public TypedRequestOptions optionalCenterInside() {
        return (TypedRequestOptions) super.optionalCenterInside();
    }

    @Override
    @NonNull
    @CheckResult
    public TypedRequestOptions centerInside() {
        return (TypedRequestOptions) super.centerInside();
    }

    @Override
    @NonNull
    @CheckResult
    public TypedRequestOptions optionalCircleCrop() {
        return (TypedRequestOptions) super.optionalCircleCrop();
    }

    @Override
    @NonNull
    @CheckResult
    public TypedRequestOptions circleCrop() {
        return (TypedRequestOptions) super.circleCrop();
    }

    @Override
    @NonNull
    @CheckResult
    public TypedRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return (TypedRequestOptions) super.transform(transformation);
    }

    @Override
    @NonNull
    @CheckResult
    public TypedRequestOptions optionalTransform(@NonNull Transformation<Bitmap> transformation) {
        return (TypedRequestOptions) super.optionalTransform(transformation);
    }

    @Override
    @NonNull
    @CheckResult
    public <T> TypedRequestOptions optionalTransform(@NonNull Class<T> resourceClass, @NonNull Transformation<T> transformation) {
        return (TypedRequestOptions) super.optionalTransform(resourceClass, transformation);
    }

    @Override
    @NonNull
    @CheckResult
    public <T> TypedRequestOptions transform(@NonNull Class<T> resourceClass, @NonNull Transformation<T> transformation) {
        return (TypedRequestOptions) super.transform(resourceClass, transformation);
    }

    /**
     * Removes the transformations set so far.
     */
    @Override
    @NonNull
    @CheckResult
    public TypedRequestOptions dontTransform() {
        return (TypedRequestOptions) super.dontTransform();
    }

    /**
     * Turns off the transition animation when the resource is shown.
     */
    @Override
    @NonNull
    @CheckResult
    public TypedRequestOptions dontAnimate() {
        return (TypedRequestOptions) super.dontAnimate();
    }

    /**
     * Copies the options that other has set onto this object; where both set one, the value from
     * other wins.
     */
    @Override
    @NonNull
    @CheckResult
    public TypedRequestOptions apply(@NonNull RequestOptions other) {
        return (TypedRequestOptions) super.apply(other);
    }

    @SafeVarargs
    @Override
    @NonNull
    @CheckResult
    public final TypedRequestOptions transforms(@NonNull Transformation<Bitmap>... transformations) {
        return (TypedRequestOptions) super.transforms(transformations);
    }
}
