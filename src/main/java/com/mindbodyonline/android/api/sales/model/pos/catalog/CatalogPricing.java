/*
 * Gson model of the price list inside a CatalogPackage; once the package is in a cart,
 * CartItemPricing holds the cart's prices instead. All three amounts are BigDecimal for exact
 * money values and stay null when omitted.
 */
package com.mindbodyonline.android.api.sales.model.pos.catalog;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

/**
 * A catalog package's prices before it is in a cart: the base price, the price after catalog
 * discounts and, for contracts, the recurring autopay price.
 */
public class CatalogPricing {

    @SerializedName("BasePrice")
    private BigDecimal basePrice;

    /**
     * Not computed from basePrice here; it holds whatever the reply sent.
     */
    @SerializedName("DiscountPrice")
    private BigDecimal discountPrice;

    @SerializedName("AutopayPrice")
    private BigDecimal autopayPrice;

    public BigDecimal getBasePrice() {
        return basePrice;
    }

    public void setBasePrice(BigDecimal basePrice) {
        this.basePrice = basePrice;
    }

    public BigDecimal getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(BigDecimal discountPrice) {
        this.discountPrice = discountPrice;
    }

    public BigDecimal getAutopayPrice() {
        return autopayPrice;
    }

    public void setAutopayPrice(BigDecimal autopayPrice) {
        this.autopayPrice = autopayPrice;
    }
}
