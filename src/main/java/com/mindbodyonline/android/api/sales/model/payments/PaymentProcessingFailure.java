package com.mindbodyonline.android.api.sales.model.payments;

import com.google.gson.annotations.SerializedName;

/**
 * Why a cart payment failed; when the card issuer asks for authentication it carries the page to
 * send the client to.
 */
public class PaymentProcessingFailure {

    @SerializedName("Message")
    private String message;

    /**
     * Null unless the failure asks for an authentication step.
     */
    @SerializedName("AuthenticationRedirectUrl")
    private String authenticationRedirectUrl;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAuthenticationRedirectUrl() {
        return authenticationRedirectUrl;
    }

    public void setAuthenticationRedirectUrl(String authenticationRedirectUrl) {
        this.authenticationRedirectUrl = authenticationRedirectUrl;
    }
}
