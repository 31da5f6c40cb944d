/*
 * Visit count request whose only field, after, is optional and defaults to null.
 */
package request

import java.time.ZonedDateTime

data class GetVisitCountParam(
    val after: ZonedDateTime? = null
)
