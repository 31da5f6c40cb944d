/*
 * Holds one fee as Gson reads it: short and extended descriptions, the amount and the tax on it,
 * each under a capitalised key. Amount and taxes are kept apart, and nothing here adds them
 * together. Any field missing from the JSON stays null. Cart carries these in its service fee
 * array.
 */
package com.mindbodyonline.android.api.sales.model.payments;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

/**
 * A fee the business adds to a cart or a recurring payment, with the tax charged on it.
 */
public class ServiceFee {

    @SerializedName("Description")
    private String description;

    @SerializedName("ExtendedDescription")
    private String extendedDescription;

    /**
     * A BigDecimal, so amounts keep their scale; 1.50 and 1.5 stay distinct until they are
     * compared with compareTo.
     */
    @SerializedName("Amount")
    private BigDecimal amount;

    /**
     * The tax on this fee alone, separate from the cart's Totals tax.
     */
    @SerializedName("Taxes")
    private BigDecimal taxes;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getExtendedDescription() {
        return extendedDescription;
    }

    public void setExtendedDescription(String extendedDescription) {
        this.extendedDescription = extendedDescription;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getTaxes() {
        return taxes;
    }

    public void setTaxes(BigDecimal taxes) {
        this.taxes = taxes;
    }
}
