/*
 * Checks LanriRiaQuery.toQueryMap, which turns a query's fields into the string map sent as
 * request parameters. Fields left null are omitted, set values are written as text under fixed
 * keys, and userId is never written as a key.
 */
package app.lanriria

import com.weldaza.fma.core.data.remote.service.params.LanriRiaStatus
import java.time.ZoneOffset
import java.time.ZonedDateTime
import org.junit.Assert.assertEquals
import org.junit.Test

class LanriRiaQueryTest {

    @Test
    fun onlySetParametersReachTheQuery() {
        // With only userId set, the map holds just the defaults page 1 and pageSize 1, because
        // userId does not go into the query map.
        assertEquals(mapOf("page" to "1", "pageSize" to "1"), LanriRiaQuery(userId = "u-1").toQueryMap())
        // NONE adds no status filter.
        assertEquals(
            mapOf("pageSize" to "20"),
            LanriRiaQuery(userId = "u-1", page = null, pageSize = 20, orderBy = listOf("date"), classVisitsStatus = LanriRiaStatus.NONE).toQueryMap()
        )
    }

    @Test
    fun datesAreSentInUtcToTheSecondAndTheStatusByItsQueryValue() {
        // The 123_000_000 nanoseconds are 123 ms; the expected text ends at 15 seconds followed by
        // Z, so the fraction is dropped.
        val after = ZonedDateTime.of(2024, 3, 1, 9, 30, 15, 123_000_000, ZoneOffset.UTC)
        val query = LanriRiaQuery(
            userId = "u-1",
            includeWaitlist = false,
            ownerId = 42,
            afterDateInUtc = after,
            ascending = true,
            classVisitsStatus = LanriRiaStatus.IS_SIGNED_IN
        ).toQueryMap()

        assertEquals(
            mapOf(
                "includeWaitlist" to "false",
                "OwnerId" to "42",
                "after" to "2024-03-01T09:30:15Z",
                "page" to "1",
                "pageSize" to "1",
                "ascending" to "true",
                "classVisits.status" to "SignedIn"
            ),
            query
        )
    }
}
