/*
 * Declares the view fields and inflation entry points for the next-visit card's data-binding
 * layout, and leaves setViewModel abstract for a subclass. Both inflate overloads end in the
 * four-argument one. That overload inflates the layout, adds it to the parent if asked, and
 * constructs NextVisitBindingImpl around the root. The three-argument overload supplies the
 * default binding component. viewModel is the bindable state that getViewModel reads and
 * subclasses write.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.weldaza.fma.feature.home.presentation.viewmodel.NextVisitViewModel;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;

/**
 * Base for the data-binding layout of the next-visit card. A subclass supplies setViewModel and
 * keeps the views in step with viewModel.
 */
public abstract class NextVisitBinding extends ViewDataBinding {
  /**
   * Every view field is declared non-null, and its value comes from a subclass through the
   * protected constructor.
   */
  @NonNull
  public final MaterialButton actionButton;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final CircularProgressIndicator actionProgress;

  @NonNull
  public final TextView detailsText;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final ConstraintLayout nextVisitContainerLayout;

  @NonNull
  public final Button toggleButton;

  @NonNull
  public final TextView timeTv;

  @NonNull
  public final CircularProgressIndicator toggleProgress;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ComposeView topComposeView;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final ComposeView bottomComposeView;

  @NonNull
  public final TextView statusText;

  /**
   * This class never assigns the field. getViewModel returns whatever a subclass stored, and null
   * until a subclass stores something.
   */
  @Bindable
  protected NextVisitViewModel viewModel;

  /**
   * The three leading arguments go straight to ViewDataBinding. The view arguments arrive in an
   * order that differs from the field declarations, so subclass calls must match by position.
   */
  protected NextVisitBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout nextVisitContainerLayout, ComposeView topComposeView, Barrier barrier,
      TextView titleText, TextView detailsText, MaterialButton actionButton,
      CircularProgressIndicator actionProgress, Button toggleButton,
      CircularProgressIndicator toggleProgress, ImageView logoImage,
      TextView statusText, ImageView avatarImage, ComposeView bottomComposeView,
      TextView timeTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButton = actionButton;
    this.barrier = barrier;
    this.actionProgress = actionProgress;
    this.detailsText = detailsText;
    this.logoImage = logoImage;
    this.nextVisitContainerLayout = nextVisitContainerLayout;
    this.toggleButton = toggleButton;
    this.timeTv = timeTv;
    this.toggleProgress = toggleProgress;
    this.titleText = titleText;
    this.topComposeView = topComposeView;
    this.avatarImage = avatarImage;
    this.bottomComposeView = bottomComposeView;
    this.statusText = statusText;
  }

  public abstract void setViewModel(@Nullable NextVisitViewModel viewModel);

  @Nullable
  public NextVisitViewModel getViewModel() {
    return viewModel;
  }

  @NonNull
  public static NextVisitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // DataBindingUtil.getDefaultComponent() returns whatever was last set with
    // setDefaultComponent, which may be null.
    return inflate(inflater, parent, attachToParent,
        DataBindingUtil.getDefaultComponent());
  }

  /**
   * The component is passed to the binding unchanged.
   */
  @Deprecated
  @NonNull
  public static NextVisitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // Bound with its binding class directly: the app's data-binding mapper (which inflateInternal
    // asks) is not part of the build yet.
    View root = inflater.inflate(2131558759, parent, false);
    // Inflating with attachToRoot false returns the inflated view itself rather than the parent,
    // and the view is then added by hand. A null parent skips attaching even when attachToParent
    // is true.
    if (attachToParent && parent != null) {
      parent.addView(root);
    }
    // A null component passes through the cast, but a non-null component that is not a
    // DataBindingComponent throws ClassCastException here.
    return new NextVisitBindingImpl((DataBindingComponent) component, root);
  }
}
