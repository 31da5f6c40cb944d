/*
 * Models a client's cart as Gson reads it from the sales API: items, packages, payments,
 * discounts, fees, totals, location, end user and payment failures. The helper methods work only
 * on payments and totals: they sum the payments' consumed amounts, sum the gift card part, and
 * compare the sum with the total to decide whether checkout is covered. Every helper tolerates
 * null arrays, items, consumptions and amounts, because setters or the JSON can leave any of them
 * null. Money is handled as BigDecimal throughout.
 */
package com.mindbodyonline.android.api.sales.model.pos.cart;

import com.google.gson.annotations.SerializedName;
import com.mindbodyonline.android.api.sales.model.payments.CartPaymentItem;
import com.mindbodyonline.android.api.sales.model.payments.PaymentProcessingFailure;
import com.mindbodyonline.android.api.sales.model.payments.ServiceFee;
import com.mindbodyonline.android.api.sales.model.pos.packages.CartPackage;

import java.math.BigDecimal;
import java.util.Map;

/**
 * A client's shopping cart at a site: what is in it, how it is paid, its totals and where it is
 * in checkout.
 */
public class Cart {

    @SerializedName("Id")
    private String id;

    @SerializedName("OrderId")
    private Long orderId;

    @SerializedName("State")
    private CartState state;

    /**
     * The array fields start empty, so a cart built without these keys gives empty arrays, though
     * a setter can still make them null.
     */
    @SerializedName("Items")
    private CartItem[] items = new CartItem[0];

    @SerializedName("Packages")
    private CartPackage[] packages = new CartPackage[0];

    @SerializedName("Payments")
    private CartPaymentItem[] payments = new CartPaymentItem[0];

    @SerializedName("Discounts")
    private CartDiscountItem[] discounts = new CartDiscountItem[0];

    /**
     * Has no default, so it is null when the reply has no fees.
     */
    @SerializedName("ServiceFees")
    private ServiceFee[] serviceFees;

    /**
     * Starts as a Totals whose fields are all null, so a fresh cart has a null grand total.
     */
    @SerializedName("Totals")
    private Totals totals = new Totals();

    @SerializedName("Location")
    private Location location;

    @SerializedName("EndUser")
    private EndUser endUser;

    /**
     * May be null; nothing in this class reads it.
     */
    @SerializedName("PaymentProcessingFailures")
    private Map<String, PaymentProcessingFailure> paymentProcessingFailures;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public CartState getState() {
        return state;
    }

    public void setState(CartState state) {
        this.state = state;
    }

    public CartItem[] getItems() {
        return items;
    }

    public void setItems(CartItem[] items) {
        this.items = items;
    }

    public CartPackage[] getPackages() {
        return packages;
    }

    public void setPackages(CartPackage[] packages) {
        this.packages = packages;
    }

    public CartPaymentItem[] getPayments() {
        return payments;
    }

    public void setPayments(CartPaymentItem[] payments) {
        this.payments = payments;
    }

    public CartDiscountItem[] getDiscounts() {
        return discounts;
    }

    public void setDiscounts(CartDiscountItem[] discounts) {
        this.discounts = discounts;
    }

    public ServiceFee[] getServiceFees() {
        return serviceFees;
    }

    public void setServiceFees(ServiceFee[] serviceFees) {
        this.serviceFees = serviceFees;
    }

    public Totals getTotals() {
        return totals;
    }

    public void setTotals(Totals totals) {
        this.totals = totals;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public EndUser getEndUser() {
        return endUser;
    }

    public void setEndUser(EndUser endUser) {
        this.endUser = endUser;
    }

    public Map<String, PaymentProcessingFailure> getPaymentProcessingFailures() {
        return paymentProcessingFailures;
    }

    public void setPaymentProcessingFailures(Map<String, PaymentProcessingFailure> paymentProcessingFailures) {
        this.paymentProcessingFailures = paymentProcessingFailures;
    }

    /** The cart's grand total, null while the cart has no totals. */
    public BigDecimal getCartTotal() {
        // Null when either the totals or their total is missing.
        return totals == null ? null : totals.getTotal();
    }

    public boolean hasPaymentItems() {
        // A null array and an empty array both give false.
        return payments != null && payments.length > 0;
    }

    /** The sum of the payments' consumed amounts; a payment with no amount adds nothing. */
    public BigDecimal getTotalPaymentAmount() {
        // BigDecimal is immutable, so the sum is reassigned on each add. Payments of 10.00 and 5.5
        // sum to 15.50.
        BigDecimal sum = BigDecimal.ZERO;
        if (payments == null) {
            return sum;
        }
        for (CartPaymentItem payment : payments) {
            // A null payment, consumption or amount adds nothing rather than throwing.
            if (payment != null && payment.getConsumption() != null && payment.getConsumption().getAmount() != null) {
                sum = sum.add(payment.getConsumption().getAmount());
            }
        }
        return sum;
    }

    /**
     * True when the payments cover the cart total; a cart without a total needs no payment.
     */
    public boolean hasSufficientPayment() {
        BigDecimal total = getCartTotal();
        // compareTo ignores scale, so a total of 20.00 against payments summing to 20.0 counts as
        // covered, where equals would not. With no total, this returns true.
        return total == null || getTotalPaymentAmount().compareTo(total) >= 0;
    }

    /** How much of the cart the gift card payments cover. */
    public BigDecimal getTotalAppliedGiftCardBalance() {
        BigDecimal sum = BigDecimal.ZERO;
        if (payments == null) {
            return sum;
        }
        for (CartPaymentItem payment : payments) {
            // Only payments whose method is a gift card count; a payment with no method is
            // skipped, as are null amounts.
            if (payment != null && payment.getPaymentMethod() != null && payment.getPaymentMethod().isGiftCard()
                    && payment.getConsumption() != null && payment.getConsumption().getAmount() != null) {
                sum = sum.add(payment.getConsumption().getAmount());
            }
        }
        return sum;
    }

    /** The amounts of a cart: before discounts and tax, the discount, the tax and the total. */
    public static class Totals {

        /**
         * Each amount stays null until read or set; getCartTotal reads only Total.
         */
        @SerializedName("Sub")
        private BigDecimal sub;

        @SerializedName("Discount")
        private BigDecimal discount;

        @SerializedName("Tax")
        private BigDecimal tax;

        @SerializedName("Total")
        private BigDecimal total;

        public BigDecimal getSub() {
            return sub;
        }

        public void setSub(BigDecimal sub) {
            this.sub = sub;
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

        public BigDecimal getTotal() {
            return total;
        }

        public void setTotal(BigDecimal total) {
            this.total = total;
        }
    }

    /** The business location the cart is sold at. */
    public static class Location {

        /**
         * An Integer, so a missing location id is null rather than 0.
         */
        @SerializedName("LocationId")
        private Integer locationId;

        @SerializedName("Name")
        private String name;

        public Integer getLocationId() {
            return locationId;
        }

        public void setLocationId(Integer locationId) {
            this.locationId = locationId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /** The client the cart is sold to. */
    public static class EndUser {

        /**
         * The client's account sits one level down, under the User key.
         */
        @SerializedName("User")
        private User user;

        public User getUser() {
            return user;
        }

        public void setUser(User user) {
            this.user = user;
        }
    }

    /** The account of a cart's client. */
    public static class User {

        /**
         * An Integer, unlike Cart's Long order id; a missing id is null.
         */
        @SerializedName("Id")
        private Integer id;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }
    }
}
