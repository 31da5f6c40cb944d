/*
 * A single attribute value naming the primary profile switcher in impressions.
 */
package tracking

/** Which profile switcher an impression is reported for: the screen's primary (header) one. */
object Category {
    const val primary = "primary"
}
