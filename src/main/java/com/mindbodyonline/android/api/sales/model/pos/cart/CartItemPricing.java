/*
 * Gson model of the cart's prices for one item or package, shared by CartItem and CartPackage.
 * Every amount is a BigDecimal so money keeps its exact decimal value, and each stays null when
 * the reply leaves it out. The per-discount breakdown sits beside the single Discount total, and
 * nothing here derives one price from the others or checks that they agree.
 */
package com.mindbodyonline.android.api.sales.model.pos.cart;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

/**
 * What an item or package costs in a cart: the asking price, the discount taken off it, the tax,
 * the price paid now, the net price and, for contracts, the recurring autopay price.
 */
public class CartItemPricing {

    @SerializedName("AskingPrice")
    private BigDecimal askingPrice;

    @SerializedName("Discount")
    private BigDecimal discount;

    @SerializedName("Tax")
    private BigDecimal tax;

    @SerializedName("PurchasingPrice")
    private BigDecimal purchasingPrice;

    @SerializedName("NetPrice")
    private BigDecimal netPrice;

    @SerializedName("AutopayPrice")
    private BigDecimal autopayPrice;

    /**
     * Starts empty, so a reply without Discounts still gives an array to loop over; an explicit
     * JSON null or setDiscounts(null) replaces it with null.
     */
    @SerializedName("Discounts")
    private CartItemDiscount[] discounts = new CartItemDiscount[0];

    public BigDecimal getAskingPrice() {
        return askingPrice;
    }

    public void setAskingPrice(BigDecimal askingPrice) {
        this.askingPrice = askingPrice;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public BigDecimal getTax() {
        return tax;
    }

    public void setTax(BigDecimal tax) {
        this.tax = tax;
    }

    public BigDecimal getPurchasingPrice() {
        return purchasingPrice;
    }

    public void setPurchasingPrice(BigDecimal purchasingPrice) {
        this.purchasingPrice = purchasingPrice;
    }

    public BigDecimal getNetPrice() {
        return netPrice;
    }

    public void setNetPrice(BigDecimal netPrice) {
        this.netPrice = netPrice;
    }

    public BigDecimal getAutopayPrice() {
        return autopayPrice;
    }

    public void setAutopayPrice(BigDecimal autopayPrice) {
        this.autopayPrice = autopayPrice;
    }

    public CartItemDiscount[] getDiscounts() {
        return discounts;
    }

    public void setDiscounts(CartItemDiscount[] discounts) {
        this.discounts = discounts;
    }
}
