/*
 * Resolves the three required children of buy_logged_out_state in a fixed order and stops at the
 * first missing one, reporting its resource name. The root LinearLayout is exposed twice, as the
 * private root behind getRoot and as loggedOutState.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weldaza.fma.R;

/**
 * View binding of the buy_logged_out_state layout: the prompt shown to a signed-out client, a
 * compose slot for the log-in button and the create-account button.
 */
public final class BuyLoggedOutStateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout loggedOutState;

  @NonNull
  public final TextView emptyStateView;

  @NonNull
  public final ComposeView overlayFrame;

  @NonNull
  public final Button createAccount;

  private BuyLoggedOutStateBinding(@NonNull LinearLayout rootView, @NonNull TextView emptyStateView,
      @NonNull ComposeView overlayFrame, @NonNull Button createAccount) {
    this.rootView = rootView;
    // loggedOutState is the root itself, so changing its visibility changes the whole layout.
    this.loggedOutState = rootView;
    this.emptyStateView = emptyStateView;
    this.overlayFrame = overlayFrame;
    this.createAccount = createAccount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BuyLoggedOutStateBinding bind(@NonNull View rootView) {
    // id always holds the id being looked up, so the failure path below names exactly the missing
    // view. For example, if logged_out_action is absent, id was set to it just before the null
    // result, and the message reports logged_out_action.
    int id = R.id.logged_out_message;
    TextView emptyStateView = ViewBindings.findChildViewById(rootView, id);
    if (emptyStateView != null) {
      id = R.id.logged_out_action;
      ComposeView overlayFrame = ViewBindings.findChildViewById(rootView, id);
      if (overlayFrame != null) {
        id = R.id.create_account;
        Button createAccount = ViewBindings.findChildViewById(rootView, id);
        if (createAccount != null) {
          return new BuyLoggedOutStateBinding((LinearLayout) rootView, emptyStateView, overlayFrame,
              createAccount);
        }
      }
    }
    // getResourceName turns the numeric id into its package:type/name form for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
