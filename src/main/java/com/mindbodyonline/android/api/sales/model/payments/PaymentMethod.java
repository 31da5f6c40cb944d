/*
 * Models one payment option from the sales API and classifies it by its type string. The four
 * constants pick credit card, gift card, account or exchange card; any other non-null type counts
 * as an alternate payment. getName, getCardType(boolean) and the expiry helpers derive display and
 * card data from the raw fields, with fallbacks when a field is absent. getUniqueIdentifier builds
 * a key from the fields that suit each kind, and equals, hashCode and toString rest on it, so two
 * fetched copies of one method count as the same.
 */
package com.mindbodyonline.android.api.sales.model.payments;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * A way to pay that the sales API offers a client: a stored credit card, a gift card, the client's
 * account balance, an exchange card, or an alternate payment method (any other type).
 */
public class PaymentMethod {

    /**
     * The isX checks compare these with the type using equals, so case must match exactly.
     */
    public static final String TYPE_CREDIT_CARD = "CreditCard";
    public static final String TYPE_GIFT_CARD = "GiftCard";
    public static final String TYPE_ACCOUNT = "Account";
    public static final String TYPE_EXCHANGE_CARD = "ExchangeCard";

    /** Key of the secure payment template entry that names the card type. */
    public static final String TEMPLATE_KEY_CARD_TYPE = "CardType";

    @SerializedName("Id")
    private String id;

    @SerializedName("Type")
    private String type;

    @SerializedName("PaymentMethodTypeId")
    private Integer paymentMethodTypeId;

    @SerializedName("Name")
    private String name;

    @SerializedName("CardType")
    private String cardType;

    @SerializedName("CardLastFour")
    private String cardLastFour;

    @SerializedName("ExpirationDate")
    private Date expirationDate;

    @SerializedName("Balance")
    private BigDecimal balance;

    @SerializedName("Token")
    private String token;

    @SerializedName("SubscriberId")
    private Long subscriberId;

    @SerializedName("SubscriberName")
    private String subscriberName;

    @SerializedName("ExternalId")
    private String externalId;

    @SerializedName("BillingInfoItemId")
    private String billingInfoItemId;

    /**
     * A map of string entries; only TEMPLATE_KEY_CARD_TYPE is read here, as the fallback for a
     * missing card type.
     */
    @SerializedName("SecurePaymentTemplate")
    private Map<String, String> securePaymentTemplate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getPaymentMethodTypeId() {
        return paymentMethodTypeId;
    }

    public void setPaymentMethodTypeId(Integer paymentMethodTypeId) {
        this.paymentMethodTypeId = paymentMethodTypeId;
    }

