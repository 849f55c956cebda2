package com.elrivia.doctorletter.app;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.net.URL;

import bitmap.DownsampleStrategy;
import request.ImageOptions;
import request.RequestListener;

/**
 * 包装Glide的RequestBuilder，使链式调用返回的都是TypedRequestBuilder。
 * <p>
 * 修改请求选项时，如果当前选项还不是TypedRequestOptions，会先复制成TypedRequestOptions再修改。
 *
 * @param <TranscodeType> 请求最终得到的资源类型
 */
public class TypedRequestBuilder<TranscodeType> extends RequestBuilder implements Cloneable {
    TypedRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager,
                        @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    TypedRequestBuilder(@NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder a(float sizeMultiplier) {
        return thumbnail(sizeMultiplier);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder a(@Nullable RequestListener requestListener) {
        return listener(requestListener);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder a(@NonNull ImageOptions requestOptions) {
        return apply(requestOptions);
    }

    @Override
    @NonNull
    public RequestBuilder a(@Nullable RequestBuilder errorBuilder) {
        return error(errorBuilder);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder a(@NonNull TransitionOptions options) {
        return transition(options);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder a(@Nullable RequestBuilder[] thumbnails) {
        return thumbnail(thumbnails);
    }

    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> placeholder(@DrawableRes int resourceId) {
        if (a() instanceof TypedRequestOptions) {
            b = ((TypedRequestOptions) a()).placeholder(resourceId);
        } else {
            b = new TypedRequestOptions().apply(b).placeholder(resourceId);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> frame(@IntRange(from = 0L) long frameTime) {
        if (a() instanceof TypedRequestOptions) {
            b = ((TypedRequestOptions) a()).frame(frameTime);
        } else {
            b = new TypedRequestOptions().apply(b).frame(frameTime);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> theme(@Nullable Resources.Theme theme) {
        if (a() instanceof TypedRequestOptions) {
            b = ((TypedRequestOptions) a()).theme(theme);
        } else {
            b = new TypedRequestOptions().apply(b).theme(theme);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> encodeFormat(@NonNull Bitmap.CompressFormat format) {
        if (a() instanceof TypedRequestOptions) {
            b = ((TypedRequestOptions) a()).encodeFormat(format);
        } else {
            b = new TypedRequestOptions().apply(b).encodeFormat(format);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
        if (a() instanceof TypedRequestOptions) {
            b = ((TypedRequestOptions) a()).downsample(strategy);
        } else {
            b = new TypedRequestOptions().apply(b).downsample(strategy);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> priority(@NonNull Priority priority) {
        if (a() instanceof TypedRequestOptions) {
            b = ((TypedRequestOptions) a()).priority(priority);
        } else {
            b = new TypedRequestOptions().apply(b).priority(priority);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> format(@NonNull DecodeFormat format) {
        if (a() instanceof TypedRequestOptions) {
            b = ((TypedRequestOptions) a()).format(format);
        } else {
            b = new TypedRequestOptions().apply(b).format(format);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        if (a() instanceof TypedRequestOptions) {
            b = ((TypedRequestOptions) a()).diskCacheStrategy(strategy);
        } else {
            b = new TypedRequestOptions().apply(b).diskCacheStrategy(strategy);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> signature(@NonNull Key key) {
        if (a() instanceof TypedRequestOptions) {
            b = ((TypedRequestOptions) a()).signature(key);
        } else {
            b = new TypedRequestOptions().apply(b).signature(key);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public <T> TypedRequestBuilder<TranscodeType> set(@NonNull Option<T> option, @NonNull T value) {
        if (a() instanceof TypedRequestOptions) {
            b = ((TypedRequestOptions) a()).set(option, value);
        } else {
            b = new TypedRequestOptions().apply(b).set(option, value);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
        if (a() instanceof TypedRequestOptions) {
            b = ((TypedRequestOptions) a()).transform(transformation);
        } else {
            b = new TypedRequestOptions().apply(b).transform(transformation);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> decode(@NonNull Class<?> resourceClass) {
        if (a() instanceof TypedRequestOptions) {
            b = ((TypedRequestOptions) a()).decode(resourceClass);
        } else {
            b = new TypedRequestOptions().apply(b).decode(resourceClass);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public <T> TypedRequestBuilder<TranscodeType> optionalTransform(@NonNull Class<T> resourceClass,
                                                                    @NonNull Transformation<T> transformation) {
        if (a() instanceof TypedRequestOptions) {
            b = ((TypedRequestOptions) a()).optionalTransform(resourceClass, transformation);
        } else {
            b = new TypedRequestOptions().apply(b).optionalTransform(resourceClass, transformation);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean flag) {
        if (a() instanceof TypedRequestOptions) {
            b = ((TypedRequestOptions) a()).useUnlimitedSourceGeneratorsPool(flag);
        } else {
            b = new TypedRequestOptions().apply(b).useUnlimitedSourceGeneratorsPool(flag);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> transforms(@NonNull Transformation<Bitmap>... transformations) {
        if (a() instanceof TypedRequestOptions) {
            b = ((TypedRequestOptions) a()).transforms(transformations);
        } else {
            b = new TypedRequestOptions().apply(b).transforms(transformations);
        }
        return this;
    }

    @Override
    @NonNull
    @CheckResult
    public Object a(@Nullable Bitmap bitmap) {
        return load(bitmap);
    }

    @Override
    @NonNull
    @CheckResult
    public Object a(@Nullable Drawable drawable) {
        return load(drawable);
    }

    @Override
    @NonNull
    @CheckResult
    public Object a(@Nullable Uri uri) {
        return load(uri);
    }

    @Override
    @NonNull
    @CheckResult
    public Object a(@Nullable File file) {
        return load(file);
    }

    @Override
    @NonNull
    @CheckResult
    public Object a(@Nullable @RawRes @DrawableRes Integer resourceId) {
        return load(resourceId);
    }

    @Override
    @NonNull
    @CheckResult
    public Object a(@Nullable Object model) {
        return load(model);
    }

    @Override
    @NonNull
    @CheckResult
    public Object a(@Nullable String string) {
        return load(string);
    }

    @Override
    @Deprecated
    @CheckResult
    public Object a(@Nullable URL url) {
        return load(url);
    }

    @Override
    @NonNull
    @CheckResult
    public Object a(@Nullable byte[] model) {
        return load(model);
    }

    @Override
    @CheckResult
    public RequestBuilder b() {
        return copy();
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder b(@Nullable Bitmap bitmap) {
        return load(bitmap);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder b(@Nullable Drawable drawable) {
        return load(drawable);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder b(@Nullable Uri uri) {
        return load(uri);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder b(@Nullable RequestBuilder thumbnailRequest) {
        return thumbnail(thumbnailRequest);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder b(@Nullable File file) {
        return load(file);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder b(@Nullable @RawRes @DrawableRes Integer resourceId) {
        return load(resourceId);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder b(@Nullable Object model) {
        return load(model);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder b(@Nullable String string) {
        return load(string);
    }

    @Override
    @Deprecated
    @CheckResult
    public RequestBuilder b(@Nullable URL url) {
        return load(url);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder b(@Nullable byte[] model) {
        return load(model);
    }

    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float value) {
        if (a() instanceof TypedRequestOptions) {
            b = ((TypedRequestOptions) a()).sizeMultiplier(value);
        } else {
            b = new TypedRequestOptions().apply(b).sizeMultiplier(value);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> fallback(@DrawableRes int resourceId) {
        if (a() instanceof TypedRequestOptions) {
            b = ((TypedRequestOptions) a()).fallback(resourceId);
        } else {
            b = new TypedRequestOptions().apply(b).fallback(resourceId);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> listener(@Nullable RequestListener<TranscodeType> requestListener) {
        return (TypedRequestBuilder) super.a(requestListener);
    }

    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> apply(@NonNull ImageOptions requestOptions) {
        return (TypedRequestBuilder) super.a(requestOptions);
    }

    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> optionalTransform(@NonNull Transformation<Bitmap> transformation) {
        if (a() instanceof TypedRequestOptions) {
            b = ((TypedRequestOptions) a()).optionalTransform(transformation);
        } else {
            b = new TypedRequestOptions().apply(b).optionalTransform(transformation);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> options) {
        return (TypedRequestBuilder) super.a(options);
    }

    @NonNull
    @CheckResult
    public <T> TypedRequestBuilder<TranscodeType> transform(@NonNull Class<T> resourceClass,
                                                            @NonNull Transformation<T> transformation) {
        if (a() instanceof TypedRequestOptions) {
            b = ((TypedRequestOptions) a()).transform(resourceClass, transformation);
        } else {
            b = new TypedRequestOptions().apply(b).transform(resourceClass, transformation);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> useAnimationPool(boolean flag) {
        if (a() instanceof TypedRequestOptions) {
            b = ((TypedRequestOptions) a()).useAnimationPool(flag);
        } else {
            b = new TypedRequestOptions().apply(b).useAnimationPool(flag);
        }
        return this;
    }

    @SafeVarargs
    @NonNull
    @CheckResult
    public final TypedRequestBuilder<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType>... thumbnails) {
        return (TypedRequestBuilder) super.a(thumbnails);
    }

    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> thumbnail(float sizeMultiplier) {
        return (TypedRequestBuilder) super.a(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> error(@DrawableRes int resourceId) {
        if (a() instanceof TypedRequestOptions) {
            b = ((TypedRequestOptions) a()).error(resourceId);
        } else {
            b = new TypedRequestOptions().apply(b).error(resourceId);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> load(@Nullable Bitmap bitmap) {
        return (TypedRequestBuilder) super.b(bitmap);
    }

    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> placeholder(@Nullable Drawable drawable) {
        if (a() instanceof TypedRequestOptions) {
            b = ((TypedRequestOptions) a()).placeholder(drawable);
        } else {
            b = new TypedRequestOptions().apply(b).placeholder(drawable);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> load(@Nullable Uri uri) {
        return (TypedRequestBuilder) super.b(uri);
    }

    @NonNull
    public TypedRequestBuilder<TranscodeType> error(@Nullable RequestBuilder<TranscodeType> errorBuilder) {
        return (TypedRequestBuilder) super.a(errorBuilder);
    }

    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> load(@Nullable File file) {
        return (TypedRequestBuilder) super.b(file);
    }

    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> load(@Nullable @RawRes @DrawableRes Integer resourceId) {
        return (TypedRequestBuilder) super.b(resourceId);
    }

    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> load(@Nullable Object model) {
        return (TypedRequestBuilder) super.b(model);
    }

    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> load(@Nullable String string) {
        return (TypedRequestBuilder) super.b(string);
    }

    @Deprecated
    @CheckResult
    public TypedRequestBuilder<TranscodeType> load(@Nullable URL url) {
        return (TypedRequestBuilder) super.b(url);
    }

    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> onlyRetrieveFromCache(boolean flag) {
        if (a() instanceof TypedRequestOptions) {
            b = ((TypedRequestOptions) a()).onlyRetrieveFromCache(flag);
        } else {
            b = new TypedRequestOptions().apply(b).onlyRetrieveFromCache(flag);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> load(@Nullable byte[] model) {
        return (TypedRequestBuilder) super.b(model);
    }

    @Override
    @CheckResult
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> override(int size) {
        if (a() instanceof TypedRequestOptions) {
            b = ((TypedRequestOptions) a()).override(size);
        } else {
            b = new TypedRequestOptions().apply(b).override(size);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> fallback(@Nullable Drawable drawable) {
        if (a() instanceof TypedRequestOptions) {
            b = ((TypedRequestOptions) a()).fallback(drawable);
        } else {
            b = new TypedRequestOptions().apply(b).fallback(drawable);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType> thumbnailRequest) {
        return (TypedRequestBuilder) super.b(thumbnailRequest);
    }

    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> skipMemoryCache(boolean skip) {
        if (a() instanceof TypedRequestOptions) {
            b = ((TypedRequestOptions) a()).skipMemoryCache(skip);
        } else {
            b = new TypedRequestOptions().apply(b).skipMemoryCache(skip);
        }
        return this;
    }

    @Override
    @NonNull
    @CheckResult
    protected RequestBuilder e() {
        return getDownloadOnlyRequest();
    }

    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> encodeQuality(@IntRange(from = 0L, to = 100L) int quality) {
        if (a() instanceof TypedRequestOptions) {
            b = ((TypedRequestOptions) a()).encodeQuality(quality);
        } else {
            b = new TypedRequestOptions().apply(b).encodeQuality(quality);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> override(int width, int height) {
        if (a() instanceof TypedRequestOptions) {
            b = ((TypedRequestOptions) a()).override(width, height);
        } else {
            b = new TypedRequestOptions().apply(b).override(width, height);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> error(@Nullable Drawable drawable) {
        if (a() instanceof TypedRequestOptions) {
            b = ((TypedRequestOptions) a()).error(drawable);
        } else {
            b = new TypedRequestOptions().apply(b).error(drawable);
        }
        return this;
    }

    @NonNull
    @CheckResult
    protected TypedRequestBuilder<File> getDownloadOnlyRequest() {
        return new TypedRequestBuilder<>(File.class, this).apply(a);
    }

    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> timeout(@IntRange(from = 0L) int timeoutMs) {
        if (a() instanceof TypedRequestOptions) {
            b = ((TypedRequestOptions) a()).timeout(timeoutMs);
        } else {
            b = new TypedRequestOptions().apply(b).timeout(timeoutMs);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> load(@Nullable Drawable drawable) {
        return (TypedRequestBuilder) super.b(drawable);
    }

    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> disallowHardwareConfig() {
        if (a() instanceof TypedRequestOptions) {
            b = ((TypedRequestOptions) a()).disallowHardwareConfig();
        } else {
            b = new TypedRequestOptions().apply(b).disallowHardwareConfig();
        }
        return this;
    }

    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> optionalCenterCrop() {
        if (a() instanceof TypedRequestOptions) {
            b = ((TypedRequestOptions) a()).optionalCenterCrop();
        } else {
            b = new TypedRequestOptions().apply(b).optionalCenterCrop();
        }
        return this;
    }

    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> centerCrop() {
        if (a() instanceof TypedRequestOptions) {
            b = ((TypedRequestOptions) a()).centerCrop();
        } else {
            b = new TypedRequestOptions().apply(b).centerCrop();
        }
        return this;
    }

    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> optionalFitCenter() {
        if (a() instanceof TypedRequestOptions) {
            b = ((TypedRequestOptions) a()).optionalFitCenter();
        } else {
            b = new TypedRequestOptions().apply(b).optionalFitCenter();
        }
        return this;
    }

    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> fitCenter() {
        if (a() instanceof TypedRequestOptions) {
            b = ((TypedRequestOptions) a()).fitCenter();
        } else {
            b = new TypedRequestOptions().apply(b).fitCenter();
        }
        return this;
    }

    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> optionalCenterInside() {
        if (a() instanceof TypedRequestOptions) {
            b = ((TypedRequestOptions) a()).optionalCenterInside();
        } else {
            b = new TypedRequestOptions().apply(b).optionalCenterInside();
        }
        return this;
    }

    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> centerInside() {
        if (a() instanceof TypedRequestOptions) {
            b = ((TypedRequestOptions) a()).centerInside();
        } else {
            b = new TypedRequestOptions().apply(b).centerInside();
        }
        return this;
    }

    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> optionalCircleCrop() {
        if (a() instanceof TypedRequestOptions) {
            b = ((TypedRequestOptions) a()).optionalCircleCrop();
        } else {
            b = new TypedRequestOptions().apply(b).optionalCircleCrop();
        }
        return this;
    }

    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> circleCrop() {
        if (a() instanceof TypedRequestOptions) {
            b = ((TypedRequestOptions) a()).circleCrop();
        } else {
            b = new TypedRequestOptions().apply(b).circleCrop();
        }
        return this;
    }

    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> dontTransform() {
        if (a() instanceof TypedRequestOptions) {
            b = ((TypedRequestOptions) a()).dontTransform();
        } else {
            b = new TypedRequestOptions().apply(b).dontTransform();
        }
        return this;
    }

    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> dontAnimate() {
        if (a() instanceof TypedRequestOptions) {
            b = ((TypedRequestOptions) a()).dontAnimate();
        } else {
            b = new TypedRequestOptions().apply(b).dontAnimate();
        }
        return this;
    }

    @CheckResult
    public TypedRequestBuilder<TranscodeType> copy() {
        return (TypedRequestBuilder) super.b();
    }
}
