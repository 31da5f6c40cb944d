/*
 * Data-binding base holding a ProgressBar and a FrameLayout container, both set once in the
 * constructor. The binding component, root and observed-field count pass straight to
 * ViewDataBinding.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ProgressFrameBase extends ViewDataBinding {
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final FrameLayout container;

  protected ProgressFrameBase(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar progressBar, FrameLayout container) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBar = progressBar;
    this.container = container;
  }
}
