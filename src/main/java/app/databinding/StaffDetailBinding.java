/*
 * Holds typed references to one layout's views, two Compose hosts and two included layouts exposed
 * as their own binding objects, plus a bindable view model slot. Callers get an instance through
 * inflate and then supply the view model through setStaffViewModel, which a concrete subclass
 * implements. getStaffViewModel returns the protected field, so it stays null until subclass code
 * assigns it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.weldaza.fma.feature.staff.StaffDetailViewModel;

import databinding.EmptyScreenBinding;
import databinding.LoadingOverlayBinding;

public abstract class StaffDetailBinding extends ViewDataBinding {

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final ComposeView headerCompose;

  /**
   * This included layout is reached through its own binding object rather than as a View, so its
   * inner views are accessed through this field.
   */
  @NonNull
  public final EmptyScreenBinding includedInfo;

  @NonNull
  public final ComposeView footerCompose;

  @NonNull
  public final LoadingOverlayBinding includedAvatar;

  @NonNull
  public final ConstraintLayout detailLayout;

  @NonNull
  public final TextView nameView;

  @NonNull
  public final ConstraintLayout actionLayout;

  @Bindable
  protected StaffDetailViewModel staffViewModel;

  protected StaffDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout headerLayout, TextView titleView, ComposeView headerCompose,
      EmptyScreenBinding includedInfo, ComposeView footerCompose,
      LoadingOverlayBinding includedAvatar, ConstraintLayout detailLayout, TextView nameView,
      ConstraintLayout actionLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headerLayout = headerLayout;
    this.titleView = titleView;
    this.headerCompose = headerCompose;
    this.includedInfo = includedInfo;
    this.footerCompose = footerCompose;
    this.includedAvatar = includedAvatar;
    this.detailLayout = detailLayout;
    this.nameView = nameView;
    this.actionLayout = actionLayout;
  }

  public abstract void setStaffViewModel(@Nullable StaffDetailViewModel staffViewModel);

  @Nullable
  public StaffDetailViewModel getStaffViewModel() {
    return staffViewModel;
  }

  @NonNull
  public static StaffDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes the process-wide default binding component from DataBindingUtil, so most callers need
    // not supply one themselves.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static StaffDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates the layout resource with a null parent and attachToParent false. The caller must
    // add the returned binding's root to a container itself, and the given component is handed to
    // the new binding.
    return ViewDataBinding.<StaffDetailBinding>inflateInternal(inflater, 2131558549, null, false, component);
  }
}
