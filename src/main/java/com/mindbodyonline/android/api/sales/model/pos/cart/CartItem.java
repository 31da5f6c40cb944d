/*
 * Gson model of one cart line: the catalog item, how many, and the pricing the cart worked out.
 * Its pricing uses the same CartItemPricing type as CartPackage, so items and packages report cost
 * in one shape.
 */
package com.mindbodyonline.android.api.sales.model.pos.cart;

import com.google.gson.annotations.SerializedName;
import com.mindbodyonline.android.api.sales.model.pos.catalog.CatalogItem;

/**
 * A catalog item in a cart, how many of it, and what it costs there.
 */
public class CartItem {

    @SerializedName("Id")
    private String id;

    @SerializedName("Item")
    private CatalogItem item;

    /**
     * Starts at 1, and Gson keeps that when the reply has no Quantity.
     */
    @SerializedName("Quantity")
    private int quantity = 1;

    @SerializedName("Pricing")
    private CartItemPricing pricing;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public CatalogItem getItem() {
        return item;
    }

    public void setItem(CatalogItem item) {
        this.item = item;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public CartItemPricing getPricing() {
        return pricing;
    }

    public void setPricing(CartItemPricing pricing) {
        this.pricing = pricing;
    }
}
