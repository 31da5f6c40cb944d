/*
 * Declares the views of the enrollment detail layout and two nullable view-model slots, and leaves
 * the binding logic to a concrete subclass that implements the two abstract setters. inflate goes
 * through ViewDataBinding.inflateInternal, which lets the data-binding library create the concrete
 * class registered for the layout, so callers only ever see this abstract type. Every view
 * reference is final and set once by the constructor, so an instance stays tied to one inflated
 * tree. The view models sit in protected fields so the subclass can read them when it evaluates
 * its binding expressions.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.divider.MaterialDivider;
import com.weldaza.fma.R;
import com.weldaza.fma.feature.book.presentation.viewmodel.ScheduleEnrollmentDetailViewModel;
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel;

/**
 * Data-binding base for the enrollment detail screen (layout fragment_schedule_enrollment_detail);
 * UserEnrollmentBinding binds the views to the enrollment and the selected user.
 */
public abstract class ScrollableBaseBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout rootLayout;

  @NonNull
  public final ComposeView composeView;

  @NonNull
  public final TextView secondDetailTitle;

  /**
   * Holds a ReplaceableTextBinding object rather than a TextView, as firstDetailText does too, so
   * code that changes these texts goes through that type.
   */
  @NonNull
  public final ReplaceableTextBinding secondDetailText;

  @NonNull
  public final MaterialDivider divider;

  @NonNull
  public final TextView labelTextView;

  @NonNull
  public final LinearLayout enrollmentActions;

  @NonNull
  public final TextView userNameTextView;

  @NonNull
  public final ConstraintLayout userRowLayout;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final TextView infoTextView;

  @NonNull
  public final LinearLayout enrollmentDetails;

  @NonNull
  public final ConstraintLayout enrollmentFirstDetail;

  @NonNull
  public final ConstraintLayout enrollmentSecondDetail;

  @NonNull
  public final TextView subtitleTextView;

  @NonNull
  public final TextView statusTextView;

  @NonNull
  public final ConstraintLayout userLayout;

  @NonNull
  public final TextView locationName;

  @NonNull
  public final TextView detailTextView;

  @NonNull
  public final ReplaceableTextBinding firstDetailText;

  @NonNull
  public final TextView firstDetailTitle;

  @NonNull
  public final MaterialButton actionButton;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView staffName;

  @NonNull
  public final ImageView staffImage;

  @NonNull
  public final TextView messageTextView;

  @NonNull
  public final ConstraintLayout actionLayout;

  @NonNull
  public final TextView enrollmentTitle;

  @NonNull
  public final ImageView userImageView;

  @Bindable
  protected ScheduleEnrollmentDetailViewModel mViewModel;

  /**
   * Follows the same rules for the selected user's view model, which is changed through
   * setUserViewModel.
   */
  @Bindable
  protected UserViewModel mUserViewModel;

  /**
   * _localFieldCount tells ViewDataBinding how many observable slots the subclass will register,
   * and _bindingComponent is the component passed through from inflation. The remaining arguments
   * are views that were already found, and they are stored unchanged.
   */
  protected ScrollableBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout rootLayout, ComposeView composeView, TextView secondDetailTitle,
      ReplaceableTextBinding secondDetailText, MaterialDivider divider, TextView labelTextView,
      LinearLayout enrollmentActions, TextView userNameTextView, ConstraintLayout userRowLayout,
      TextView titleTextView, TextView infoTextView, LinearLayout enrollmentDetails,
      ConstraintLayout enrollmentFirstDetail, ConstraintLayout enrollmentSecondDetail,
      TextView subtitleTextView, TextView statusTextView, ConstraintLayout userLayout,
      TextView locationName, TextView detailTextView, ReplaceableTextBinding firstDetailText,
      TextView firstDetailTitle, MaterialButton actionButton, ScrollView scrollView,
      TextView staffName, ImageView staffImage, TextView messageTextView,
      ConstraintLayout actionLayout, TextView enrollmentTitle, ImageView userImageView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.composeView = composeView;
    this.secondDetailTitle = secondDetailTitle;
    this.secondDetailText = secondDetailText;
    this.divider = divider;
    this.labelTextView = labelTextView;
    this.enrollmentActions = enrollmentActions;
    this.userNameTextView = userNameTextView;
    this.userRowLayout = userRowLayout;
    this.titleTextView = titleTextView;
    this.infoTextView = infoTextView;
    this.enrollmentDetails = enrollmentDetails;
    this.enrollmentFirstDetail = enrollmentFirstDetail;
    this.enrollmentSecondDetail = enrollmentSecondDetail;
    this.subtitleTextView = subtitleTextView;
    this.statusTextView = statusTextView;
    this.userLayout = userLayout;
    this.locationName = locationName;
    this.detailTextView = detailTextView;
    this.firstDetailText = firstDetailText;
    this.firstDetailTitle = firstDetailTitle;
    this.actionButton = actionButton;
    this.scrollView = scrollView;
    this.staffName = staffName;
    this.staffImage = staffImage;
    this.messageTextView = messageTextView;
    this.actionLayout = actionLayout;
    this.enrollmentTitle = enrollmentTitle;
    this.userImageView = userImageView;
  }

  /**
   * Null is allowed here, and the implementation decides how a new or cleared enrollment view
   * model is reflected on screen.
   */
  public abstract void setViewModel(@Nullable ScheduleEnrollmentDetailViewModel viewModel);

  /**
   * Follows the same contract for the selected user's view model, and is set independently of the
   * enrollment one.
   */
  public abstract void setUserViewModel(@Nullable UserViewModel userViewModel);

  @NonNull
  public static ScrollableBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is fixed to fragment_schedule_enrollment_detail, and DataBindingUtil's default
    // component is used. The returned object is the concrete subclass created for that layout,
    // typed as this base.
    return ViewDataBinding.<ScrollableBaseBinding>inflateInternal(inflater,
        R.layout.fragment_schedule_enrollment_detail, parent, attachToParent,
        DataBindingUtil.getDefaultComponent());
  }
}
