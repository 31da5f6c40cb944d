/*
 * Narrows Glide's RequestOptions so that each chained option call returns BitmapRequestOptions
 * instead of the base type, which lets callers keep chaining without casts. Every override passes
 * its arguments unchanged to the superclass and casts what comes back. Each cast holds only while
 * the superclass returns this instance or a copy of the same runtime class. The class is final, so
 * no further subclass can change that. No state or behaviour is added beyond the return type.
 */
package com.weldaza.fma.imaging;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request options whose chained calls return this type.
 */
public final class BitmapRequestOptions extends RequestOptions implements Cloneable {

    @Override
    @CheckResult
    @NonNull
    public BitmapRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (BitmapRequestOptions) super.downsample(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public BitmapRequestOptions error(@DrawableRes int resourceId) {
        return (BitmapRequestOptions) super.error(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public BitmapRequestOptions error(@Nullable Drawable drawable) {
        return (BitmapRequestOptions) super.error(drawable);
    }

    @NonNull
    @Override
    public BitmapRequestOptions optionalCenterCrop() {
        return (BitmapRequestOptions) super.optionalCenterCrop();
    }

    @CheckResult
    @NonNull
    @Override
    public BitmapRequestOptions optionalCenterInside() {
        return (BitmapRequestOptions) super.optionalCenterInside();
    }

    @CheckResult
    @NonNull
    @Override
    public BitmapRequestOptions optionalCircleCrop() {
        return (BitmapRequestOptions) super.optionalCircleCrop();
    }

    @CheckResult
    @NonNull
    @Override
    public BitmapRequestOptions optionalFitCenter() {
        return (BitmapRequestOptions) super.optionalFitCenter();
    }

    /**
     * Width and height are the target size in pixels and go straight to the superclass. This class
     * has no single-dimension form, unlike the request builder.
     */
    @CheckResult
    @NonNull
    @Override
    public BitmapRequestOptions override(int width, int height) {
        return (BitmapRequestOptions) super.override(width, height);
    }

    @CheckResult
    @NonNull
    @Override
    public BitmapRequestOptions placeholder(@DrawableRes int resourceId) {
        return (BitmapRequestOptions) super.placeholder(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public BitmapRequestOptions placeholder(@Nullable Drawable drawable) {
        return (BitmapRequestOptions) super.placeholder(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public BitmapRequestOptions priority(@NonNull Priority priority) {
        return (BitmapRequestOptions) super.priority(priority);
    }

    @NonNull
    @CheckResult
    @Override
    public <Y> BitmapRequestOptions set(@NonNull Option<Y> option, @NonNull Y value) {
        return (BitmapRequestOptions) super.set(option, value);
    }

    @NonNull
    @CheckResult
    @Override
    public BitmapRequestOptions signature(@NonNull Key strategy) {
        return (BitmapRequestOptions) super.signature(strategy);
    }

    /**
     * The annotation documents the accepted range of 0 to 1; the value is forwarded with no check
     * here.
     */
    @NonNull
    @CheckResult
    @Override
    public BitmapRequestOptions sizeMultiplier(@FloatRange(from = 0, to = 1) float sizeMultiplier) {
        return (BitmapRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    @Override
    public BitmapRequestOptions skipMemoryCache(boolean skip) {
        return (BitmapRequestOptions) super.skipMemoryCache(skip);
    }

    @NonNull
    @CheckResult
    @Override
    public BitmapRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return (BitmapRequestOptions) super.transform(transformation);
    }

    @NonNull
    @CheckResult
    @Override
    public BitmapRequestOptions useAnimationPool(boolean animate) {
        return (BitmapRequestOptions) super.useAnimationPool(animate);
    }

    /**
     * Merges the given options into these ones. As with the other overrides, the cast assumes the
     * superclass returns this object or a copy of it.
     */
    @Override
    @NonNull
    @CheckResult
    public BitmapRequestOptions apply(@NonNull BaseRequestOptions<?> requestOptions) {
        return (BitmapRequestOptions) super.apply(requestOptions);
    }

    /**
     * After this call, later option calls work on copies, which is why their results must be kept.
     */
    @Override
    @NonNull
    public BitmapRequestOptions autoClone() {
        return (BitmapRequestOptions) super.autoClone();
    }

    /**
     * The superclass copy is made through Object.clone, which keeps the runtime class, so the cast
     * to BitmapRequestOptions succeeds.
     */
    @CheckResult
    @Override
    public BitmapRequestOptions clone() {
        return (BitmapRequestOptions) super.clone();
    }

    @NonNull
    @CheckResult
    @Override
    public BitmapRequestOptions decode(@NonNull Class<?> resourceClass) {
        return (BitmapRequestOptions) super.decode(resourceClass);
    }

    @NonNull
    @CheckResult
    @Override
    public BitmapRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy encoder) {
        return (BitmapRequestOptions) super.diskCacheStrategy(encoder);
    }
}
