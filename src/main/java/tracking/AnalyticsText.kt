package tracking

/*
 * The kinds of text an analytics event carries (see app.analytics.AnalyticsConstants). Each is
 * sent as plain text, so each kind is a String, and the function of the same name gives the text
 * it is called with unchanged.
 */

/** An event label, e.g. "Book Class". */
typealias ResultKt = String

/** An event label, e.g. "Book Class". */
fun ResultKt(value: String): ResultKt = value

/** The screen part of a screen view, e.g. "class-details". */
typealias ScreenSlug = String

/** The screen part of a screen view, e.g. "class-details". */
fun ScreenSlug(value: String): ScreenSlug = value

/** An action, e.g. "tap". */
fun ActionNames(value: String): String = value

/** A feature name, e.g. "class-booking". */
fun CheckoutCtaState(value: String): String = value

/** A screen id, e.g. "schedule". */
fun ScreenIds(value: String): String = value
