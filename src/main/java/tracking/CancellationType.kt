/*
 * String constants sent as the cancellation type of cancel events.
 */
package tracking

/** How a visit was cancelled, as cancel events report it: in time, or late (may be charged). */
object CancellationType {
    const val standard = "standard"
    const val late = "late"
}
