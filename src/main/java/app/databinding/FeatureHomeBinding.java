/*
 * Base binding for a home layout that holds four view references, a bindable
 * NoUpcomingVisitViewModel and static inflate entry points. Both inflate overloads end in
 * FeatureHomeBindingImpl, which wires the action button's click to the view model. The short
 * overload only supplies DataBindingUtil's default component.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.weldaza.fma.feature.home.presentation.viewmodel.NoUpcomingVisitViewModel;

public abstract class FeatureHomeBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout list;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final TextView subtitleText;

  @Bindable
  protected NoUpcomingVisitViewModel mViewModel;

  protected FeatureHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout list, TextView titleText, Button actionButton, TextView subtitleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.list = list;
    this.titleText = titleText;
    this.actionButton = actionButton;
    this.subtitleText = subtitleText;
  }

  /**
   * Subclasses implement this to store the model and schedule a rebind.
   */
  public abstract void setViewModel(@Nullable NoUpcomingVisitViewModel viewModel);

  @Nullable
  public NoUpcomingVisitViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FeatureHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FeatureHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // Bound with its binding class directly: the app's data-binding mapper (which inflateInternal
    // asks) is not part of the build yet.
    View root = inflater.inflate(2131558760, parent, false);
    // The view is inflated detached so layout params still come from parent, then added only when
    // asked and a parent exists. A null parent with attachToParent true returns an unattached root
    // instead of failing.
    if (attachToParent && parent != null) {
      parent.addView(root);
    }
    // component must be null or a DataBindingComponent, or this cast throws ClassCastException.
    return new FeatureHomeBindingImpl((DataBindingComponent) component, root);
  }
}
