/*
 * Carries the last-visit card's views and its bindable model. inflate creates the layout, attaches
 * it only when a parent exists, and always returns a LastVisitBindingImpl, which supplies
 * setViewModel. getViewModel reads the protected field directly.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.weldaza.fma.R;
import com.weldaza.fma.feature.home.presentation.viewmodel.LastVisitViewModel;

/**
 * Data-binding base for the last-visit card (layout view_last_visit_module); LastVisitBindingImpl
 * binds the views to viewModel.
 */
public abstract class LastVisitBaseBinding extends ViewDataBinding {
  @NonNull
  public final Button actionButton;

  @NonNull
  public final ConstraintLayout lastVisitContainer;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final TextView subtitleTextView;

  @NonNull
  public final RatingBar ratingBar;

  @NonNull
  public final ImageView iconImageView;

  @NonNull
  public final TextView statusTextView;

  @NonNull
  public final ImageView avatarImageView;

  @NonNull
  public final TextView lastVisitInfo;

  @NonNull
  public final Button secondaryButton;

  /**
   * Stays null until assigned; getViewModel returns it unchanged, so readers must handle null
   * before a model is set.
   */
  @Bindable
  protected LastVisitViewModel viewModel;

  protected LastVisitBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button actionButton, ConstraintLayout lastVisitContainer, TextView titleTextView,
      TextView subtitleTextView, RatingBar ratingBar, ImageView iconImageView,
      TextView statusTextView, ImageView avatarImageView, TextView lastVisitInfo,
      Button secondaryButton) {
    // _localFieldCount goes to ViewDataBinding unchanged; it sizes the base's tracking of observed
    // fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButton = actionButton;
    this.lastVisitContainer = lastVisitContainer;
    this.titleTextView = titleTextView;
    this.subtitleTextView = subtitleTextView;
    this.ratingBar = ratingBar;
    this.iconImageView = iconImageView;
    this.statusTextView = statusTextView;
    this.avatarImageView = avatarImageView;
    this.lastVisitInfo = lastVisitInfo;
    this.secondaryButton = secondaryButton;
  }

  public abstract void setViewModel(@Nullable LastVisitViewModel viewModel);

  /** Inflates view_last_visit_module and binds it with LastVisitBindingImpl. */
  @NonNull
  public static LastVisitBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_last_visit_module, parent, false);
    // The null check makes attachToParent true with no parent a no-op instead of a crash. A given
    // parent still supplies layout params during inflation.
    if (attachToParent && parent != null) {
      parent.addView(root);
    }
    // Every binding made here is a LastVisitBindingImpl, so the abstract setViewModel always
    // resolves to that class's version.
    return new LastVisitBindingImpl(DataBindingUtil.getDefaultComponent(), root);
  }

  @Nullable
  public LastVisitViewModel getViewModel() {
    return viewModel;
  }
}
