/*
 * Declares the abstract data-binding holder for a family account list item: three view fields, one
 * bindable UserIdentityState, and inflate helpers that build the concrete binding through
 * ViewDataBinding.inflateInternal.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.weldaza.fma.feature.familyaccounts.presentation.UserIdentityState;

public abstract class FamilyAccountItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final ImageView initialsImage;

  /**
   * Read by the binding code when it refreshes the views; set it through setFamilyAccountViewModel
   * so that a rebind gets scheduled.
   */
  @Bindable
  protected UserIdentityState mFamilyAccountViewModel;

  protected FamilyAccountItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView avatarImage, TextView nameText, ImageView initialsImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatarImage = avatarImage;
    this.nameText = nameText;
    this.initialsImage = initialsImage;
  }

  public abstract void setFamilyAccountViewModel(@Nullable UserIdentityState familyAccountViewModel);

  /**
   * Unlike the class detail inflate, this passes the caller's parent and attach flag through, so a
   * list adapter can pass its parent with false and still get its layout params.
   */
  @NonNull
  public static FamilyAccountItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FamilyAccountItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, 2131558776, root, attachToRoot, component);
  }
}
