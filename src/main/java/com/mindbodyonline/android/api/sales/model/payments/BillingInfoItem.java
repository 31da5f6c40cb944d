/*
 * Describes one stored card by id, card type and last four digits, as read by Gson.
 * PaymentConfiguration.assignBillingInfoItemIds walks these items and uses matches to copy the id
 * of the same card onto its credit card PaymentMethod.
 */
package com.mindbodyonline.android.api.sales.model.payments;

import com.google.gson.annotations.SerializedName;

/**
 * A card kept in the client's billing info, with the card data that ties it to a credit card
 * payment method.
 */
public class BillingInfoItem {

    @SerializedName("Id")
    private String id;

    @SerializedName("CardType")
    private String cardType;

    @SerializedName("LastFour")
    private String lastFour;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getLastFour() {
        return lastFour;
    }

    public void setLastFour(String lastFour) {
        this.lastFour = lastFour;
    }

    /** True for the same card: equal last four and the same card type, ignoring case. */
    public boolean matches(PaymentMethod method) {
        // A null method, last four or card type gives false. Last four must match exactly, but
        // type "abc" matches "ABC"; the first null check also keeps the method's getters from
        // being called on null.
        return method != null
                && lastFour != null
                && lastFour.equals(method.getCardLastFour())
                && cardType != null
                && cardType.equalsIgnoreCase(method.getCardType());
    }
}
