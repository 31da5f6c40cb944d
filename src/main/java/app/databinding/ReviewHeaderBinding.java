/*
 * Declares the views of a review header for data binding: avatar, name, date, title, body and
 * footer texts, and a rating bar. Subclasses pass the views in and implement setViewModel to store
 * and apply a header view model; this class has no inflate or bind of its own.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.weldaza.fma.feature.reviews.presentation.ReviewHeaderViewModel;

public abstract class ReviewHeaderBinding extends ViewDataBinding {
  @NonNull
  public final ImageView avatar;

  @NonNull
  public final TextView bodyText;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final RatingBar ratingBar;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView titleText;

  @Bindable
  protected ReviewHeaderViewModel mViewModel;

  /**
   * Views arrive in a different order from the field declarations, beginning with dateText, so
   * callers must follow this parameter order.
   */
  protected ReviewHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView dateText, RatingBar ratingBar, TextView titleText, ImageView avatar,
      TextView nameText, TextView bodyText, TextView footerText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dateText = dateText;
    this.ratingBar = ratingBar;
    this.titleText = titleText;
    this.avatar = avatar;
    this.nameText = nameText;
    this.bodyText = bodyText;
    this.footerText = footerText;
  }

  public abstract void setViewModel(@Nullable ReviewHeaderViewModel viewModel);
}
