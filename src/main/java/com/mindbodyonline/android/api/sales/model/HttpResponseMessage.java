/*
 * Holds the status code and reason phrase that Gson reads from a sales API reply. Success is
 * judged by the code's range alone; the reason phrase plays no part. An unread code stays 0, which
 * counts as failure.
 */
package com.mindbodyonline.android.api.sales.model;

import com.google.gson.annotations.SerializedName;

/**
 * The status a sales API call answers with when it returns no other content.
 */
public class HttpResponseMessage {

    @SerializedName("StatusCode")
    private int statusCode;

    @SerializedName("ReasonPhrase")
    private String reasonPhrase;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getReasonPhrase() {
        return reasonPhrase;
    }

    public void setReasonPhrase(String reasonPhrase) {
        this.reasonPhrase = reasonPhrase;
    }

    /** True for a 2xx status. */
    public boolean isSuccessStatusCode() {
        // The lower bound is inclusive and the upper exclusive, so 204 succeeds while 199 and 300
        // do not.
        return statusCode >= 200 && statusCode < 300;
    }
}
