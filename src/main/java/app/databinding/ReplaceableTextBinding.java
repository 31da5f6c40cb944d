/*
 * Abstract data-binding base for a layout that holds a title TextView, a ReplaceableTextView and a
 * ConstraintLayout. It keeps the view references and the bindable text variable, while a subclass
 * implements setText and the binding pass.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.weldaza.fma.feature.common.view.ReplaceableTextView;

public abstract class ReplaceableTextBinding extends ViewDataBinding {
  @NonNull
  public final TextView titleView;

  @NonNull
  public final ReplaceableTextView replaceableText;

  @NonNull
  public final ConstraintLayout rootLayout;

  @Bindable
  protected CharSequence mText;

  /**
   * _localFieldCount is passed unchanged to ViewDataBinding and is chosen by the subclass.
   */
  protected ReplaceableTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleView, ReplaceableTextView replaceableText, ConstraintLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleView = titleView;
    this.replaceableText = replaceableText;
    this.rootLayout = rootLayout;
  }

  public abstract void setText(@Nullable CharSequence text);
}
