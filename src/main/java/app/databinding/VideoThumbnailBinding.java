/*
 * Holds the views of a video thumbnail layout (an image, a card, duration, title, views and
 * subtitle text, and a container) plus a VideoThumbnailViewModel for data binding. The two inflate
 * overloads chain. The three-argument form supplies DataBindingUtil's default component. The
 * four-argument form hands everything to ViewDataBinding.inflateInternal, which inflates the
 * layout resource and returns the matching binding. Subclasses implement setViewModel.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.weldaza.fma.feature.home.presentation.viewmodel.VideoThumbnailViewModel;

public abstract class VideoThumbnailBinding extends ViewDataBinding {

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView viewsText;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView subtitle;

  @Bindable
  protected VideoThumbnailViewModel viewModel;

  protected VideoThumbnailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView thumbnail, CardView cardView, TextView durationText, TextView titleText,
      TextView viewsText, ConstraintLayout container, TextView subtitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.thumbnail = thumbnail;
    this.cardView = cardView;
    this.durationText = durationText;
    this.titleText = titleText;
    this.viewsText = viewsText;
    this.container = container;
    this.subtitle = subtitle;
  }

  public abstract void setViewModel(@Nullable VideoThumbnailViewModel viewModel);

  @NonNull
  public static VideoThumbnailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default binding component, which is null unless one has been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the binding component as type Object instead of DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static VideoThumbnailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component is passed through unchanged as Object, and the type argument casts the result
    // to this binding type. attachToRoot is forwarded, so the inflater handles attaching.
    return ViewDataBinding.<VideoThumbnailBinding>inflateInternal(inflater, 2131558778, root, attachToRoot, component);
  }
}
