/*
 * Declares the abstract data-binding holder for the class detail screen: one final field per view
 * or included section binding, both bindable view models, and static inflate helpers. The
 * constructor takes every view from the subclass that maps the layout. It then copies most of them
 * into a second set of fields, so two names reach one object. Subclasses implement the two
 * setters, which store the view models the layout binds to. Callers get an instance through
 * inflate, which goes through ViewDataBinding.inflateInternal and returns a root that is not
 * attached to any parent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.weldaza.fma.feature.book.presentation.viewmodel.ClassDetailViewModel;
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.divider.MaterialDivider;

public abstract class ClassDetailBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final Space spacer;

  /**
   * Included-layout bindings such as this one expose the child section's own views rather than a
   * single view; classDescription below holds this very same instance.
   */
  @NonNull
  public final ClassDescriptionBinding headerBinding;

  @NonNull
  public final LinearLayout actionsContainer;

  @NonNull
  public final ConstraintLayout detailsLayout;

  @NonNull
  public final IncludedScheduleBinding summaryBinding;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final IncludedPriceBinding sectionBinding;

  @NonNull
  public final ClassLocationBinding schedulePanelBinding;

  @NonNull
  public final ClassCardBinding priceBinding;

  @NonNull
  public final IncludedFooterBinding infoBinding;

  @NonNull
  public final IncludedActionsBinding notesBinding;

  @NonNull
  public final IncludedCompositeBinding footerBinding;

  @NonNull
  public final ComposeView headerCompose;

  @NonNull
  public final ComposeView footerCompose;

  @NonNull
  public final MaterialDivider dividerView;

  @NonNull
  public final ClassDetailSectionBinding includedActions;

  @NonNull
  public final ProgressFrameBase includedPrices;

  @NonNull
  public final MaterialButton bookButton;

  @NonNull
  public final ScrollView scrollContainer;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final View bottomSpacerView;

  /**
   * The same sections and views under the names of their ids in layout/fragment_class_detail, as
   * the generated subclass reads them.
   */
  @NonNull
  public final ClassDescriptionBinding classDescription;

  @NonNull
  public final LinearLayout detailsContainer;

  @NonNull
  public final IncludedScheduleBinding classHeader;

  @NonNull
  public final IncludedPriceBinding classHeaderV2;

  @NonNull
  public final ClassLocationBinding classLocation;

  @NonNull
  public final ClassCardBinding classSpotReservation;

  @NonNull
  public final IncludedFooterBinding classStaff;

  @NonNull
  public final IncludedActionsBinding classStaffAndAssistants;

  @NonNull
  public final IncludedCompositeBinding classUser;

  @NonNull
  public final ClassDetailSectionBinding emptyScreen;

  @NonNull
  public final ProgressFrameBase loadingOverlay;

  @NonNull
  public final MaterialButton actionButton;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final Button secondaryButton;

  /**
   * Held for the layout's expressions and assigned through setUserViewModel, which subclasses
   * implement.
   */
  @Bindable
  protected UserViewModel userViewModel;

  @Bindable
  protected ClassDetailViewModel classDetailViewModel;

  /**
   * _localFieldCount goes straight to ViewDataBinding and tells it how many observable fields the
   * subclass tracks; the other arguments are the mapped views, in the same order as the fields are
   * declared.
   */
  protected ClassDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, TextView titleText, FrameLayout contentContainer, Space spacer,
      ClassDescriptionBinding headerBinding, LinearLayout actionsContainer,
      ConstraintLayout detailsLayout, IncludedScheduleBinding summaryBinding, Barrier barrier,
      IncludedPriceBinding sectionBinding, ClassLocationBinding schedulePanelBinding,
      ClassCardBinding priceBinding, IncludedFooterBinding infoBinding,
      IncludedActionsBinding notesBinding, IncludedCompositeBinding footerBinding,
      ComposeView headerCompose, ComposeView footerCompose, MaterialDivider dividerView,
      ClassDetailSectionBinding includedActions, ProgressFrameBase includedPrices,
      MaterialButton bookButton, ScrollView scrollContainer, Button cancelButton,
      View bottomSpacerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.titleText = titleText;
    this.contentContainer = contentContainer;
    this.spacer = spacer;
    this.headerBinding = headerBinding;
    this.actionsContainer = actionsContainer;
    this.detailsLayout = detailsLayout;
    this.summaryBinding = summaryBinding;
    this.barrier = barrier;
    this.sectionBinding = sectionBinding;
    this.schedulePanelBinding = schedulePanelBinding;
    this.priceBinding = priceBinding;
    this.infoBinding = infoBinding;
    this.notesBinding = notesBinding;
    this.footerBinding = footerBinding;
    this.headerCompose = headerCompose;
    this.footerCompose = footerCompose;
    this.dividerView = dividerView;
    this.includedActions = includedActions;
    this.includedPrices = includedPrices;
    this.bookButton = bookButton;
    this.scrollContainer = scrollContainer;
    this.cancelButton = cancelButton;
    this.bottomSpacerView = bottomSpacerView;
    // From here each alias is assigned an argument already stored above. For example, actionButton
    // and bookButton hold one MaterialButton, so a listener set through either name affects the
    // same view. rootLayout, titleText, barrier, the two ComposeViews, bottomSpacerView and the
    // other unpaired fields have no alias.
    this.classDescription = headerBinding;
    this.detailsContainer = actionsContainer;
    this.classHeader = summaryBinding;
    this.classHeaderV2 = sectionBinding;
    this.classLocation = schedulePanelBinding;
    this.classSpotReservation = priceBinding;
    this.classStaff = infoBinding;
    this.classStaffAndAssistants = notesBinding;
    this.classUser = footerBinding;
    this.emptyScreen = includedActions;
    this.loadingOverlay = includedPrices;
    this.actionButton = bookButton;
    this.scrollView = scrollContainer;
    this.secondaryButton = cancelButton;
  }

  public abstract void setUserViewModel(@Nullable UserViewModel userViewModel);

  public abstract void setClassDetailViewModel(@Nullable ClassDetailViewModel classDetailViewModel);

  /**
   * Uses the process-wide default DataBindingComponent from DataBindingUtil, which is null unless
   * one was registered with setDefaultComponent.
   */
  @NonNull
  public static ClassDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes a null parent and attachToParent false, so the inflated root gets no layout params from
   * a parent and the caller must add getRoot() to a view hierarchy itself; the int literal is the
   * layout id handed to inflateInternal.
   */
  @Deprecated
  @NonNull
  public static ClassDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, 2131558507, null, false, component);
  }
}
