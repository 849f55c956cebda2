/*
 * Subclasses Glide's RequestBuilder so that the option setters and load overloads declared here
 * hand back the typed builder instead of the base type. Each setter checks what the parent's
 * getMutableOptions() returns. If it is a TypedRequestOptions, the call is made on it. Otherwise a
 * new TypedRequestOptions is created, the current requestOptions field is copied into it through
 * apply, and the change is made on that copy. In both cases the result is stored back into the
 * inherited requestOptions field, which is the only state these methods share, and this builder is
 * returned for chaining. Calls that do not touch options, such as load, listener, thumbnail,
 * transition and error with a builder, go to the parent and only cast its return value.
 */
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

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.RequestListener;

/**
 * 包装Glide的RequestBuilder，使链式调用返回的都是TypedRequestBuilder。
 * <p>
 * 修改请求选项时，如果当前选项还不是TypedRequestOptions，会先复制成TypedRequestOptions再修改。
 *
 * @param <TranscodeType> 请求最终得到的资源类型
 */
public class TypedRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Package-private, so only code in this package can create a builder from a Glide instance, a
     * request manager and a context; it adds nothing to the parent constructor.
     */
    TypedRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager,
                        @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Creates a builder for another result class that starts from the settings of other;
     * getDownloadOnlyRequest uses it to turn this builder into one that yields a File.
     */
    TypedRequestBuilder(@NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    /**
     * Template for every setter below. The instanceof test guards the cast on the next line.
     * Example: a builder whose options are plain RequestOptions with centerCrop set takes the else
     * branch and ends up with a new TypedRequestOptions holding both centerCrop and this
     * placeholder id. From then on the field holds a typed instance, and later setters can take
     * the first branch.
     */
    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> placeholder(@DrawableRes int resourceId) {
        if (getMutableOptions() instanceof TypedRequestOptions) {
            requestOptions = ((TypedRequestOptions) getMutableOptions()).placeholder(resourceId);
        } else {
            // The copy is taken from the requestOptions field, not from getMutableOptions(). After
            // the assignment this builder no longer refers to the previous options object.
            requestOptions = new TypedRequestOptions().apply(requestOptions).placeholder(resourceId);
        }
        return this;
    }

    /**
     * frameTime is annotated as non-negative, but that annotation is only a lint hint; nothing
     * here checks the value before it reaches the options.
     */
    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> frame(@IntRange(from = 0L) long frameTime) {
        if (getMutableOptions() instanceof TypedRequestOptions) {
            requestOptions = ((TypedRequestOptions) getMutableOptions()).frame(frameTime);
        } else {
            requestOptions = new TypedRequestOptions().apply(requestOptions).frame(frameTime);
        }
        return this;
    }

    /**
     * theme may be null and is passed on as is. Even with null, a builder whose options are not
     * yet typed still goes through the copying branch, so its options object is replaced.
     */
    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> theme(@Nullable Resources.Theme theme) {
        if (getMutableOptions() instanceof TypedRequestOptions) {
            requestOptions = ((TypedRequestOptions) getMutableOptions()).theme(theme);
        } else {
            requestOptions = new TypedRequestOptions().apply(requestOptions).theme(theme);
        }
        return this;
    }

    /**
     * Format and quality are set by separate calls, this one and encodeQuality further down. Each
     * call converts the options on its own, so calling them in either order leaves a
     * TypedRequestOptions in the field.
     */
    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> encodeFormat(@NonNull Bitmap.CompressFormat format) {
        if (getMutableOptions() instanceof TypedRequestOptions) {
            requestOptions = ((TypedRequestOptions) getMutableOptions()).encodeFormat(format);
        } else {
            requestOptions = new TypedRequestOptions().apply(requestOptions).encodeFormat(format);
        }
        return this;
    }

    /**
     * The strategy goes straight into the typed options; nothing here compares it with the
     * transforms set by fitCenter, centerCrop and the others.
     */
    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
        if (getMutableOptions() instanceof TypedRequestOptions) {
            requestOptions = ((TypedRequestOptions) getMutableOptions()).downsample(strategy);
        } else {
            requestOptions = new TypedRequestOptions().apply(requestOptions).downsample(strategy);
        }
        return this;
    }

    /**
     * Same pattern; the priority enum value is forwarded without checks.
     */
    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> priority(@NonNull Priority priority) {
        if (getMutableOptions() instanceof TypedRequestOptions) {
            requestOptions = ((TypedRequestOptions) getMutableOptions()).priority(priority);
        } else {
            requestOptions = new TypedRequestOptions().apply(requestOptions).priority(priority);
        }
        return this;
    }

    /**
     * The decode format is stored only in the options; the builder keeps no separate copy.
     */
    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> format(@NonNull DecodeFormat format) {
        if (getMutableOptions() instanceof TypedRequestOptions) {
            requestOptions = ((TypedRequestOptions) getMutableOptions()).format(format);
        } else {
            requestOptions = new TypedRequestOptions().apply(requestOptions).format(format);
        }
        return this;
    }

    /**
     * The strategy object is handed to the options unchanged.
     */
    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        if (getMutableOptions() instanceof TypedRequestOptions) {
            requestOptions = ((TypedRequestOptions) getMutableOptions()).diskCacheStrategy(strategy);
        } else {
            requestOptions = new TypedRequestOptions().apply(requestOptions).diskCacheStrategy(strategy);
        }
        return this;
    }

    /**
     * The key is passed to the options as given; this builder holds no reference of its own to it.
     */
    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> signature(@NonNull Key key) {
        if (getMutableOptions() instanceof TypedRequestOptions) {
            requestOptions = ((TypedRequestOptions) getMutableOptions()).signature(key);
        } else {
            requestOptions = new TypedRequestOptions().apply(requestOptions).signature(key);
        }
        return this;
    }

    /**
     * Generic over the option's value type, so the compiler ties value to option; the pair is
     * forwarded without further checks.
     */
    @NonNull
    @CheckResult
    public <T> TypedRequestBuilder<TranscodeType> set(@NonNull Option<T> option, @NonNull T value) {
        if (getMutableOptions() instanceof TypedRequestOptions) {
            requestOptions = ((TypedRequestOptions) getMutableOptions()).set(option, value);
        } else {
            requestOptions = new TypedRequestOptions().apply(requestOptions).set(option, value);
        }
        return this;
    }

    /**
     * Bitmap-only overload; the Class-keyed transform further down covers other resource types.
     */
    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
        if (getMutableOptions() instanceof TypedRequestOptions) {
            requestOptions = ((TypedRequestOptions) getMutableOptions()).transform(transformation);
        } else {
            requestOptions = new TypedRequestOptions().apply(requestOptions).transform(transformation);
        }
        return this;
    }

    /**
     * resourceClass is a wildcard Class, so any class compiles here; the typed options receive it
     * unchanged.
     */
    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> decode(@NonNull Class<?> resourceClass) {
        if (getMutableOptions() instanceof TypedRequestOptions) {
            requestOptions = ((TypedRequestOptions) getMutableOptions()).decode(resourceClass);
        } else {
            requestOptions = new TypedRequestOptions().apply(requestOptions).decode(resourceClass);
        }
        return this;
    }

    /**
     * Class-keyed optional variant; the compiler ties the transformation's type parameter to
     * resourceClass.
     */
    @NonNull
    @CheckResult
    public <T> TypedRequestBuilder<TranscodeType> optionalTransform(@NonNull Class<T> resourceClass,
                                                                    @NonNull Transformation<T> transformation) {
        if (getMutableOptions() instanceof TypedRequestOptions) {
            requestOptions = ((TypedRequestOptions) getMutableOptions()).optionalTransform(resourceClass, transformation);
        } else {
            requestOptions = new TypedRequestOptions().apply(requestOptions).optionalTransform(resourceClass, transformation);
        }
        return this;
    }

    /**
     * A boolean switch forwarded to the options; passing false still converts untyped options.
     */
    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean flag) {
        if (getMutableOptions() instanceof TypedRequestOptions) {
            requestOptions = ((TypedRequestOptions) getMutableOptions()).useUnlimitedSourceGeneratorsPool(flag);
        } else {
            requestOptions = new TypedRequestOptions().apply(requestOptions).useUnlimitedSourceGeneratorsPool(flag);
        }
        return this;
    }

    /**
     * The varargs array reaches the options as one array. A call with no arguments still runs the
     * conversion branch.
     */
    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> transforms(@NonNull Transformation<Bitmap>... transformations) {
        if (getMutableOptions() instanceof TypedRequestOptions) {
            requestOptions = ((TypedRequestOptions) getMutableOptions()).transforms(transformations);
        } else {
            requestOptions = new TypedRequestOptions().apply(requestOptions).transforms(transformations);
        }
        return this;
    }

    /**
     * Narrows the return type and delegates to copy. copy calls the parent's clone rather than
     * this method; otherwise the two would call each other until the stack overflowed.
     */
    @Override
    @CheckResult
    public TypedRequestBuilder<TranscodeType> clone() {
        return copy();
    }

    /**
     * The multiplier scales the target size. For example, 0.5 on a 400 by 200 target gives a 200
     * by 100 load. The 0 to 1 range is only annotated, not checked.
     */
    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float value) {
        if (getMutableOptions() instanceof TypedRequestOptions) {
            requestOptions = ((TypedRequestOptions) getMutableOptions()).sizeMultiplier(value);
        } else {
            requestOptions = new TypedRequestOptions().apply(requestOptions).sizeMultiplier(value);
        }
        return this;
    }

    /**
     * Resource-id overload; the Drawable overload further down is a separate call on the options.
     */
    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> fallback(@DrawableRes int resourceId) {
        if (getMutableOptions() instanceof TypedRequestOptions) {
            requestOptions = ((TypedRequestOptions) getMutableOptions()).fallback(resourceId);
        } else {
            requestOptions = new TypedRequestOptions().apply(requestOptions).fallback(resourceId);
        }
        return this;
    }

    /**
     * The listener belongs to the builder, not to the options, so the call goes to the parent. The
     * raw cast only narrows the type and throws ClassCastException if the parent returns an object
     * that is not a TypedRequestBuilder.
     */
    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> listener(@Nullable RequestListener<TranscodeType> requestListener) {
        return (TypedRequestBuilder) super.listener(requestListener);
    }

    /**
     * Merges the given options through the parent. Nothing here converts the merged result; if the
     * field then holds another type, the next setter copies it into a new TypedRequestOptions.
     */
    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> apply(@NonNull RequestOptions requestOptions) {
        return (TypedRequestBuilder) super.apply(requestOptions);
    }

    /**
     * Bitmap-only optional variant, separate from the Class-keyed one above.
     */
    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> optionalTransform(@NonNull Transformation<Bitmap> transformation) {
        if (getMutableOptions() instanceof TypedRequestOptions) {
            requestOptions = ((TypedRequestOptions) getMutableOptions()).optionalTransform(transformation);
        } else {
            // Like every other else branch, this copies all current settings before adding the
            // transformation, so nothing set earlier in the chain is lost.
            requestOptions = new TypedRequestOptions().apply(requestOptions).optionalTransform(transformation);
        }
        return this;
    }

    /**
     * A transition is builder state, not an option, so it is only forwarded and cast.
     */
    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> options) {
        return (TypedRequestBuilder) super.transition(options);
    }

    /**
     * The Class-keyed counterpart of transform(Transformation) above.
     */
    @NonNull
    @CheckResult
    public <T> TypedRequestBuilder<TranscodeType> transform(@NonNull Class<T> resourceClass,
                                                            @NonNull Transformation<T> transformation) {
        if (getMutableOptions() instanceof TypedRequestOptions) {
            requestOptions = ((TypedRequestOptions) getMutableOptions()).transform(resourceClass, transformation);
        } else {
            requestOptions = new TypedRequestOptions().apply(requestOptions).transform(resourceClass, transformation);
        }
        return this;
    }

    /**
     * Same pattern as useUnlimitedSourceGeneratorsPool.
     */
    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> useAnimationPool(boolean flag) {
        if (getMutableOptions() instanceof TypedRequestOptions) {
            requestOptions = ((TypedRequestOptions) getMutableOptions()).useAnimationPool(flag);
        } else {
            requestOptions = new TypedRequestOptions().apply(requestOptions).useAnimationPool(flag);
        }
        return this;
    }

    @SafeVarargs
    @NonNull
    @CheckResult
    public final TypedRequestBuilder<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType>... thumbnails) {
        return (TypedRequestBuilder) super.thumbnail(thumbnails);
    }

    /**
     * The parent builds the thumbnail from this request at a fraction of its size, for example
     * 0.25 for a quarter.
     */
    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> thumbnail(float sizeMultiplier) {
        return (TypedRequestBuilder) super.thumbnail(sizeMultiplier);
    }

    /**
     * Resource-id error image; the Drawable overload and the RequestBuilder overload follow
     * further down.
     */
    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> error(@DrawableRes int resourceId) {
        if (getMutableOptions() instanceof TypedRequestOptions) {
            requestOptions = ((TypedRequestOptions) getMutableOptions()).error(resourceId);
        } else {
            requestOptions = new TypedRequestOptions().apply(requestOptions).error(resourceId);
        }
        return this;
    }

    /**
     * Each load overload only forwards the model and casts the result; the options field is not
     * touched.
     */
    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> load(@Nullable Bitmap bitmap) {
        return (TypedRequestBuilder) super.load(bitmap);
    }

    /**
     * Drawable counterpart of the resource-id placeholder; null is allowed and passed on.
     */
    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> placeholder(@Nullable Drawable drawable) {
        if (getMutableOptions() instanceof TypedRequestOptions) {
            requestOptions = ((TypedRequestOptions) getMutableOptions()).placeholder(drawable);
        } else {
            requestOptions = new TypedRequestOptions().apply(requestOptions).placeholder(drawable);
        }
        return this;
    }

    /**
     * A null Uri is accepted by the annotation and handed to the parent.
     */
    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> load(@Nullable Uri uri) {
        return (TypedRequestBuilder) super.load(uri);
    }

    @NonNull
    public TypedRequestBuilder<TranscodeType> error(@Nullable RequestBuilder<TranscodeType> errorBuilder) {
        return (TypedRequestBuilder) super.error(errorBuilder);
    }

    /**
     * Same forwarding as the other load overloads.
     */
    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> load(@Nullable File file) {
        return (TypedRequestBuilder) super.load(file);
    }

    /**
     * A boxed Integer, so the annotations accept either a raw or a drawable resource id, and null
     * is allowed.
     */
    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> load(@Nullable @RawRes @DrawableRes Integer resourceId) {
        return (TypedRequestBuilder) super.load(resourceId);
    }

    /**
     * Catch-all overload. Java picks the more specific overloads for String, Uri, File and the
     * others at compile time, so only other static types land here.
     */
    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> load(@Nullable Object model) {
        return (TypedRequestBuilder) super.load(model);
    }

    /**
     * Forwarded unchanged; the parent decides how the string is interpreted.
     */
    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> load(@Nullable String string) {
        return (TypedRequestBuilder) super.load(string);
    }

    /**
     * Marked deprecated, but it still forwards like the other load overloads.
     */
    @Deprecated
    @CheckResult
    public TypedRequestBuilder<TranscodeType> load(@Nullable URL url) {
        return (TypedRequestBuilder) super.load(url);
    }

    /**
     * Cache-only flag; it follows the same conversion pattern as the other setters.
     */
    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> onlyRetrieveFromCache(boolean flag) {
        if (getMutableOptions() instanceof TypedRequestOptions) {
            requestOptions = ((TypedRequestOptions) getMutableOptions()).onlyRetrieveFromCache(flag);
        } else {
            requestOptions = new TypedRequestOptions().apply(requestOptions).onlyRetrieveFromCache(flag);
        }
        return this;
    }

    /**
     * The byte array is passed to the parent as given.
     */
    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> load(@Nullable byte[] model) {
        return (TypedRequestBuilder) super.load(model);
    }

    /**
     * One value for both sides; for example, 300 gives 300 by 300.
     */
    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> override(int size) {
        if (getMutableOptions() instanceof TypedRequestOptions) {
            requestOptions = ((TypedRequestOptions) getMutableOptions()).override(size);
        } else {
            requestOptions = new TypedRequestOptions().apply(requestOptions).override(size);
        }
        return this;
    }

    /**
     * Drawable counterpart of the resource-id fallback above.
     */
    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> fallback(@Nullable Drawable drawable) {
        if (getMutableOptions() instanceof TypedRequestOptions) {
            requestOptions = ((TypedRequestOptions) getMutableOptions()).fallback(drawable);
        } else {
            requestOptions = new TypedRequestOptions().apply(requestOptions).fallback(drawable);
        }
        return this;
    }

    /**
     * A single thumbnail request; a null argument is allowed and forwarded.
     */
    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType> thumbnailRequest) {
        return (TypedRequestBuilder) super.thumbnail(thumbnailRequest);
    }

    /**
     * skip is forwarded to the typed options unchanged.
     */
    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> skipMemoryCache(boolean skip) {
        if (getMutableOptions() instanceof TypedRequestOptions) {
            requestOptions = ((TypedRequestOptions) getMutableOptions()).skipMemoryCache(skip);
        } else {
            requestOptions = new TypedRequestOptions().apply(requestOptions).skipMemoryCache(skip);
        }
        return this;
    }

    /**
     * The quality is annotated as 0 to 100 and pairs with encodeFormat above; the range is not
     * checked here.
     */
    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> encodeQuality(@IntRange(from = 0L, to = 100L) int quality) {
        if (getMutableOptions() instanceof TypedRequestOptions) {
            requestOptions = ((TypedRequestOptions) getMutableOptions()).encodeQuality(quality);
        } else {
            requestOptions = new TypedRequestOptions().apply(requestOptions).encodeQuality(quality);
        }
        return this;
    }

    /**
     * Width and height are forwarded as given; nothing here rejects zero or negative values.
     */
    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> override(int width, int height) {
        if (getMutableOptions() instanceof TypedRequestOptions) {
            requestOptions = ((TypedRequestOptions) getMutableOptions()).override(width, height);
        } else {
            requestOptions = new TypedRequestOptions().apply(requestOptions).override(width, height);
        }
        return this;
    }

    /**
     * Drawable counterpart of the resource-id error image.
     */
    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> error(@Nullable Drawable drawable) {
        if (getMutableOptions() instanceof TypedRequestOptions) {
            requestOptions = ((TypedRequestOptions) getMutableOptions()).error(drawable);
        } else {
            requestOptions = new TypedRequestOptions().apply(requestOptions).error(drawable);
        }
        return this;
    }

    /**
     * Protected. The second constructor copies this builder's settings under File.class, and
     * apply, redeclared above to return TypedRequestBuilder, adds the parent's
     * DOWNLOAD_ONLY_OPTIONS, so the chain type-checks without a cast.
     */
    @NonNull
    @CheckResult
    protected TypedRequestBuilder<File> getDownloadOnlyRequest() {
        return new TypedRequestBuilder<>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
    }

    /**
     * The timeout is in milliseconds and annotated as non-negative; the value reaches the options
     * without checks.
     */
    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> timeout(@IntRange(from = 0L) int timeoutMs) {
        if (getMutableOptions() instanceof TypedRequestOptions) {
            requestOptions = ((TypedRequestOptions) getMutableOptions()).timeout(timeoutMs);
        } else {
            requestOptions = new TypedRequestOptions().apply(requestOptions).timeout(timeoutMs);
        }
        return this;
    }

    /**
     * A null drawable is accepted by the annotation and forwarded.
     */
    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> load(@Nullable Drawable drawable) {
        return (TypedRequestBuilder) super.load(drawable);
    }

    /**
     * Takes no argument; calling it still converts untyped options first.
     */
    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> disallowHardwareConfig() {
        if (getMutableOptions() instanceof TypedRequestOptions) {
            requestOptions = ((TypedRequestOptions) getMutableOptions()).disallowHardwareConfig();
        } else {
            requestOptions = new TypedRequestOptions().apply(requestOptions).disallowHardwareConfig();
        }
        return this;
    }

    /**
     * The optional and non-optional crop and fit setters from here down are separate calls on the
     * typed options; each one converts the options on its own.
     */
    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> optionalCenterCrop() {
        if (getMutableOptions() instanceof TypedRequestOptions) {
            requestOptions = ((TypedRequestOptions) getMutableOptions()).optionalCenterCrop();
        } else {
            requestOptions = new TypedRequestOptions().apply(requestOptions).optionalCenterCrop();
        }
        return this;
    }

    /**
     * Non-optional counterpart of optionalCenterCrop above.
     */
    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> centerCrop() {
        if (getMutableOptions() instanceof TypedRequestOptions) {
            requestOptions = ((TypedRequestOptions) getMutableOptions()).centerCrop();
        } else {
            requestOptions = new TypedRequestOptions().apply(requestOptions).centerCrop();
        }
        return this;
    }

    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> optionalFitCenter() {
        if (getMutableOptions() instanceof TypedRequestOptions) {
            requestOptions = ((TypedRequestOptions) getMutableOptions()).optionalFitCenter();
        } else {
            requestOptions = new TypedRequestOptions().apply(requestOptions).optionalFitCenter();
        }
        return this;
    }

    /**
     * Non-optional counterpart of optionalFitCenter above.
     */
    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> fitCenter() {
        if (getMutableOptions() instanceof TypedRequestOptions) {
            requestOptions = ((TypedRequestOptions) getMutableOptions()).fitCenter();
        } else {
            requestOptions = new TypedRequestOptions().apply(requestOptions).fitCenter();
        }
        return this;
    }

    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> optionalCenterInside() {
        if (getMutableOptions() instanceof TypedRequestOptions) {
            requestOptions = ((TypedRequestOptions) getMutableOptions()).optionalCenterInside();
        } else {
            requestOptions = new TypedRequestOptions().apply(requestOptions).optionalCenterInside();
        }
        return this;
    }

    /**
     * Non-optional counterpart of optionalCenterInside above.
     */
    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> centerInside() {
        if (getMutableOptions() instanceof TypedRequestOptions) {
            requestOptions = ((TypedRequestOptions) getMutableOptions()).centerInside();
        } else {
            requestOptions = new TypedRequestOptions().apply(requestOptions).centerInside();
        }
        return this;
    }

    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> optionalCircleCrop() {
        if (getMutableOptions() instanceof TypedRequestOptions) {
            requestOptions = ((TypedRequestOptions) getMutableOptions()).optionalCircleCrop();
        } else {
            requestOptions = new TypedRequestOptions().apply(requestOptions).optionalCircleCrop();
        }
        return this;
    }

    /**
     * Non-optional counterpart of optionalCircleCrop above.
     */
    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> circleCrop() {
        if (getMutableOptions() instanceof TypedRequestOptions) {
            requestOptions = ((TypedRequestOptions) getMutableOptions()).circleCrop();
        } else {
            requestOptions = new TypedRequestOptions().apply(requestOptions).circleCrop();
        }
        return this;
    }

    /**
     * Clears transforms through the typed options. A later crop or fit call in the chain sets one
     * again.
     */
    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> dontTransform() {
        if (getMutableOptions() instanceof TypedRequestOptions) {
            requestOptions = ((TypedRequestOptions) getMutableOptions()).dontTransform();
        } else {
            requestOptions = new TypedRequestOptions().apply(requestOptions).dontTransform();
        }
        return this;
    }

    /**
     * Works on the options object only; a transition set through transition() is builder state and
     * is not reached here.
     */
    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> dontAnimate() {
        if (getMutableOptions() instanceof TypedRequestOptions) {
            requestOptions = ((TypedRequestOptions) getMutableOptions()).dontAnimate();
        } else {
            requestOptions = new TypedRequestOptions().apply(requestOptions).dontAnimate();
        }
        return this;
    }

    /**
     * Calls the parent's clone directly, so clone above does not recurse. The cast succeeds only
     * if the parent's clone returns a TypedRequestBuilder.
     */
    @CheckResult
    public TypedRequestBuilder<TranscodeType> copy() {
        return (TypedRequestBuilder) super.clone();
    }
}
