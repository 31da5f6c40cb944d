/*
 * Gson model of a discount in a cart: an id and the catalog entry it comes from. All fields are
 * plain mutable properties that Gson fills by their serialized names; nothing is validated, so any
 * may be null when the reply leaves it out.
 */
package com.mindbodyonline.android.api.sales.model.pos.cart;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * A discount applied to a cart, such as a promo code, with the catalog entry it comes from.
 */
public class CartDiscountItem {

    @SerializedName("Id")
    private String id;

    @SerializedName("CatalogDiscountItem")
    private CatalogDiscountItem catalogDiscountItem;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public CatalogDiscountItem getCatalogDiscountItem() {
        return catalogDiscountItem;
    }

    public void setCatalogDiscountItem(CatalogDiscountItem catalogDiscountItem) {
        this.catalogDiscountItem = catalogDiscountItem;
    }

    /** The catalog's description of a discount: its name and its properties by key. */
    public static class CatalogDiscountItem {

        @SerializedName("Name")
        private String name;

        /**
         * Read from a JSON object of string values; null, not an empty map, when the reply has no
         * Properties.
         */
        @SerializedName("Properties")
        private Map<String, String> properties;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Map<String, String> getProperties() {
            return properties;
        }

        public void setProperties(Map<String, String> properties) {
            this.properties = properties;
        }
    }
}
