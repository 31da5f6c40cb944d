/*
 * Shows the accepted payment card types as rows of up to three icons, adding an Exchange entry
 * when exchange is enabled. The payment configuration travels as JSON under one key in both the
 * fragment arguments and the saved state, and onCreate restores it. onCreateView builds the icon
 * layout from it and passes that layout to setCustomView before the base class creates the view.
 * While the icons are added, one sentence naming the card types is assembled and set as the
 * layout's content description. The window and container are kept out of the accessibility tree,
 * so that sentence is what gets read.
 */
package com.weldaza.fma.views.fragments.dialogs;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import androidx.annotation.Nullable;

import basedialog.BaseContentDialogFragment;
import com.weldaza.fma.R;
import com.mindbodyonline.android.api.sales.model.payments.PaymentConfiguration;
import com.mindbodyonline.android.views.ViewUtils;
import com.mindbodyonline.connect.utils.POSPaymentUtils;
import money.CreditCardUtils;
import json.JsonUtils;

import java.util.Arrays;
import java.util.Objects;

public final class CreditCardsDialog extends BaseContentDialogFragment<CreditCardsDialog> {
	protected static final String ARG_PAYMENT_CONFIGURATION = PACKAGE_NAME + ".ARG_PAYMENT_CONFIGURATION";

	private PaymentConfiguration paymentConfiguration;
	/**
	 * Holds the spoken list of card types; createCardTypesLayout appends to it without resetting
	 * it.
	 */
	StringBuilder cardTypesText = new StringBuilder();

	/**
	 * Create the Linear Layout with the ImageViews with the card types
	 * @return the Linear Layout for the dialog
	 *
	 */
	private ViewGroup createCardTypesLayout() {
		final int separatorSize = ViewUtils.dpToPx(getContext(), 4);
		cardTypesText.append(getString(R.string.credit_card_dialog_title));
		cardTypesText.append(": ");

		LinearLayout linearLayout = new LinearLayout(getContext());
		linearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setContentDescription("");

		String[] cardTypesAccepted = paymentConfiguration.getCreditCardRules().getCreditCardTypesAccepted();
		if(POSPaymentUtils.isExchangeEnabled()) {
			// Grows the array by one slot and puts Exchange there, so it takes the last icon
			// position and is named last in the description.
			cardTypesAccepted = Arrays.copyOf(cardTypesAccepted, cardTypesAccepted.length + 1);
			cardTypesAccepted[cardTypesAccepted.length - 1] = "Exchange";
		}
		//we want to represent the card types accepted in groups of 3
		int numRows = (cardTypesAccepted.length + 2) / 3;

		// numRows is a ceiling division by three: 7 types give (7 + 2) / 3 = 3 rows holding 3, 3
		// and 1 icons, and no types give no rows.
		for (int i = 0; i < numRows; i++) {
			//create new linear layout for each row
			LinearLayout rowLayout = new LinearLayout(getContext());
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			LayoutParams rowlayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			//add separator spaces to bottom and top of each row
			rowlayoutParams.setMargins(0, separatorSize, 0, separatorSize);
			rowLayout.setLayoutParams(rowlayoutParams);
			rowLayout.setGravity(Gravity.CENTER_HORIZONTAL);

			for (int j = 0; j < 3; j++) {
				int index = (i * 3) + j;

				// The last row may be short, so indices past the end add nothing.
				if (index < cardTypesAccepted.length) {
					Drawable icon = POSPaymentUtils.getCardIcon(CreditCardUtils.getCardType(cardTypesAccepted[index]), getContext(), false, true);
					ImageView imageView = new ImageView(getContext());

					LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					layoutParams.setMargins(separatorSize, 0, separatorSize, 0);
					imageView.setLayoutParams(layoutParams);

					//add appropriate cardTypesText separator
					if (index == 0 || index == cardTypesAccepted.length - 1) {
						// The first item gets no separator, even when it is the only one. The last
						// of several gets the and string, and every other item gets a comma. For
						// example, Visa, MasterCard, Amex reads as the title, a colon, Visa, a
						// comma, MasterCard, the and string, then Amex.
						if (index > 0) cardTypesText.append(getString(R.string.and));
					} else cardTypesText.append(", ");
					cardTypesText.append(cardTypesAccepted[index]);

					imageView.setImageDrawable(icon);
					rowLayout.addView(imageView);
				}
			}
			linearLayout.addView(rowLayout);
		}
		// The closing dot is added even when no card types were listed.
		cardTypesText.append(getString(R.string.dot));
		//describe the accepted card types for accessibility
		linearLayout.setContentDescription(cardTypesText);
		return linearLayout;
	}

	/**
	 * @param paymentConfiguration The {@link PaymentConfiguration} object
	 */
	public static CreditCardsDialog newInstance(PaymentConfiguration paymentConfiguration) {
		// Stores the configuration as JSON in the arguments so it can be read again when the
		// fragment is recreated.
		CreditCardsDialog creditCardsDialog = new CreditCardsDialog();
		Bundle args = new Bundle();
		args.putString(ARG_PAYMENT_CONFIGURATION, JsonUtils.toJson(paymentConfiguration));
		creditCardsDialog.setArguments(args);
		return creditCardsDialog;
	}

	private void restoreConfiguration(Bundle savedInstanceState) {
		paymentConfiguration = JsonUtils.fromJson(savedInstanceState.getString(ARG_PAYMENT_CONFIGURATION, null), PaymentConfiguration.class);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state is preferred over the arguments; both hold the configuration under the same
		// key.
		Bundle bundle = savedInstanceState != null ? savedInstanceState : getArguments();
		if (bundle != null) {
			restoreConfiguration(bundle);
		}

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		ViewGroup cardTypesViewGroup = createCardTypesLayout();
		super.setCustomView(cardTypesViewGroup);
		return super.onCreateView(inflater, container, savedInstanceState);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(ARG_PAYMENT_CONFIGURATION, JsonUtils.toJson(paymentConfiguration));
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Dialog dialog = getDialog();
		// Throws NullPointerException when the fragment has no dialog, before the window is
		// touched.
		Objects.requireNonNull(dialog);
		//keep the window and the container out of the accessibility tree
		dialog.getWindow().getDecorView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
		containerView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
	}
}
