/*
 * Holds a single flag for a passes request; forceRefresh has no default value.
 */
package request

data class GetPassesParam(val forceRefresh: Boolean)
