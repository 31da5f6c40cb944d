/*
 * Pairs the card holder's name with an Address, both read by Gson from capitalised JSON keys.
 * Either stays null until it is set or read, and nothing here checks them.
 */
package com.mindbodyonline.android.api.sales.model.payments;

import com.google.gson.annotations.SerializedName;

/**
 * The card holder's name and billing address sent with a new card.
 */
public class BillingInfo {

    @SerializedName("Name")
    private String name;

    @SerializedName("Address")
    private Address address;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }
}
