/*
 * Holds the views of a class description layout (a container, description and subtitle text views,
 * and two nested ReplaceableTextBinding actions) plus a ClassDescriptionViewModel for the data
 * binding framework to apply. Subclasses implement setViewModel, and setClassDescriptionViewModel
 * forwards to it, so callers can use either name.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.weldaza.fma.feature.book.presentation.viewmodel.ClassDescriptionViewModel;

public abstract class ClassDescriptionBinding extends ViewDataBinding {

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView description;

  @NonNull
  public final ReplaceableTextBinding leftAction;

  @NonNull
  public final ReplaceableTextBinding rightAction;

  @NonNull
  public final TextView subtitle;

  @Bindable
  protected ClassDescriptionViewModel viewModel;

  protected ClassDescriptionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout container, TextView description, ReplaceableTextBinding leftAction,
      ReplaceableTextBinding rightAction, TextView subtitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.description = description;
    this.leftAction = leftAction;
    this.rightAction = rightAction;
    this.subtitle = subtitle;
  }

  public abstract void setViewModel(@Nullable ClassDescriptionViewModel viewModel);

  /**
   * The class detail layout hands the view model over under this name.
   */
  public void setClassDescriptionViewModel(@Nullable ClassDescriptionViewModel viewModel) {
    // Delegates entirely, so the handling of any model, including null, is whatever the subclass's
    // setViewModel does.
    setViewModel(viewModel);
  }

}
