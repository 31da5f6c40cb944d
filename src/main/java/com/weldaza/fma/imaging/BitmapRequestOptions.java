package com.weldaza.fma.imaging;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * Request options whose chained calls return this type.
 */
public final class BitmapRequestOptions extends W.d implements Cloneable {

    /**
     * Every override here only narrows the return type by casting the superclass result, so
     * chained calls keep this type. The cast holds only while the superclass returns the same
     * instance or a clone of it, never a different class.
     */
    @Override
    @CheckResult
    @NonNull
    public BitmapRequestOptions i(@NonNull DownsampleStrategy strategy) {
        return (BitmapRequestOptions) super.i(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public BitmapRequestOptions j(@DrawableRes int resourceId) {
        return (BitmapRequestOptions) super.j(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public BitmapRequestOptions k(@Nullable Drawable drawable) {
        return (BitmapRequestOptions) super.k(drawable);
    }

    /**
     * Unlike most overrides here this one carries no CheckResult, so its result may be ignored.
     */
    @NonNull
    @Override
    public BitmapRequestOptions S() {
        return (BitmapRequestOptions) super.S();
    }

    @CheckResult
    @NonNull
    @Override
    public BitmapRequestOptions T() {
        return (BitmapRequestOptions) super.T();
    }

    @CheckResult
    @NonNull
    @Override
    public BitmapRequestOptions U() {
        return (BitmapRequestOptions) super.U();
    }

    @CheckResult
    @NonNull
    @Override
    public BitmapRequestOptions V() {
        return (BitmapRequestOptions) super.V();
    }

    @CheckResult
    @NonNull
    @Override
    public BitmapRequestOptions Z(int width, int height) {
        return (BitmapRequestOptions) super.Z(width, height);
    }

    @CheckResult
    @NonNull
    @Override
    public BitmapRequestOptions a0(@DrawableRes int resourceId) {
        return (BitmapRequestOptions) super.a0(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public BitmapRequestOptions c0(@Nullable Drawable drawable) {
        return (BitmapRequestOptions) super.c0(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public BitmapRequestOptions d0(@NonNull Priority priority) {
        return (BitmapRequestOptions) super.d0(priority);
    }

    @NonNull
    @CheckResult
    @Override
    public <Y> BitmapRequestOptions i0(@NonNull E.c_2<Y> option, @NonNull Y value) {
        return (BitmapRequestOptions) super.i0(option, value);
    }

    @NonNull
    @CheckResult
    @Override
    public BitmapRequestOptions j0(@NonNull E.b strategy) {
        return (BitmapRequestOptions) super.j0(strategy);
    }

    /**
     * The multiplier is annotated to lie between 0 and 1 inclusive.
     */
    @NonNull
    @CheckResult
    @Override
    public BitmapRequestOptions k0(@FloatRange(from = 0, to = 1) float sizeMultiplier) {
        return (BitmapRequestOptions) super.k0(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    @Override
    public BitmapRequestOptions l0(boolean skip) {
        return (BitmapRequestOptions) super.l0(skip);
    }

    @NonNull
    @CheckResult
    @Override
    public BitmapRequestOptions m0(@NonNull E.g_2<Bitmap> transformation) {
        return (BitmapRequestOptions) super.m0(transformation);
    }

    @NonNull
    @CheckResult
    @Override
    public BitmapRequestOptions r0(boolean animate) {
        return (BitmapRequestOptions) super.r0(animate);
    }

    @Override
    @NonNull
    @CheckResult
    public BitmapRequestOptions a(@NonNull com.bumptech.glide.request.a_2<?> requestOptions) {
        return (BitmapRequestOptions) super.a(requestOptions);
    }

    /**
     * No CheckResult here either, so callers may use it for its effect on this instance.
     */
    @Override
    @NonNull
    public BitmapRequestOptions b() {
        return (BitmapRequestOptions) super.b();
    }

    /**
     * Casting the clone is valid because Object.clone keeps the runtime class, and this class is
     * final.
     */
    @CheckResult
    @Override
    public BitmapRequestOptions clone() {
        return (BitmapRequestOptions) super.clone();
    }

    @NonNull
    @CheckResult
    @Override
    public BitmapRequestOptions g(@NonNull Class<?> resourceClass) {
        return (BitmapRequestOptions) super.g(resourceClass);
    }

    @NonNull
    @CheckResult
    @Override
    public BitmapRequestOptions h(@NonNull G.a_2 encoder) {
        return (BitmapRequestOptions) super.h(encoder);
    }
}
