/*
 * Gson model of the body sent when a cart is dropped. A new instance reports REASON_USER_ABANDONED
 * with no note; setAsReset switches to REASON_RESET, stores the note and returns this, so it can
 * be built inline.
 */
package com.mindbodyonline.android.api.sales.model.pos.cart;

import com.google.gson.annotations.SerializedName;

/**
 * Sent when a cart is dropped: why, and a note for the record.
 */
public class CartAbandonReason {

    public static final String REASON_USER_ABANDONED = "UserAbandoned";
    public static final String REASON_RESET = "Reset";

    @SerializedName("Reason")
    private String reason = REASON_USER_ABANDONED;

    @SerializedName("Note")
    private String note;

    public String getReason() {
        return reason;
    }

    public String getNote() {
        return note;
    }

    /** Marks the cart as dropped to start over, with the note that says why. */
    public CartAbandonReason setAsReset(String note) {
        this.reason = REASON_RESET;
        this.note = note;
        return this;
    }
}
