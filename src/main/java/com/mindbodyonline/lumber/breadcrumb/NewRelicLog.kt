/*
 * Fixes the set of breadcrumb kinds and the exact type text each one is sent with.
 */
package com.mindbodyonline.lumber.breadcrumb

/**
 * Breadcrumb logging: the kinds of breadcrumb an analytics event is recorded as.
 */
class NewRelicLog {

    /** The kind of a breadcrumb; [value] is the text sent as its "type" attribute. */
    enum class BreadcrumbType(val value: String) {
        FEATURE("feature"),
        /**
         * The value is camel-cased, unlike the constant's name, so senders must use value rather
         * than name.
         */
        SCREEN_VIEW("screenView"),
        INTERACTION("interaction"),
        METRIC("metric"),
        ERROR("error"),
    }
}
