/*
 * Holds one billing address as a plain Gson bean, with each field mapped to a capitalised JSON
 * key. Any field missing from the JSON stays null, and nothing here checks or formats the values.
 * An Address is set on a BillingInfo, which travels with a card the client adds.
 */
package com.mindbodyonline.android.api.sales.model.payments;

import com.google.gson.annotations.SerializedName;

/**
 * A billing address: street, city, state or province code, postal code and country code.
 */
public class Address {

    @SerializedName("Street")
    private String street;

    @SerializedName("City")
    private String city;

    /**
     * Gson fills this field from the StateCode key, as it arrives.
     */
    @SerializedName("StateCode")
    private String stateCode;

    @SerializedName("PostalCode")
    private String postalCode;

    /**
     * The CountryCode key is stored as given; no code list is checked here.
     */
    @SerializedName("CountryCode")
    private String countryCode;

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStateCode() {
        return stateCode;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
