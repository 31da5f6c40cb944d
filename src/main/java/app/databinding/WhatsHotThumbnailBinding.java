/*
 * Declares the views of the thumbnail card and its view-model slot, while a concrete subclass
 * implements setViewModel and the binding itself. Both inflate overloads end in
 * ViewDataBinding.inflateInternal with the view_whats_hot_thumbnail layout, which lets the
 * data-binding library create the concrete class for that layout.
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

import com.weldaza.fma.R;
import com.weldaza.fma.feature.home.presentation.viewmodel.WhatsHotThumbnailViewModel;

/**
 * Data-binding base of the view_whats_hot_thumbnail layout: a card with an image and a title;
 * WhatsHotThumbnailItemBinding binds them to the view model.
 */
public abstract class WhatsHotThumbnailBinding extends ViewDataBinding {
  /** The card, which is also the layout root. */
  @NonNull
  public final CardView root;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView image;

  /**
   * Null until set, and getViewModel returns it as is.
   */
  @Bindable
  protected WhatsHotThumbnailViewModel viewModel;

  /**
   * _localFieldCount is the number of observable slots the subclass will register. The view
   * arguments are stored unchanged and never reassigned.
   */
  protected WhatsHotThumbnailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView root, ConstraintLayout content, TextView title, ImageView image) {
    super(_bindingComponent, _root, _localFieldCount);
    this.root = root;
    this.content = content;
    this.title = title;
    this.image = image;
  }

  public abstract void setViewModel(@Nullable WhatsHotThumbnailViewModel viewModel);

  @Nullable
  public WhatsHotThumbnailViewModel getViewModel() {
    return viewModel;
  }

  @NonNull
  public static WhatsHotThumbnailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplies DataBindingUtil's default component, so callers need not use the deprecated
    // overload.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WhatsHotThumbnailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // The component passed in, which may be null, is handed straight to the library.
    return ViewDataBinding.<WhatsHotThumbnailBinding>inflateInternal(inflater,
        R.layout.view_whats_hot_thumbnail, parent, attachToParent, component);
  }
}
