/*
 * Binds the logged_out_state layout from an already inflated root. There is no inflate method
 * here, so callers inflate the layout themselves and pass the root to bind. bind resolves the
 * three children and throws with the resource name of the first one it cannot find.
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

/** View binding of the logged_out_state layout: a title, a landing message and a create-account button. */
public final class LoggedOutStateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final ComposeView composeView;

  @NonNull
  public final Button createAccount;

  private LoggedOutStateBinding(@NonNull LinearLayout rootView, @NonNull TextView title,
      @NonNull ComposeView composeView, @NonNull Button createAccount) {
    this.rootView = rootView;
    this.title = title;
    this.composeView = composeView;
    this.createAccount = createAccount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoggedOutStateBinding bind(@NonNull View rootView) {
    int id = R.id.logged_out_title;
    TextView title = ViewBindings.findChildViewById(rootView, id);
    id = R.id.logged_out_compose_view;
    ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
    // Both lookups run before either is checked, so the error path has to reset id. If the title
    // is missing, id goes back to logged_out_title. A missing compose view leaves id at
    // logged_out_compose_view, and a missing button leaves it at create_account.
    if (title == null) {
      id = R.id.logged_out_title;
    } else if (composeView != null) {
      id = R.id.create_account;
      Button createAccount = ViewBindings.findChildViewById(rootView, id);
      if (createAccount != null) {
        return new LoggedOutStateBinding((LinearLayout) rootView, title, composeView, createAccount);
      }
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
