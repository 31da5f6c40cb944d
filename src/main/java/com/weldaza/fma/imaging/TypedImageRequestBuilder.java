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

import com.bumptech.glide.Priority;
import com.bumptech.glide.h_2;
import com.bumptech.glide.i_2;
import com.bumptech.glide.j_2;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * Extension over method of request builder.
 */
public class TypedImageRequestBuilder<TranscodeType> extends h_2<TranscodeType> implements Cloneable {

    /**
     * Package-private, so instances are created only from within this package.
     */
    TypedImageRequestBuilder(@NonNull com.bumptech.glide.c_2 glide,
                             @NonNull i_2 requestManager,
                             @NonNull Class<TranscodeType> transcodeClass,
                             @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Each override only narrows the return type by casting the superclass result, so chained
     * calls keep the TranscodeType builder type. A subclass that returns another builder type
     * would make these casts fail at run time.
     */
    @NonNull
    @CheckResult
    @Override
    public TypedImageRequestBuilder<TranscodeType> s0(@Nullable W.c_2<TranscodeType> requestListener) {
        return (TypedImageRequestBuilder<TranscodeType>) super.s0(requestListener);
    }

    @Override
    @CheckResult
    @NonNull
    public TypedImageRequestBuilder<TranscodeType> a(@NonNull com.bumptech.glide.request.a_2<?> requestOptions) {
        return (TypedImageRequestBuilder<TranscodeType>) super.a(requestOptions);
    }

    @Override
    @CheckResult
    @NonNull
    public TypedImageRequestBuilder<TranscodeType> c() {
        return (TypedImageRequestBuilder<TranscodeType>) super.c();
    }

    @Override
    @CheckResult
    @NonNull
    public TypedImageRequestBuilder<TranscodeType> d() {
        return (TypedImageRequestBuilder<TranscodeType>) super.d();
    }

    @Override
    @CheckResult
    @NonNull
    public TypedImageRequestBuilder<TranscodeType> e() {
        return (TypedImageRequestBuilder<TranscodeType>) super.e();
    }

    /**
     * The cast is valid because Object.clone keeps the runtime class of this builder.
     */
    @Override
    @CheckResult
    public TypedImageRequestBuilder<TranscodeType> clone() {
        return (TypedImageRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    @CheckResult
    @NonNull
    public TypedImageRequestBuilder<TranscodeType> g(@NonNull Class<?> resourceClass) {
        return (TypedImageRequestBuilder<TranscodeType>) super.g(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public TypedImageRequestBuilder<TranscodeType> h(@NonNull G.a_2 encoder) {
        return (TypedImageRequestBuilder<TranscodeType>) super.h(encoder);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedImageRequestBuilder<TranscodeType> i(@NonNull DownsampleStrategy strategy) {
        return (TypedImageRequestBuilder<TranscodeType>) super.i(strategy);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedImageRequestBuilder<TranscodeType> j(@DrawableRes int resourceId) {
        return (TypedImageRequestBuilder<TranscodeType>) super.j(resourceId);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedImageRequestBuilder<TranscodeType> k(@Nullable Drawable drawable) {
        return (TypedImageRequestBuilder<TranscodeType>) super.k(drawable);
    }

    @Override
    @NonNull
    @CheckResult
    public TypedImageRequestBuilder<TranscodeType> F0(@Nullable @DrawableRes @RawRes Integer resourceId) {
        return (TypedImageRequestBuilder<TranscodeType>) super.F0(resourceId);
    }

    @Override
    @NonNull
    @CheckResult
    public TypedImageRequestBuilder<TranscodeType> G0(@Nullable Object model) {
        return (TypedImageRequestBuilder<TranscodeType>) super.G0(model);
    }

    @Override
    @NonNull
    @CheckResult
    public TypedImageRequestBuilder<TranscodeType> H0(@Nullable String model) {
        return (TypedImageRequestBuilder<TranscodeType>) super.H0(model);
    }

    /**
     * This one carries no CheckResult, so its result may be ignored.
     */
    @Override
    @NonNull
    public TypedImageRequestBuilder<TranscodeType> S() {
        return (TypedImageRequestBuilder<TranscodeType>) super.S();
    }

    @CheckResult
    @NonNull
    @Override
    public TypedImageRequestBuilder<TranscodeType> T() {
        return (TypedImageRequestBuilder<TranscodeType>) super.T();
    }

    @CheckResult
    @NonNull
    @Override
    public TypedImageRequestBuilder<TranscodeType> U() {
        return (TypedImageRequestBuilder<TranscodeType>) super.U();
    }

    @CheckResult
    @NonNull
    @Override
    public TypedImageRequestBuilder<TranscodeType> V() {
        return (TypedImageRequestBuilder<TranscodeType>) super.V();
    }

    @CheckResult
    @NonNull
    @Override
    public TypedImageRequestBuilder<TranscodeType> Y(int dimension) {
        return (TypedImageRequestBuilder<TranscodeType>) super.Y(dimension);
    }

    @CheckResult
    @NonNull
    @Override
    public TypedImageRequestBuilder<TranscodeType> Z(int width, int height) {
        return (TypedImageRequestBuilder<TranscodeType>) super.Z(width, height);
    }

    @CheckResult
    @NonNull
    @Override
    public TypedImageRequestBuilder<TranscodeType> a0(@DrawableRes int resourceId) {
        return (TypedImageRequestBuilder<TranscodeType>) super.a0(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public TypedImageRequestBuilder<TranscodeType> c0(@Nullable Drawable drawable) {
        return (TypedImageRequestBuilder<TranscodeType>) super.c0(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedImageRequestBuilder<TranscodeType> d0(@NonNull Priority priority) {
        return (TypedImageRequestBuilder<TranscodeType>) super.d0(priority);
    }

    /**
     * Delegates to ImageRequestExtensions, and the cast assumes that method returns this builder
     * or one of the same class.
     */
    @NonNull
    @CheckResult
    public TypedImageRequestBuilder<TranscodeType> placeholderColor(Context context, @ColorRes int resourceId) {
        return (TypedImageRequestBuilder<TranscodeType>) ImageRequestExtensions.applyPlaceholderColor(this, context, resourceId);
    }

    /**
     * The resource is looked up by name rather than by id, and the cast relies on the helper
     * returning a builder of this class.
     */
    @NonNull
    @CheckResult
    public TypedImageRequestBuilder<TranscodeType> placeholderName(Context context, String resourceName) {
        return (TypedImageRequestBuilder<TranscodeType>) ImageRequestExtensions.applyPlaceholderName(this, context, resourceName);
    }

    @NonNull
    @CheckResult
    @Override
    public <Y> TypedImageRequestBuilder<TranscodeType> i0(@NonNull E.c_2<Y> option, @NonNull Y value) {
        return (TypedImageRequestBuilder<TranscodeType>) super.i0(option, value);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedImageRequestBuilder<TranscodeType> j0(@NonNull E.b strategy) {
        return (TypedImageRequestBuilder<TranscodeType>) super.j0(strategy);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedImageRequestBuilder<TranscodeType> k0(@FloatRange(from = 0, to = 1) float sizeMultiplier) {
        return (TypedImageRequestBuilder<TranscodeType>) super.k0(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedImageRequestBuilder<TranscodeType> l0(boolean skip) {
        return (TypedImageRequestBuilder<TranscodeType>) super.l0(skip);
    }

    @NonNull
    @Override
    @CheckResult
    public TypedImageRequestBuilder<TranscodeType> m0(@NonNull E.g_2<Bitmap> transformation) {
        return (TypedImageRequestBuilder<TranscodeType>) super.m0(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public TypedImageRequestBuilder<TranscodeType> K0(@NonNull j_2<?, ? super TranscodeType> transitionOptions) {
        return (TypedImageRequestBuilder<TranscodeType>) super.K0(transitionOptions);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedImageRequestBuilder<TranscodeType> r0(boolean animate) {
        return (TypedImageRequestBuilder<TranscodeType>) super.r0(animate);
    }

    /**
     * The cast assumes the shared defaults helper returns this builder or one of the same class.
     */
    @NonNull
    @CheckResult
    public TypedImageRequestBuilder<TranscodeType> applyDefaultOptions() {
        return (TypedImageRequestBuilder<TranscodeType>) ImageRequestExtensions.applyDefaultOptions(this);
    }
}
