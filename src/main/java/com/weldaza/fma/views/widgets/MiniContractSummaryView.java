/*
 * Summarizes a contract's terms: recurring amount, payment schedule, total duration, an optional
 * start date, the renewal date or callout, and a tax/fee disclaimer. setContractTemplate fills the
 * common rows, then a feature flag selects one of two treatments for the renewal rows and the
 * disclaimer. setContractRecurringSubText also writes the disclaimer, so whichever of the two runs
 * last decides its text and visibility. Whether the start date row appears is fixed at
 * construction from a styled attribute.
 */
package com.weldaza.fma.views.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weldaza.fma.R;
import com.weldaza.fma.core.flags.FlagsUtilsClassKt;
import com.mindbodyonline.android.api.sales.model.payments.PaymentConfiguration;
import com.mindbodyonline.android.api.sales.model.payments.ServiceFee;
import com.mindbodyonline.android.api.sales.model.pos.catalog.ContractItemMetadataTemplate;
import com.mindbodyonline.connect.utils.POSPaymentUtils;
import com.mindbodyonline.connect.utils.time.FastDateFormat;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Locale;

import dayofmonth.DayOfMonthFormatter;
import formatting.ReviewRatingFormatter;

public class MiniContractSummaryView extends FrameLayout {

    private RelativeLayout parent_renewingDate;
    private RelativeLayout parent_renewingCallout;
    private RelativeLayout parent_startDate;
    private TextView tv_renewingCalloutValue;
    private TextView tv_taxDisclaimer;
    private TextView tv_recurringAmount, tv_start, tv_duration, tv_paymentDate, tv_renewing;
    /**
     * Read once in init from index 0 of the MiniContractSummaryView styleable. It stays false for
     * views created in code.
     */
    private boolean showStartDate;

    public MiniContractSummaryView(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_mini_contract_summary, this, true);
        tv_duration = findViewById(R.id.tv_duration);
        tv_paymentDate = findViewById(R.id.tv_payment_date);
        tv_recurringAmount = findViewById(R.id.tv_recurringAmount);
        parent_startDate = findViewById(R.id.parent_startDate);
        tv_start = findViewById(R.id.tv_start);
        parent_renewingDate = findViewById(R.id.parent_renewingDate);
        tv_renewing = findViewById(R.id.tv_renewing);
        tv_renewingCalloutValue =findViewById(R.id.tv_renewing_callout_value);
        parent_renewingCallout = findViewById(R.id.parent_renewingCallout);
        tv_taxDisclaimer = findViewById(R.id.tv_tax_disclaimer);

