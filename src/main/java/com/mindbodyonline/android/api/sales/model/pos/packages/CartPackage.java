/*
 * Gson model of a package once it is in a cart, the package counterpart of CartItem. Two price
 * sets exist side by side: catalogPackage carries the catalog's own CatalogPricing, while pricing
 * here holds the CartItemPricing the cart computed, and nothing here keeps the two in step.
 */
package com.mindbodyonline.android.api.sales.model.pos.packages;

import com.google.gson.annotations.SerializedName;
import com.mindbodyonline.android.api.sales.model.payments.PaymentMethod;
import com.mindbodyonline.android.api.sales.model.pos.cart.CartItemPricing;

/**
 * A catalog package in a cart, with its cart pricing and, for contracts, the method that pays the
 * recurring charges.
 */
public class CartPackage {

    @SerializedName("Id")
    private String id;

    @SerializedName("CatalogPackage")
    private CatalogPackage catalogPackage;

    @SerializedName("Pricing")
    private CartItemPricing pricing;

    /**
     * Null when the reply omits it; the model does not tie it to catalogPackage.isContract(), so
     * callers check both.
     */
    @SerializedName("ContractPaymentMethod")
    private PaymentMethod contractPaymentMethod;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public CatalogPackage getCatalogPackage() {
        return catalogPackage;
    }

    public void setCatalogPackage(CatalogPackage catalogPackage) {
        this.catalogPackage = catalogPackage;
    }

    public CartItemPricing getPricing() {
        return pricing;
    }

    public void setPricing(CartItemPricing pricing) {
        this.pricing = pricing;
    }

    public PaymentMethod getContractPaymentMethod() {
        return contractPaymentMethod;
    }

    public void setContractPaymentMethod(PaymentMethod contractPaymentMethod) {
        this.contractPaymentMethod = contractPaymentMethod;
    }
}
