/*
 * Holds one payment on a cart: the PaymentMethod it draws on and a nested Consumption with the
 * amount it takes, all read or written by Gson under capitalised keys. The two-argument
 * constructor builds a payment to send. Cart sums the Consumption amounts to judge whether the
 * payments cover its total and how much gift cards cover.
 */
package com.mindbodyonline.android.api.sales.model.payments;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

/**
 * A payment applied to a cart: the method it draws on and how much of the cart it consumes.
 */
public class CartPaymentItem {

    @SerializedName("Id")
    private String id;

    @SerializedName("PaymentMethod")
    private PaymentMethod paymentMethod;

    /**
     * Starts as an empty Consumption, so an item made with the no-argument constructor has a
     * consumption whose amount is null, not a null consumption.
     */
    @SerializedName("Consumption")
    private Consumption consumption = new Consumption();

    public CartPaymentItem() {
    }

    /**
     * The id stays null here; only the method and the amount to consume are set.
     */
    public CartPaymentItem(PaymentMethod paymentMethod, BigDecimal amount) {
        this.paymentMethod = paymentMethod;
        this.consumption = new Consumption(amount);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(PaymentMethod paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public Consumption getConsumption() {
        return consumption;
    }

    public void setConsumption(Consumption consumption) {
        this.consumption = consumption;
    }

    /** The amount a payment takes from the cart total. */
    public static class Consumption {

        /**
         * Null until set; Cart's sums skip a payment whose amount is null.
         */
        @SerializedName("Amount")
        private BigDecimal amount;

        public Consumption() {
        }

        public Consumption(BigDecimal amount) {
            this.amount = amount;
        }

        public BigDecimal getAmount() {
            return amount;
        }

        public void setAmount(BigDecimal amount) {
            this.amount = amount;
        }
    }
}