        // Views built in code pass null attributes and keep the start date hidden.
        if (attrs != null) {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.MiniContractSummaryView, 0, 0);
            try {
                showStartDate = a.getBoolean(0, false);
            } finally {
                a.recycle();
            }
        }

    }

    /**
     * Computes the renewal date locally from the start date, or from the current time when there
     * is no start date, instead of delegating to a formatter.
     */
    private void previousTreatment(
        @NonNull ContractItemMetadataTemplate contractTemplate,
        @NonNull Locale locale,
        @Nullable PaymentConfiguration paymentConfiguration
    ) {
        // A null flag counts as not month-to-month. The same pattern treats a null auto-renewing
        // flag as false below.
        boolean isMonthToMonth = (contractTemplate.isMonthToMonth() == Boolean.TRUE);
        Calendar calendar = Calendar.getInstance();
        if (contractTemplate.getStartDate() != null) {
            calendar.setTime(contractTemplate.getStartDate());
        }

        FastDateFormat dateFormat = ReviewRatingFormatter.getDateFormat(locale);

        // A null duration becomes 0, which sends auto-renewing contracts into the billing-cycle
        // branch instead of a dated renewal.
        int durationDays = contractTemplate.getDurationDays() == null ? 0 : contractTemplate.getDurationDays();

        boolean autoRenews = contractTemplate.isAutoRenewing() == Boolean.TRUE;
        parent_renewingDate.setVisibility(autoRenews ? View.VISIBLE : View.GONE);

        if (autoRenews) {
            String renewalText;
            if (durationDays > 0) {
                Calendar renewingCalendar = Calendar.getInstance();
                // Starts from the start date, or from now when there is no start date.
                renewingCalendar.setTime(calendar.getTime());

                // Example: a start of March 1 with 30 duration days renews March 31. A
                // month-to-month contract adds one calendar month instead, and Calendar clamps a
                // Jan 31 start to the last day of February.
                if (isMonthToMonth) {
                    renewingCalendar.add(Calendar.MONTH, 1);
                } else {
                    renewingCalendar.add(Calendar.DATE, durationDays);
                }

                renewalText = dateFormat.format(renewingCalendar);

            } else {
                int totalNumberOfBillingCycles = contractTemplate.getTotalNumberOfBillingCycles() == null ? 0 : contractTemplate.getTotalNumberOfBillingCycles();
                // Zero or one billing cycle reads as until cancelled. For example, 3 cycles picks
                // the plural string with a count of 3.
                if (totalNumberOfBillingCycles <= 1) {
                    renewalText = getContext().getResources().getString(R.string.until_cancelled);
                } else {
                    renewalText = getContext().getResources().getQuantityString(
                            R.plurals.recurring_total_billing_cycles, (int) totalNumberOfBillingCycles, (int) totalNumberOfBillingCycles);
                }
            }
            tv_renewing.setText(renewalText);
        }

        // The disclaimer appears only when a payment configuration exists and its pricing excludes
        // tax.
        tv_taxDisclaimer.setVisibility(paymentConfiguration == null || paymentConfiguration.isTaxInclusivePricing() ? GONE : VISIBLE);
    }

    /**
     * Delegates the dated renewal text to a FinePrintGenerator and adds a renewal callout row. Any
     * non-null callout, even a blank one, suppresses the renewal date row. A blank callout
     * therefore hides both rows.
     */
    private void updatedTreatment(
        @NonNull ContractItemMetadataTemplate contractTemplate,
        @Nullable PaymentConfiguration paymentConfiguration,
        @Nullable String renewalCallout
    ) {
        int durationDays = contractTemplate.getDurationDays() == null ? 0 : contractTemplate.getDurationDays();
        FinePrintFormatter formatter = new FinePrintGenerator(getContext());

        //it auto renews when it's auto-renewing and doesn't have a renewal callout
        boolean autoRenews = contractTemplate.isAutoRenewing() == Boolean.TRUE && renewalCallout == null;
        parent_renewingDate.setVisibility(autoRenews ? View.VISIBLE : View.GONE);

        if (autoRenews) {
            String renewalText;
            if (durationDays > 0) {
                renewalText = formatter.formatRenewalDate(contractTemplate);
            } else {
                int totalNumberOfBillingCycles = contractTemplate.getTotalNumberOfBillingCycles() == null ? 0 : contractTemplate.getTotalNumberOfBillingCycles();
                if (totalNumberOfBillingCycles <= 1) {
                    renewalText = getContext().getResources().getString(R.string.until_cancelled);
                } else {
                    renewalText = getContext().getResources().getQuantityString(
                            R.plurals.recurring_total_billing_cycles, totalNumberOfBillingCycles, totalNumberOfBillingCycles);
                }
            }
            tv_renewing.setText(renewalText);
        }

        if (renewalCallout == null || renewalCallout.isBlank()) {
            parent_renewingCallout.setVisibility(View.GONE);
        } else {
            parent_renewingCallout.setVisibility(View.VISIBLE);
            tv_renewingCalloutValue.setText(renewalCallout);
        }

        tv_taxDisclaimer.setVisibility(paymentConfiguration == null || paymentConfiguration.isTaxInclusivePricing() ? GONE : VISIBLE);
    }

    /**
     * Chooses the disclaimer from tax mode and fee count. With tax-inclusive pricing: 0 fees hides
     * it, 1 fee names that fee's description, and 2 or more use a generic processing-and-fees
     * string. With tax-exclusive pricing: 0 fees gives plus tax, and 1 or more fees follow the
     * same split with tax added. A null configuration counts as tax-inclusive, and a null fee
     * array counts as zero fees.
     */
    public void setContractRecurringSubText(ServiceFee[] adHocServiceFees, PaymentConfiguration paymentConfiguration) {
        final boolean isTaxInclusivePricing = paymentConfiguration == null || paymentConfiguration.isTaxInclusivePricing();
        final int serviceFeeCount = adHocServiceFees == null ? 0 : adHocServiceFees.length;
        if (isTaxInclusivePricing && serviceFeeCount == 0) {
            tv_taxDisclaimer.setVisibility(GONE);
            return;
        }
        Resources res = getResources();
        String disclaimer;
        if (isTaxInclusivePricing) {
            disclaimer = serviceFeeCount == 1 ? res.getString(R.string.plus_fees, adHocServiceFees[0].getDescription()) : res.getString(R.string.plus_processing_and_fees);
        } else {
            disclaimer = serviceFeeCount == 0 ? res.getString(R.string.plus_tax)
                : serviceFeeCount == 1 ? res.getString(R.string.plus_fees_and_tax, adHocServiceFees[0].getDescription()) : res.getString(R.string.plus_processing_and_fees_and_tax);
        }
        // Locale.ROOT keeps lowercasing independent of the device locale, so locale-specific case
        // rules do not alter letters.
        tv_taxDisclaimer.setText(disclaimer.toLowerCase(Locale.ROOT));
        tv_taxDisclaimer.setVisibility(VISIBLE);
    }

    /**
     * Fills the start date, recurring amount, payment schedule and duration rows, then runs one
     * renewal treatment. The renewal rows and the disclaimer are left to that treatment.
     */
    public void setContractTemplate(
            @NonNull ContractItemMetadataTemplate c,
        @NonNull BigDecimal recurringSubTotal,
        @NonNull Locale currentLocale,
        @Nullable PaymentConfiguration paymentConfiguration,
        @Nullable String renewalCallout
    ) {
        String durationType = c.getBillingFrequencyType();
        int durationValue = c.getBillingFrequency() != null ? c.getBillingFrequency() : 0;
        // Total span in billing units. For example, every 2 weeks for 6 cycles gives 12, and a
        // null frequency or cycle count gives 0.
        int totalDuration = durationValue * (c.getTotalNumberOfBillingCycles() != null ? c.getTotalNumberOfBillingCycles() : 0);
        boolean isMonthToMonth = (c.isMonthToMonth() == Boolean.TRUE);
        // Defaults to now when there is no start date. The same calendar supplies both the
        // displayed start date and the monthly payment day below.
        Calendar calendar = Calendar.getInstance();
        if (c.getStartDate() != null) {
            calendar.setTime(c.getStartDate());
        }

        FastDateFormat dateFormat = ReviewRatingFormatter.getDateFormat(currentLocale);

        parent_startDate.setVisibility(showStartDate ? View.VISIBLE : View.GONE);
        if (showStartDate) {
            String startDate = dateFormat.format(calendar);
            tv_start.setText(startDate);
        }

        tv_recurringAmount.setText(POSPaymentUtils.getCurrencyFormat().format(recurringSubTotal));

        String paymentDate = null;

        // Checks run in order. A one-month frequency shows the start date's day of month (a start
        // on the 15th gives the "monthly on the 15th"-style string). Other month frequencies say
        // every N months, weeks and years have a singular and a plural form, and a null or unknown
        // type falls back to pay in full.
        if ("Month".equals(durationType) && durationValue == 1) {
            int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            paymentDate = getResources().getString(R.string.monthly_on_the_date, DayOfMonthFormatter.format(getContext(), dayOfMonth));
        } else if ("Month".equals(durationType)) {
            paymentDate = getResources().getQuantityString(R.plurals.monthly_every_x_months, durationValue, durationValue);
        } else if ("Week".equals(durationType)) {
            paymentDate = durationValue == 1 ? getResources().getString(R.string.weekly)
                    : getResources().getQuantityString(R.plurals.weekly_every_x_weeks, durationValue, durationValue);
        } else if ("Year".equals(durationType)) {
            paymentDate = durationValue == 1 ? getResources().getString(R.string.annual)
                    : getResources().getQuantityString(R.plurals.annual_every_x_years, durationValue, durationValue);
        } else {
            paymentDate = getResources().getString(R.string.pay_in_full);
        }
        tv_paymentDate.setText(paymentDate);

        String duration = null;
        // A null type leaves the duration null, which clears the duration text.
        if (durationType == null) {
            // no duration text without a billing frequency type
        } else {
            // Types not listed here have no default case, so the duration stays null and the text
            // is cleared.
            switch (durationType) {
                case "WhenThePricingOptionRunsOut":
                    // This type counts billing cycles directly rather than using frequency times
                    // cycles.
                    int totalNumberOfBillingCycles = c.getTotalNumberOfBillingCycles() == null ? 0 : c.getTotalNumberOfBillingCycles();
                    duration = getContext().getResources().getQuantityString(R.plurals.for_x_billing_cycles, totalNumberOfBillingCycles,
                            totalNumberOfBillingCycles);
                    break;
                case "Week":
                    duration = getResources().getQuantityString(R.plurals.recurring_weeks_pricing_row_subtext, totalDuration,
                            totalDuration);
                    break;
                case "Year":
                    duration = getResources().getQuantityString(R.plurals.recurring_years_pricing_row_subtext, totalDuration,
                            totalDuration);

                    break;
                case "Month":
                    // Month-to-month contracts always show one month, whatever the cycle count.
                    if (isMonthToMonth) {
                        duration = getResources().getQuantityString(R.plurals.recurring_months_pricing_row_subtext, 1, 1);
                    } else {
                        duration = getResources().getQuantityString(R.plurals.recurring_months_pricing_row_subtext, totalDuration,
                                totalDuration);
                    }

                    break;
            }
        }
        tv_duration.setText(duration);

        // Both treatments set the renewal date row and the disclaimer visibility. Only the updated
        // treatment also controls the callout row.
        if (FlagsUtilsClassKt.isClickToCancelFtcAvailable()) {
            updatedTreatment(c, paymentConfiguration, renewalCallout);
        } else {
            previousTreatment(c, currentLocale, paymentConfiguration);
        }
    }

    public MiniContractSummaryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MiniContractSummaryView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public MiniContractSummaryView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

}
