/*
 * Abstract base for a card with a divider, an icon and a title whose content comes from a
 * ClassDetailStateHolder, with ClassCardDataBinding supplying the binding logic. The view fields
 * are fixed at construction. The state holder goes through setViewModel, which a subclass
 * implements to store it and schedule a rebind.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.divider.MaterialDivider;

public abstract class ClassCardBinding extends ViewDataBinding {
  @NonNull
  public final MaterialDivider divider;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  /**
   * Read during executeBindings and on clicks; assign it through setViewModel so that the change
   * is flagged and rebound.
   */
  @Bindable
  protected com.weldaza.fma.feature.book.presentation.viewmodel.ClassDetailStateHolder mViewModel;

  protected ClassCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialDivider divider, ImageView icon, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.icon = icon;
    this.title = title;
  }

  public abstract void setViewModel(@Nullable com.weldaza.fma.feature.book.presentation.viewmodel.ClassDetailStateHolder viewModel);

  /**
   * The class detail layout hands the state holder over under this name.
   */
  public void setClassDetailStateHolder(@Nullable com.weldaza.fma.feature.book.presentation.viewmodel.ClassDetailStateHolder classDetailStateHolder) {
    setViewModel(classDetailStateHolder);
  }
}
