/*
 * Gson model of a contract's terms, reached through CatalogPackage's contract template. It extends
 * ItemMetadataTemplate, so it also carries the inherited name and string metadata map beside these
 * typed fields. Every term except agreementTermsAccepted is a boxed type, so null tells the caller
 * the reply left that term out, as distinct from zero or false.
 */
package com.mindbodyonline.android.api.sales.model.pos.catalog;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * The terms of a contract package: when it starts, how often and how many times it bills, how it
 * renews, and whether the client has accepted the agreement.
 */
public class ContractItemMetadataTemplate extends ItemMetadataTemplate {

    @SerializedName("Description")
    private String description;

    /**
     * Free text as the reply sends it; no values are listed or checked here.
     */
    @SerializedName("StartType")
    private String startType;

    /**
     * Read by Gson's Date adapter, so the reply's text must match a date format the Gson instance
     * accepts, or parsing the whole reply fails.
     */
    @SerializedName("StartDate")
    private Date startDate;

    /**
     * Read the same way as startDate; null when the reply has none.
     */
    @SerializedName("ProrateDate")
    private Date prorateDate;

    /**
     * Boxed, so a reply without DurationDays gives null rather than 0.
     */
    @SerializedName("DurationDays")
    private Integer durationDays;

    @SerializedName("BillingFrequency")
    private Integer billingFrequency;

    /**
     * Kept as text like startType; the model does not combine it with billingFrequency.
     */
    @SerializedName("BillingFrequencyType")
    private String billingFrequencyType;

    /**
     * Boxed as well; null when the reply gives no count.
     */
    @SerializedName("TotalNumberOfBillingCycles")
    private Integer totalNumberOfBillingCycles;

    /**
     * This and the other Is flags are boxed Booleans, so their getters can return null, and a Java
     * condition such as if (isMonthToMonth()) then throws NullPointerException on unboxing;
     * Boolean.TRUE.equals(...) treats null as false.
     */
    @SerializedName("IsMonthToMonth")
    private Boolean monthToMonth;

    @SerializedName("IsAutoRenewing")
    private Boolean autoRenewing;

    @SerializedName("IsFirstPaymentFree")
    private Boolean firstPaymentFree;

    @SerializedName("IsLastPaymentFree")
    private Boolean lastPaymentFree;

    @SerializedName("IsContractTextConfigured")
    private Boolean contractTextConfigured;

    /**
     * Primitive, so it starts false and stays false when the reply omits AgreementTermsAccepted;
     * after setAgreementTermsAccepted(true) it serializes as true.
     */
    @SerializedName("AgreementTermsAccepted")
    private boolean agreementTermsAccepted;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStartType() {
        return startType;
    }

    public void setStartType(String startType) {
        this.startType = startType;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getProrateDate() {
        return prorateDate;
    }

    public void setProrateDate(Date prorateDate) {
        this.prorateDate = prorateDate;
    }

    public Integer getDurationDays() {
        return durationDays;
    }

    public void setDurationDays(Integer durationDays) {
        this.durationDays = durationDays;
    }

    public Integer getBillingFrequency() {
        return billingFrequency;
    }

    public void setBillingFrequency(Integer billingFrequency) {
        this.billingFrequency = billingFrequency;
    }

    public String getBillingFrequencyType() {
        return billingFrequencyType;
    }

    public void setBillingFrequencyType(String billingFrequencyType) {
        this.billingFrequencyType = billingFrequencyType;
    }

    public Integer getTotalNumberOfBillingCycles() {
        return totalNumberOfBillingCycles;
    }

    public void setTotalNumberOfBillingCycles(Integer totalNumberOfBillingCycles) {
        this.totalNumberOfBillingCycles = totalNumberOfBillingCycles;
    }

    public Boolean isMonthToMonth() {
        return monthToMonth;
    }

    public void setMonthToMonth(Boolean monthToMonth) {
        this.monthToMonth = monthToMonth;
    }

    public Boolean isAutoRenewing() {
        return autoRenewing;
    }

    public void setAutoRenewing(Boolean autoRenewing) {
        this.autoRenewing = autoRenewing;
    }

    public Boolean isFirstPaymentFree() {
        return firstPaymentFree;
    }

    public void setFirstPaymentFree(Boolean firstPaymentFree) {
        this.firstPaymentFree = firstPaymentFree;
    }

    public Boolean isLastPaymentFree() {
        return lastPaymentFree;
    }

    public void setLastPaymentFree(Boolean lastPaymentFree) {
        this.lastPaymentFree = lastPaymentFree;
    }

    public Boolean isContractTextConfigured() {
        return contractTextConfigured;
    }

    public void setContractTextConfigured(Boolean contractTextConfigured) {
        this.contractTextConfigured = contractTextConfigured;
    }

    /**
     * The one flag getter here that returns a primitive, so it never gives null.
     */
    public boolean isAgreementTermsAccepted() {
        return agreementTermsAccepted;
    }

    public void setAgreementTermsAccepted(boolean agreementTermsAccepted) {
        this.agreementTermsAccepted = agreementTermsAccepted;
    }
}
