/*
 * Holds what Gson reads about a site's checkout: a list of PaymentMethod, the accepted card types
 * and a tax-inclusive flag. addPaymentMethod keeps the list free of duplicates by relying on
 * PaymentMethod.equals, which compares unique identifiers. assignBillingInfoItemIds runs after the
 * billing info items have been fetched; it copies each stored card's id onto the matching credit
 * card method so later calls can refer to that card.
 */
package com.mindbodyonline.android.api.sales.model.payments;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * What a site accepts at checkout: the client's payment methods, the card rules and whether its
 * prices include tax.
 */
public class PaymentConfiguration {

    /**
     * Starts empty, but setPaymentMethods can replace it with null, so the methods below check for
     * null.
     */
    @SerializedName("PaymentMethods")
    private List<PaymentMethod> paymentMethods = new ArrayList<>();

    @SerializedName("CreditCardRules")
    private CreditCardRules creditCardRules;

    @SerializedName("TaxInclusivePricing")
    private boolean taxInclusivePricing;

    public List<PaymentMethod> getPaymentMethods() {
        return paymentMethods;
    }

    public void setPaymentMethods(List<PaymentMethod> paymentMethods) {
        this.paymentMethods = paymentMethods;
    }

    /** Adds a method, in place of an equal one already held. */
    public void addPaymentMethod(PaymentMethod paymentMethod) {
        if (paymentMethod == null) {
            return;
        }
        // Recreates the list when a setter left it null, so adding never throws.
        if (paymentMethods == null) {
            paymentMethods = new ArrayList<>();
        }
        // Removing first drops any entry with the same unique identifier, such as an older copy of
        // the same card. The new one is then added at the end, so adding the same card twice
        // leaves one entry, the latest.
        paymentMethods.remove(paymentMethod);
        paymentMethods.add(paymentMethod);
    }

    public CreditCardRules getCreditCardRules() {
        return creditCardRules;
    }

    public void setCreditCardRules(CreditCardRules creditCardRules) {
        this.creditCardRules = creditCardRules;
    }

    public boolean isTaxInclusivePricing() {
        return taxInclusivePricing;
    }

    public void setTaxInclusivePricing(boolean taxInclusivePricing) {
        this.taxInclusivePricing = taxInclusivePricing;
    }

    /**
     * Gives each credit card method the id of the billing info item for the same card; methods
     * with no matching item keep the id they had.
     */
    public void assignBillingInfoItemIds(BillingInfoItem[] billingItems) {
        if (billingItems == null || paymentMethods == null) {
            return;
        }
        for (PaymentMethod method : paymentMethods) {
            // Only credit card methods are matched; other methods keep their billing info item id
            // unchanged.
            if (!method.isCreditCard()) {
                continue;
            }
            for (BillingInfoItem item : billingItems) {
                // Null items are skipped. The break keeps the first matching item when several
                // match one card.
                if (item != null && item.matches(method)) {
                    method.setBillingInfoItemId(item.getId());
                    break;
                }
            }
        }
    }

    /** The card brands a site takes. */
    public static class CreditCardRules {

        /**
         * Defaults to an empty array, so a reply without this key still gives a non-null array.
         */
        @SerializedName("CreditCardTypesAccepted")
        private String[] creditCardTypesAccepted = new String[0];

        public String[] getCreditCardTypesAccepted() {
            return creditCardTypesAccepted;
        }

        public void setCreditCardTypesAccepted(String[] creditCardTypesAccepted) {
            this.creditCardTypesAccepted = creditCardTypesAccepted;
        }
    }
}
