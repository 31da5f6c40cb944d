/*
 * Shows the credit-card payment methods held in a POS cache as a list of radio rows, and writes
 * each check or uncheck back into the cache's amount wrapper. The constructor runs loadMethods,
 * which takes the wrapper, the configuration and a filtered, sorted method list from the cache and
 * restores any earlier selection. It then builds an item listener that routes every holder
 * callback into onMethodChecked. Binding asks the wrapper for each method's amount and the
 * configuration for its status: a radio is checked when the wrapper returns an amount, and only
 * status 0 rows are enabled. After updating the wrapper and refreshing rows, onMethodChecked
 * reports the change to the SelectionListener.
 */
package com.weldaza.fma.views.fragments.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.weldaza.fma.R;
import com.weldaza.fma.util.AmountWrapper;
import com.weldaza.fma.util.POSCache;
import com.mindbodyonline.android.api.sales.model.payments.PaymentConfiguration;
import com.mindbodyonline.android.api.sales.model.payments.PaymentMethod;
import com.mindbodyonline.connect.utils.POSPaymentUtils;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.List;

import payments.PaymentTracker;

public class PaymentMethodAdapter extends RecyclerView.Adapter<PaymentMethodAdapter.PaymentMethodViewHolder> {
    private BigDecimal amount;
    private List<PaymentMethod> methods;
    /**
     * Index in methods of the selected row, or -1 when no row is selected.
     */
    private int selectedPosition;
    private PaymentMethod selectedMethod;
    /**
     * Taken from the cache in loadMethods; its per-method amounts decide which radios are checked
     * when rows bind.
     */
    private AmountWrapper cache;
    private PaymentConfiguration configuration;
    private PaymentMethodViewHolder.ItemCheckedListener itemListener;

    public interface SelectionListener {
        void onSelectionChanged(boolean selected, PaymentMethod method);
    }

    public PaymentMethodAdapter(POSCache cache, BigDecimal amount, SelectionListener listener) {
        this.amount = amount;
        this.selectedPosition = -1;
        loadMethods(cache);
        // Holders report checks through this lambda. It closes over the constructor's cache and
        // listener, so onMethodChecked can hand the cache to the tracker and notify the caller.
        this.itemListener = (method, pos, isChecked) -> {
            onMethodChecked(cache, listener, method, pos, isChecked);
        };
    }

    private void onMethodChecked(POSCache cache, SelectionListener listener, PaymentMethod method, int pos, boolean isChecked) {
        if (isChecked) {
            selectedMethod = method;
            PaymentTracker.INSTANCE.trackSelection(cache);
            // A null amount is sent to the wrapper as zero, so a method can be selected before any
            // amount has been set.
            BigDecimal amount = this.amount;
            if (amount == null) {
                amount = BigDecimal.ZERO;
            }
            this.cache.select(selectedMethod, amount);
            // The previously selected row is rebound first so it reflects the wrapper's new state;
            // with -1 there is no earlier row to refresh.
            if (selectedPosition >= 0) {
                notifyItemChanged(selectedPosition);
            }
            this.selectedPosition = pos;
            notifyItemChanged(selectedPosition);
        } else {
            // On uncheck the wrapper drops the method and the row is rebound while pos is still
            // known. After that the selection index is cleared.
            selectedMethod = null;
            this.cache.deselect(method);
            notifyItemChanged(pos);
            this.selectedPosition = -1;
        }
        // Runs for both checks and unchecks, after the wrapper and rows are updated, so the
        // listener sees the new state.
        listener.onSelectionChanged(isChecked, method);
    }