    /**
     * The display name; without one, the card type and last four for cards, else the type.
     */
    public String getName() {
        if (name != null) {
            return name;
        }
        if (isCreditCard() || isExchangeCard()) {
            // A card without a name shows its type and last four: type "ABC" and last four "1234"
            // give "ABC 1234", and with no type only "1234" is returned.
            return cardType == null ? cardLastFour : cardType + " " + cardLastFour;
        }
        // Gift cards, accounts and alternate methods without a name fall back to the raw type
        // string, which may be null.
        return type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCardType() {
        return cardType;
    }

    /**
     * The card type; with {@code fallbackToTemplate}, a missing type is read from the secure
     * payment template.
     */
    public String getCardType(boolean fallbackToTemplate) {
        // Only a null type falls back to the template; an empty string is returned as it is.
        if (cardType == null && fallbackToTemplate) {
            return getValueFromSecurePaymentTemplate(TEMPLATE_KEY_CARD_TYPE);
        }
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardLastFour() {
        return cardLastFour;
    }

    public void setCardLastFour(String cardLastFour) {
        this.cardLastFour = cardLastFour;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    /** Month of the expiration date, 1 to 12; null without a date. */
    public Integer getExpirationMonth() {
        if (expirationDate == null) {
            return null;
        }
        // Calendar.getInstance uses the default time zone, so the month and year follow the
        // device's zone, not the zone the date was sent in.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(expirationDate);
        // Calendar.MONTH counts from 0, so the + 1 turns a January expiry into 1, not 0.
        return calendar.get(Calendar.MONTH) + 1;
    }

    /** Four-digit year of the expiration date; null without a date. */
    public Integer getExpirationYear() {
        if (expirationDate == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(expirationDate);
        return calendar.get(Calendar.YEAR);
    }

    /**
     * A card is expired once the month of its expiration date has ended; methods without an
     * expiration date never expire.
     */
    public boolean isExpired() {
        if (expirationDate == null) {
            return false;
        }
        // Moves the expiration date to midnight on the first of its month, then adds one month. An
        // expiry anywhere in month M thus becomes the start of month M+1; December rolls into
        // January of the next year.
        Calendar endOfMonth = Calendar.getInstance();
        endOfMonth.setTime(expirationDate);
        endOfMonth.set(Calendar.DAY_OF_MONTH, 1);
        endOfMonth.set(Calendar.HOUR_OF_DAY, 0);
        endOfMonth.set(Calendar.MINUTE, 0);
        endOfMonth.set(Calendar.SECOND, 0);
        endOfMonth.set(Calendar.MILLISECOND, 0);
        endOfMonth.add(Calendar.MONTH, 1);
        // The card is expired from that instant on, inclusive: now equal to the start of the next
        // month counts as expired.
        return !new Date().before(endOfMonth.getTime());
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Long getSubscriberId() {
        return subscriberId;
    }

    public void setSubscriberId(Long subscriberId) {
        this.subscriberId = subscriberId;
    }

    public String getSubscriberName() {
        return subscriberName;
    }

    public void setSubscriberName(String subscriberName) {
        this.subscriberName = subscriberName;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public String getBillingInfoItemId() {
        return billingInfoItemId;
    }

    public void setBillingInfoItemId(String billingInfoItemId) {
        this.billingInfoItemId = billingInfoItemId;
    }

    public Map<String, String> getSecurePaymentTemplate() {
        return securePaymentTemplate;
    }

    public void setSecurePaymentTemplate(Map<String, String> securePaymentTemplate) {
        this.securePaymentTemplate = securePaymentTemplate;
    }

    /** The secure payment template's value for {@code key}, or null when it has none. */
    public String getValueFromSecurePaymentTemplate(String key) {
        // Map.get returns null for a key the template does not hold, as it does for a missing
        // template.
        return securePaymentTemplate == null ? null : securePaymentTemplate.get(key);
    }

    public boolean isCreditCard() {
        return TYPE_CREDIT_CARD.equals(type);
    }

    public boolean isGiftCard() {
        return TYPE_GIFT_CARD.equals(type);
    }

    public boolean isAccount() {
        return TYPE_ACCOUNT.equals(type);
    }

    public boolean isExchangeCard() {
        return TYPE_EXCHANGE_CARD.equals(type);
    }

    /** Singapore's PayNow, paid through the payment provider. */
    public boolean isPayNow() {
        // Not among the four type constants, so isAlternatePayment is also true for it.
        return "PayNow".equals(type);
    }

    /** WeChat Pay, paid through the payment provider. */
    public boolean isWeChatPAY() {
        // Likewise counted as an alternate payment by isAlternatePayment.
        return "WeChatPay".equals(type);
    }

    /**
     * Any typed method that is not a credit card, gift card, account or exchange card, such as a
     * wallet or bank redirect payment.
     */
    public boolean isAlternatePayment() {
        // A null type gives false, so an untyped method is neither a known kind nor an alternate
        // payment.
        return type != null && !isCreditCard() && !isGiftCard() && !isAccount() && !isExchangeCard();
    }

    /**
     * Tells one stored method apart from another across fetches: cards by type, last four and
     * expiration, gift cards by their external id, the account by its holder, others by token.
     */
    public String getUniqueIdentifier() {
        if (isCreditCard() || isExchangeCard()) {
            // Lower-casing with Locale.US makes "ABC" and "abc" give one identifier, whatever the
            // device's default locale.
            String brand = cardType == null ? null : cardType.toLowerCase(Locale.US);
            // For example, a credit card of type "ABC", last four 1234 and expiry month 3 gives
            // "CreditCard_abc_1234_3_" followed by the year. Null parts are written as "null".
            return type + "_" + brand + "_" + cardLastFour + "_" + getExpirationMonth() + "_" + getExpirationYear();
        }
        if (isGiftCard()) {
            return type + "_" + externalId;
        }
        if (isAccount()) {
            return type + "_" + subscriberId;
        }
        // Alternate methods use the token when present, else the id; with neither, the result is
        // the type followed by "_null".
        return type + "_" + (token != null ? token : id);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PaymentMethod)) {
            return false;
        }
        // Two methods are equal when their identifiers match, whatever their other fields hold.
        // This is what lets PaymentConfiguration.addPaymentMethod replace an older copy.
        return getUniqueIdentifier().equals(((PaymentMethod) o).getUniqueIdentifier());
    }

    @Override
    public int hashCode() {
        // String concatenation never yields null, so this hashes the same identifier equals
        // compares and keeps the two consistent.
        return Objects.hashCode(getUniqueIdentifier());
    }

    @Override
    public String toString() {
        // Shows only the identifier, so two equal methods print alike.
        return "PaymentMethod{" + getUniqueIdentifier() + "}";
    }
}
