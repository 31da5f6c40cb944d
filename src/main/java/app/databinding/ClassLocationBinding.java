/*
 * Abstract base for a layout that shows a location name and address fed by a
 * ClassLocationViewModel. The text fields are fixed at construction, and the view model goes
 * through setViewModel, which a subclass implements.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.weldaza.fma.feature.book.presentation.viewmodel.ClassLocationViewModel;

public abstract class ClassLocationBinding extends ViewDataBinding {
  @NonNull
  public final TextView locationName;

  @NonNull
  public final TextView locationAddress;

  /**
   * Assign through setViewModel rather than directly, so the change is flagged for rebinding.
   */
  @Bindable
  protected ClassLocationViewModel mViewModel;

  protected ClassLocationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView locationName, TextView locationAddress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.locationName = locationName;
    this.locationAddress = locationAddress;
  }

  public abstract void setViewModel(@Nullable ClassLocationViewModel viewModel);

  /**
   * The class detail layout hands the view model over under this name.
   */
  public void setClassLocationViewModel(@Nullable ClassLocationViewModel viewModel) {
    setViewModel(viewModel);
  }
}
