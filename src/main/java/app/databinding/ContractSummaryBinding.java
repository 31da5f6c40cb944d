/*
 * Gives typed access to the twelve required child views of the contract_summary layout and to its
 * RelativeLayout root. The inflate overloads build the view tree unattached, add it to the parent
 * only when asked, and pass it to bind. bind can also be called directly on a tree inflated
 * elsewhere. It looks up every child by id in a fixed order and either returns a binding holding
 * all of them or throws a NullPointerException naming the first id it could not find, so a
 * returned binding never holds a null view.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weldaza.fma.views.widgets.MiniContractSummaryView;
import com.weldaza.fma.views.widgets.SuccessButton;
import com.weldaza.fma.views.widgets.custom.TotalsRowView;
import com.mindbodyonline.android.views.SimpleExpandableTextView;

import app.R;

public final class ContractSummaryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ComposeView composeView;

  @NonNull
  public final SimpleExpandableTextView expandableText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final SuccessButton actionButton;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final MiniContractSummaryView summaryView;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TotalsRowView totalsRow;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ScrollView scrollView;

  /**
   * Private so that instances come only from bind, after every lookup has succeeded.
   */
  private ContractSummaryBinding(@NonNull RelativeLayout rootView, @NonNull ComposeView composeView,
      @NonNull SimpleExpandableTextView expandableText, @NonNull TextView titleText,
      @NonNull SuccessButton actionButton, @NonNull TextView labelText,
      @NonNull LinearLayout contentLayout, @NonNull MiniContractSummaryView summaryView,
      @NonNull TextView valueText, @NonNull TotalsRowView totalsRow, @NonNull TextView footerText,
      @NonNull CardView cardView, @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.composeView = composeView;
    this.expandableText = expandableText;
    this.titleText = titleText;
    this.actionButton = actionButton;
    this.labelText = labelText;
    this.contentLayout = contentLayout;
    this.summaryView = summaryView;
    this.valueText = valueText;
    this.totalsRow = totalsRow;
    this.footerText = footerText;
    this.cardView = cardView;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContractSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContractSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that attachment happens in one place below; a non-null parent
    // still lets the inflater build layout params for the root.
    View root = inflater.inflate(R.layout.contract_summary, parent, false);
    // Callers passing true must pass a non-null parent, as addView is called on it with no check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContractSummaryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups run in this fixed order, so when several views are missing only the earliest one is
    // reported, starting with compose_top_bar.
    missingId: {
      id = R.id.compose_top_bar;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      id = R.id.contract_description;
      SimpleExpandableTextView expandableText = ViewBindings.findChildViewById(rootView, id);
      if (expandableText == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The field actionButton holds the view with id submit_button.
      id = R.id.submit_button;
      SuccessButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.label_text;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.content_container;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.contract_summary;
      MiniContractSummaryView summaryView = ViewBindings.findChildViewById(rootView, id);
      if (summaryView == null) {
        break missingId;
      }

      // The field valueText holds the view with id contract_start_date, and footerText below holds
      // todays_total_text.
      id = R.id.contract_start_date;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.totals_row_view;
      TotalsRowView totalsRow = ViewBindings.findChildViewById(rootView, id);
      if (totalsRow == null) {
        break missingId;
      }

      id = R.id.todays_total_text;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.card_view;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.contract_details_scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The cast runs only after all twelve lookups succeed; a root of another type then fails
      // with ClassCastException instead of the missing-view error.
      return new ContractSummaryBinding((RelativeLayout) rootView, composeView, expandableText,
          titleText, actionButton, labelText, contentLayout, summaryView, valueText, totalsRow,
          footerText, cardView, scrollView);
    }
    // getResourceName gives the full package:type/name form, so a missing card_view yields a
    // message ending in id/card_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
