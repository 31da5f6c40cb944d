/*
 * Each constant carries the string value sent to analytics.
 */
package selection

/**
 * Why the user selection was opened, as reported to analytics: [PERSONAL] when the client picks
 * who they act for.
 */
enum class UserSelectionType(val value: String) {
    PERSONAL("personal"),
}