    @NonNull
    @Override
    public PaymentMethodViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.payment_card_item, parent, false);
        return new PaymentMethodViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull PaymentMethodViewHolder holder, int position) {
        // The amount comes from the wrapper, not from this.amount. The status is passed into the
        // holder's parameter named position.
        PaymentMethod method = methods.get(position);
        BigDecimal amount = cache.getAmount(method);
        int status = POSPaymentUtils.getPaymentMethodStatus(configuration, method);
        PaymentMethodViewHolder.bind(holder, method, amount, status, itemListener);
    }

    @Override
    public int getItemCount() {
        return methods.size();
    }

    /**
     * Replaces the wrapper, configuration and method list without notifying the view. Only
     * CreditCard methods are kept, sorted with the configuration's comparator.
     */
    public void loadMethods(POSCache cache) {
        this.cache = cache.getAmountWrapper();
        this.configuration = cache.getConfiguration();
        this.methods = POSPaymentUtils.filterByType(cache.getMethods(), "CreditCard");
        Collections.sort(this.methods, POSPaymentUtils.getPaymentMethodComparator(cache.getConfiguration()));
        // If the wrapper already holds selected credit cards, the first one is restored. indexOf
        // compares with equals and gives -1 when that method is not in the filtered list. With no
        // earlier selection, both fields keep their values.
        List<PaymentMethod> selected = POSPaymentUtils.filterByType(cache.getAmountWrapper().getSelectedMethods(), "CreditCard");
        if (!selected.isEmpty()) {
            selectedPosition = methods.indexOf(selected.get(0));
            selectedMethod = selected.get(0);
        }
    }

    /**
     * The stored amount is used the next time a method is checked. The selected row is rebound so
     * it refreshes.
     */
    public void setAmount(BigDecimal amount) {
        this.amount = amount;
        notifyItemChanged(selectedPosition);
    }

    public static class PaymentMethodViewHolder extends RecyclerView.ViewHolder {
        RadioButton radioButton;
        TextView cardLabel;
        TextView amountView;
        private final View expiredView;
        /**
         * Shared by all holders and reassigned by every holder constructor.
         */
        static NumberFormat currencyFormat = POSPaymentUtils.getCurrencyFormat();

        public interface ItemCheckedListener {
            void onItemChecked(PaymentMethod paymentMethod, int position, boolean isChecked);
        }

        public PaymentMethodViewHolder(View itemView) {
            super(itemView);
            currencyFormat = POSPaymentUtils.getCurrencyFormat();
            radioButton = itemView.findViewById(R.id.radio_button);
            cardLabel = itemView.findViewById(R.id.card_label);
            amountView = itemView.findViewById(R.id.amount);
            expiredView = itemView.findViewById(R.id.expired_content);
        }


        /**
         * The argument named position carries the status from getPaymentMethodStatus, not an
         * adapter position.
         */
        static void bind(PaymentMethodViewHolder holder, PaymentMethod method, BigDecimal amount, int position, ItemCheckedListener listener) {
            holder.bindItem(method, amount, position, listener);
        }

        private void bindItem(PaymentMethod method, BigDecimal amount, int position, ItemCheckedListener listener) {
            // Only a method with status 0 can be selected
            final boolean enabled = position == 0;
            setEnabledState(enabled);
            // The radio is checked exactly when the wrapper holds an amount for this method,
            // whether or not the row is enabled.
            bindRadio(amount != null, position, method, amount, listener);
            bindCardLabel(method, enabled);
            expiredView.setVisibility(method.isExpired() ? View.VISIBLE : View.GONE);
        }

        /**
         * getAdapterPosition is read when the event fires, so the adapter gets the row's current
         * position rather than one captured at bind time.
         */
        private void onRadioChecked(int position, BigDecimal amount, ItemCheckedListener listener, PaymentMethod method, CompoundButton buttonView, boolean isChecked) {
            updateAmount(isChecked, position, amount);
            if (listener != null) {
                listener.onItemChecked(method, getAdapterPosition(), isChecked);
            }
        }

        /**
         * Toggling fires the radio's checked-change listener, so a row click and a radio tap take
         * the same path.
         */
        private void onItemClick(View v) {
            radioButton.toggle();
        }

        /**
         * Status 3 shows the no-balance string in the list text size and stays visible even when
         * unchecked. Any other status shows the formatted amount in the method text size, only
         * while checked, or empty text if the amount is null. For example, status 0 with an amount
         * of 12.50, unchecked, leaves the view hidden.
         */
        private void updateAmount(boolean isChecked, int position, BigDecimal amount) {
            final Context context = amountView.getContext();

            @StringRes final int textId;
            if (position != 3) {
                textId = 0;
            } else {
                textId = R.string.payment_no_balance;
            }
            @DimenRes final int textSizeId = textId != 0 ? R.dimen.payment_list_text_size : R.dimen.payment_method_text_size;
            int textSize = context.getResources().getDimensionPixelSize(textSizeId);
            amountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            if (textId != 0) {
                amountView.setText(context.getString(textId));
            } else if (amount != null) {
                amountView.setText(currencyFormat.format(amount));
            } else {
                amountView.setText("");
            }
            amountView.setVisibility(isChecked || textId != 0 ? View.VISIBLE : View.GONE);
        }

        private void bindRadio(boolean isChecked, int position, PaymentMethod method, BigDecimal amount, ItemCheckedListener listener) {
            // The old listener is removed before setChecked, so binding a recycled holder does not
            // report a check change for the method it showed before.
            radioButton.setOnCheckedChangeListener(null);
            radioButton.setChecked(isChecked);
            radioButton.setOnCheckedChangeListener(
                    (buttonView, isMethodChecked) -> {
                        onRadioChecked(position, amount, listener, method, buttonView, isMethodChecked);
                    }
            );
            updateAmount(isChecked, position, amount);
        }

        private void bindCardLabel(PaymentMethod method, boolean enabled) {
            final Context context = cardLabel.getContext();
            // The drawable lookup gets the inverted enabled flag, so disabled rows ask for a
            // different form of the card drawable.
            Drawable drawableStart = POSPaymentUtils.getCardDrawable(POSPaymentUtils.getCardBrand(method), context, !enabled, false);
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(cardLabel, drawableStart, null, null, null);
            String cardLabelText = context.getString(R.string.payment_method_last_four, method.getCardLastFour());
            cardLabel.setText(cardLabelText);
        }

        private void setEnabledState(boolean enabled) {
            radioButton.setEnabled(enabled);
            itemView.setEnabled(enabled);
            // Disabled rows get no click listener, so tapping them does nothing, and their radio
            // is disabled too.
            itemView.setOnClickListener(!enabled ? null : this::onItemClick);
        }
    }
}
