/*
 * Gives typed access to the four required child views of the web_view layout under a
 * RelativeLayout root: a SuccessButton, a WebView, a title TextView and a ComposeView. inflate
 * builds the tree unattached, attaches it on request and passes it to bind. bind finds each child
 * by id in order and either returns a binding holding all four or throws a NullPointerException
 * naming the first id not found.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weldaza.fma.views.widgets.SuccessButton;

import app.R;

public final class WebViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SuccessButton actionButton;

  @NonNull
  public final WebView webView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ComposeView composeView;

  /**
   * Private, so instances exist only after bind's lookups succeed.
   */
  private WebViewBinding(@NonNull RelativeLayout rootView, @NonNull SuccessButton actionButton,
      @NonNull WebView webView, @NonNull TextView titleText, @NonNull ComposeView composeView) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.webView = webView;
    this.titleText = titleText;
    this.composeView = composeView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.web_view, parent, false);
    // True requires a non-null parent, since addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The button, id web_view_button, is checked first, so it is the one reported when several
    // views are missing.
    missingId: {
      id = R.id.web_view_button;
      SuccessButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.web_view;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      id = R.id.web_view_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.compose_view;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout fails this cast only after all four lookups pass.
      return new WebViewBinding((RelativeLayout) rootView, actionButton, webView, titleText,
          composeView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
