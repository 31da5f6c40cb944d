/*
 * Declares the views of a review details screen for data binding, including a nested header
 * binding, a progress bar and a retry button, plus a bindable view model that subclasses apply.
 * Both inflate overloads end in inflateInternal with the same layout, no parent and no attachment.
 * The short form only fills in the default binding component.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.weldaza.fma.feature.reviews.presentation.ReviewDetailsViewModel;
import com.google.android.material.button.MaterialButton;

public abstract class ReviewDetailsBinding extends ViewDataBinding {
  @NonNull
  public final ImageView avatar;

  @NonNull
  public final ImageView badge;

  @NonNull
  public final TextView bodyText;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView footerText;

  /**
   * Binding for the included header layout, so its views are reached through this field rather
   * than directly.
   */
  @NonNull
  public final ReviewHeaderBinding headerBinding;

  @NonNull
  public final com.google.android.material.button.MaterialButton retryButton;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView ratingText;

  @NonNull
  public final TextView titleText;

  @Bindable
  protected ReviewDetailsViewModel mViewModel;

  /**
   * Constructor parameter order does not match field declaration order, starting with retryButton,
   * so passing views in field order would assign the wrong ones.
   */
  protected ReviewDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton retryButton, ImageView avatar, ImageView badge, ProgressBar progressBar,
      TextView nameText, TextView dateText, TextView ratingText, TextView titleText,
      TextView bodyText, LinearLayout container, ReviewHeaderBinding headerBinding,
      TextView footerText, RelativeLayout layout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.retryButton = retryButton;
    this.avatar = avatar;
    this.badge = badge;
    this.progressBar = progressBar;
    this.nameText = nameText;
    this.dateText = dateText;
    this.ratingText = ratingText;
    this.titleText = titleText;
    this.bodyText = bodyText;
    this.container = container;
    this.headerBinding = headerBinding;
    this.footerText = footerText;
    this.layout = layout;
  }

  public abstract void setViewModel(@Nullable ReviewDetailsViewModel viewModel);

  @NonNull
  public static ReviewDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ReviewDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // With a null parent the inflated root gets no layout parameters from a container and is not
    // attached anywhere, so the caller must add it to a view hierarchy itself.
    return ViewDataBinding.<ReviewDetailsBinding>inflateInternal(inflater, 2131558487, null, false, bindingComponent);
  }
}
