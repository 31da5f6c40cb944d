/*
 * Extends Glide's RequestBuilder so that every chained call returns TypedImageRequestBuilder with
 * the same transcode type. This keeps the fluent chain typed from load through listener and
 * transition. Most methods pass their arguments to the superclass and cast the returned builder.
 * placeholderColor, placeholderName and applyDefaultOptions instead hand this builder to
 * ImageRequestExtensions and cast its result back. circleWithInitials builds one drawable and uses
 * it for both the placeholder and the error image. The transcode type fixed at construction
 * decides what the request produces and what listeners and transitions receive.
 */
package com.weldaza.fma.imaging;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Priority;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

/**
 * Extension over method of request builder.
 */
public class TypedImageRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Package-private, so instances can only be created from com.weldaza.fma.imaging or by
     * subclasses; all four arguments go straight to RequestBuilder.
     */
    TypedImageRequestBuilder(@NonNull Glide glide,
                             @NonNull RequestManager requestManager,
                             @NonNull Class<TranscodeType> transcodeClass,
                             @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedImageRequestBuilder<TranscodeType> listener(@Nullable RequestListener<TranscodeType> requestListener) {
        // The listener is typed by TranscodeType, so it sees the same result type this builder
        // loads; null is accepted, as the annotation allows.
        return (TypedImageRequestBuilder<TranscodeType>) super.listener(requestListener);
    }

    @Override
    @CheckResult
    @NonNull
    public TypedImageRequestBuilder<TranscodeType> apply(@NonNull BaseRequestOptions<?> requestOptions) {
        // Accepts any BaseRequestOptions, including BitmapRequestOptions, and merges them into
        // this builder's options. Keep the returned builder, as @CheckResult marks, since it may
        // be a copy.
        return (TypedImageRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    @Override
    @CheckResult
    @NonNull
    public TypedImageRequestBuilder<TranscodeType> centerCrop() {
        return (TypedImageRequestBuilder<TranscodeType>) super.centerCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public TypedImageRequestBuilder<TranscodeType> centerInside() {
        return (TypedImageRequestBuilder<TranscodeType>) super.centerInside();
    }

    @Override
    @CheckResult
    @NonNull
    public TypedImageRequestBuilder<TranscodeType> circleCrop() {
        return (TypedImageRequestBuilder<TranscodeType>) super.circleCrop();
    }

    @Override
    @CheckResult
    public TypedImageRequestBuilder<TranscodeType> clone() {
        // The superclass copy keeps this runtime class, so the cast holds. It lets one configured
        // builder start several requests.
        return (TypedImageRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    @CheckResult
    @NonNull
    public TypedImageRequestBuilder<TranscodeType> decode(@NonNull Class<?> resourceClass) {
        return (TypedImageRequestBuilder<TranscodeType>) super.decode(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public TypedImageRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy encoder) {
        return (TypedImageRequestBuilder<TranscodeType>) super.diskCacheStrategy(encoder);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedImageRequestBuilder<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
        return (TypedImageRequestBuilder<TranscodeType>) super.downsample(strategy);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedImageRequestBuilder<TranscodeType> error(@DrawableRes int resourceId) {
        return (TypedImageRequestBuilder<TranscodeType>) super.error(resourceId);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedImageRequestBuilder<TranscodeType> error(@Nullable Drawable drawable) {
        return (TypedImageRequestBuilder<TranscodeType>) super.error(drawable);
    }

    @Override
    @NonNull
    @CheckResult
    public TypedImageRequestBuilder<TranscodeType> load(@Nullable @DrawableRes @RawRes Integer resourceId) {
        // Java picks one of the three load overloads by the argument's static type at compile
        // time. A String goes to the String form, and an Integer resource id, marked by the
        // annotations as a drawable or raw resource, comes here.
        return (TypedImageRequestBuilder<TranscodeType>) super.load(resourceId);
    }

    @Override
    @NonNull
    @CheckResult
    public TypedImageRequestBuilder<TranscodeType> load(@Nullable Object model) {
        return (TypedImageRequestBuilder<TranscodeType>) super.load(model);
    }

    @Override
    @NonNull
    @CheckResult
    public TypedImageRequestBuilder<TranscodeType> load(@Nullable String model) {
        return (TypedImageRequestBuilder<TranscodeType>) super.load(model);
    }

    @Override
    @NonNull
    public TypedImageRequestBuilder<TranscodeType> optionalCenterCrop() {
        return (TypedImageRequestBuilder<TranscodeType>) super.optionalCenterCrop();
    }

    @CheckResult
    @NonNull
    @Override
    public TypedImageRequestBuilder<TranscodeType> optionalCenterInside() {
        return (TypedImageRequestBuilder<TranscodeType>) super.optionalCenterInside();
    }

    @CheckResult
    @NonNull
    @Override
    public TypedImageRequestBuilder<TranscodeType> optionalCircleCrop() {
        return (TypedImageRequestBuilder<TranscodeType>) super.optionalCircleCrop();
    }

    @CheckResult
    @NonNull
    @Override
    public TypedImageRequestBuilder<TranscodeType> optionalFitCenter() {
        return (TypedImageRequestBuilder<TranscodeType>) super.optionalFitCenter();
    }

    @CheckResult
    @NonNull
    @Override
    public TypedImageRequestBuilder<TranscodeType> override(int dimension) {
        // Uses one size for both width and height; the two-argument form below sets them
        // separately.
        return (TypedImageRequestBuilder<TranscodeType>) super.override(dimension);
    }

    @CheckResult
    @NonNull
    @Override
    public TypedImageRequestBuilder<TranscodeType> override(int width, int height) {
        return (TypedImageRequestBuilder<TranscodeType>) super.override(width, height);
    }

    @CheckResult
    @NonNull
    @Override
    public TypedImageRequestBuilder<TranscodeType> placeholder(@DrawableRes int resourceId) {
        return (TypedImageRequestBuilder<TranscodeType>) super.placeholder(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public TypedImageRequestBuilder<TranscodeType> placeholder(@Nullable Drawable drawable) {
        return (TypedImageRequestBuilder<TranscodeType>) super.placeholder(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedImageRequestBuilder<TranscodeType> priority(@NonNull Priority priority) {
        return (TypedImageRequestBuilder<TranscodeType>) super.priority(priority);
    }

    @NonNull
    @CheckResult
    public TypedImageRequestBuilder<TranscodeType> placeholderColor(Context context, @ColorRes int resourceId) {
        // Passes this builder, the context and a color resource id to
        // ImageRequestExtensions.applyPlaceholderColor. It then casts the result back so the chain
        // keeps this builder's type.
        return (TypedImageRequestBuilder<TranscodeType>) ImageRequestExtensions.applyPlaceholderColor(this, context, resourceId);
    }

    @NonNull
    @CheckResult
    public TypedImageRequestBuilder<TranscodeType> placeholderName(Context context, String resourceName) {
        // Follows the same pattern with a resource given by name instead of by id; the name is
        // passed through unchecked.
        return (TypedImageRequestBuilder<TranscodeType>) ImageRequestExtensions.applyPlaceholderName(this, context, resourceName);
    }

    /**
     * Shows [initials] in a filled circle while the image loads, and in its place when it can't
     * be loaded (or there is none).
     */
    @NonNull
    @CheckResult
    public TypedImageRequestBuilder<TranscodeType> circleWithInitials(Context context, String initials) {
        // A null initials string becomes an empty one before the drawable is built. Both colors
        // are read from resources through ContextCompat, so a usable context is needed.
        Drawable drawable = new InitialsDrawable(initials == null ? "" : initials,
                ContextCompat.getColor(context, com.weldaza.fma.R.color.avatar_initials_background),
                ContextCompat.getColor(context, com.weldaza.fma.R.color.avatar_initials_text));
        // One drawable instance serves as both the placeholder and the error image. The error call
        // is made on the builder that placeholder returns, so both settings land on the same
        // object even when it is a copy.
        return placeholder(drawable).error(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public <Y> TypedImageRequestBuilder<TranscodeType> set(@NonNull Option<Y> option, @NonNull Y value) {
        return (TypedImageRequestBuilder<TranscodeType>) super.set(option, value);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedImageRequestBuilder<TranscodeType> signature(@NonNull Key strategy) {
        return (TypedImageRequestBuilder<TranscodeType>) super.signature(strategy);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedImageRequestBuilder<TranscodeType> sizeMultiplier(@FloatRange(from = 0, to = 1) float sizeMultiplier) {
        // The 0 to 1 range comes from the annotation; the value is forwarded unchanged.
        return (TypedImageRequestBuilder<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedImageRequestBuilder<TranscodeType> skipMemoryCache(boolean skip) {
        return (TypedImageRequestBuilder<TranscodeType>) super.skipMemoryCache(skip);
    }

    @NonNull
    @Override
    @CheckResult
    public TypedImageRequestBuilder<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
        return (TypedImageRequestBuilder<TranscodeType>) super.transform(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public TypedImageRequestBuilder<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        // The TransitionOptions may be typed for any supertype of TranscodeType, so one transition
        // can serve builders of several result types.
        return (TypedImageRequestBuilder<TranscodeType>) super.transition(transitionOptions);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedImageRequestBuilder<TranscodeType> useAnimationPool(boolean animate) {
        return (TypedImageRequestBuilder<TranscodeType>) super.useAnimationPool(animate);
    }

    @NonNull
    @CheckResult
    public TypedImageRequestBuilder<TranscodeType> applyDefaultOptions() {
        // Delegates to ImageRequestExtensions.applyDefaultOptions with this builder and casts the
        // result back, so further calls keep this builder's type.
        return (TypedImageRequestBuilder<TranscodeType>) ImageRequestExtensions.applyDefaultOptions(this);
    }
}
