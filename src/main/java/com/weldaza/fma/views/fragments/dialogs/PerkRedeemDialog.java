/*
 * Asks the user to confirm redeeming a perk, showing the perk title, its points cost as a negative
 * number and the balance left afterwards. The title resource, the points entity and the perk go
 * into the fragment arguments. The confirm listener is kept only in a field and passed to the
 * positive button. When no inflater is available, the dialog is built with title 0 and no custom
 * view.
 */
package com.weldaza.fma.views.fragments.dialogs;

import android.app.Dialog;
import dialog.EngageDialogBuilder;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.weldaza.fma.R;
import com.weldaza.fma.model.PKVEntity;
import com.weldaza.fma.model.Perk;
import com.weldaza.fma.util.ColorUtils;
import com.weldaza.fma.util.DialogHelper;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;

@Instrumented
public class PerkRedeemDialog extends DialogFragment implements TraceFieldInterface {

	private DialogInterface.OnClickListener confirmListener;
	
	public static PerkRedeemDialog newInstance(int title, PKVEntity pkvEntity, Perk perk, DialogInterface.OnClickListener confirmListener) {
	
		PerkRedeemDialog dialog = new PerkRedeemDialog();

		Bundle args = new Bundle();
		args.putInt("title", title);
		args.putSerializable("entity", pkvEntity);
		args.putParcelable("perk", perk);
		dialog.setArguments(args);
		// The listener is not part of the arguments, so it exists only on this instance.
		dialog.confirmListener = confirmListener;
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Bundle args = getArguments();
		EngageDialogBuilder builder = DialogHelper.createBuilder(getActivity());

		LayoutInflater inflater = getContext() != null
				? ContextCompat.getSystemService(getContext(), LayoutInflater.class)
				: null;
		int title = 0;
		View contentView = null;
		if (inflater != null) {
			contentView = inflater.inflate(R.layout.dialog_perk_redeem, (ViewGroup) getView(), false);

			if (args != null) {
				Perk perk = args.getParcelable("perk");
				PKVEntity entity = (PKVEntity) args.getSerializable("entity");
				// A missing entity or perk counts as 0 points. A balance of 500 and a perk costing
				// 650 give -150, which picks the error subtitle and a red balance.
				int balance = (entity != null ? entity.getBalance() : 0) - (perk != null ? perk.getPoints() : 0);
				int titleResId = balance >= 0 ? R.string.redeem_perk_dialog_points_left_subtitle : R.string.redeem_perk_dialog_points_left_subtitle_error;
				TextView ptsLeftTitle = contentView.findViewById(R.id.titleTextView);
				TextView ptsTitle = contentView.findViewById(R.id.perk_title);
				TextView ptsPointChange = contentView.findViewById(R.id.perk_points);
				TextView ptsPointBalance = contentView.findViewById(R.id.perk_balance);
				ptsLeftTitle.setText(titleResId);
				ptsLeftTitle.setTextColor(ColorUtils.adjustColor(ContextCompat.getColor(getContext(), R.color.fma_color_dark_red), 0.8f));
				ptsTitle.setText(perk != null ? perk.getTitle() : "");
				// The cost is shown negated, e.g. 650 points appear as -650.
				ptsPointChange.setText(getString(R.string.perk_redeem_point_value, String.valueOf(-(perk != null ? perk.getPoints(): 0))));
				ptsPointBalance.setText(getString(R.string.perk_redeem_point_value, String.valueOf(balance)));
				ptsPointBalance.setTextColor(balance < 0 ? Color.RED : ContextCompat.getColor(getContext(), R.color.fma_color_dark_red));
				// The title is read only when both an inflater and arguments exist; otherwise it
				// stays 0.
				title = args.getInt("title");
			}
		}
		
		builder.setTitle(title)
			.setPositiveButton(R.string.yes, confirmListener)
			.setNegativeButton(android.R.string.cancel, null);
		
		if (contentView != null) {
			builder.setView(contentView);
		}

		return builder.create();
	}

	/**
	 * Empty; TraceFieldInterface requires it.
	 */
	@Override
	public void _nr_setTrace(Trace trace) {
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
