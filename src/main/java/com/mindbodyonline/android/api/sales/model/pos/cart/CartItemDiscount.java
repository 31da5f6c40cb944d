/*
 * Gson model tying one item's discount amount to a cart discount by that discount's id;
 * CartItemPricing holds an array of them.
 */
package com.mindbodyonline.android.api.sales.model.pos.cart;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

/**
 * The share of a cart discount taken off one item.
 */
public class CartItemDiscount {

    @SerializedName("CartDiscountItemId")
    private String cartDiscountItemId;

    /**
     * BigDecimal keeps the money amount exact; null when the reply omits it.
     */
    @SerializedName("Amount")
    private BigDecimal amount;

    public String getCartDiscountItemId() {
        return cartDiscountItemId;
    }

    public void setCartDiscountItemId(String cartDiscountItemId) {
        this.cartDiscountItemId = cartDiscountItemId;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}
