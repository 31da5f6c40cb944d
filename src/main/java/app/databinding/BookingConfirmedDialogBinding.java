/*
 * Holds a dialog layout's two buttons and message text as final view references, plus two bindable
 * view-model slots for subclasses to read when binding. The constructor passes the binding
 * component, root and observed-field count to ViewDataBinding and keeps the three views as given.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.weldaza.fma.feature.book.presentation.viewmodel.BookingConfirmedDialogViewModel;
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel;

public abstract class BookingConfirmedDialogBinding extends ViewDataBinding {
  @NonNull
  public final Button confirmButton;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final Button closeButton;

  /**
   * These slots have no setter in this class, so subclasses assign them.
   */
  @Bindable
  protected UserViewModel mUserViewModel;

  @Bindable
  protected BookingConfirmedDialogViewModel mBookingViewModel;

  protected BookingConfirmedDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button confirmButton, TextView messageText, Button closeButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.confirmButton = confirmButton;
    this.messageText = messageText;
    this.closeButton = closeButton;
  }
}
