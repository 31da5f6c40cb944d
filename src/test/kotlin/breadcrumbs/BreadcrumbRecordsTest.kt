/*
 * Checks how breadcrumb records and analytics events are built. The Param.from helpers clean raw
 * strings, and BreadcrumbRecordFactory.create merges the named parts and the extra attributes into
 * one property map. buildEvent wraps a name and an attribute map, while DataHelper.toAttributes
 * and StringUtils bring values and keys into the form the records carry.
 */
package breadcrumbs

import com.mindbodyonline.lumber.breadcrumb.NewRelicLog.BreadcrumbType
import com.weldaza.fma.core.analytics.EventKey
import com.weldaza.fma.core.analytics.buildEvent
import com.weldaza.fma.core.data.DataHelper
import com.weldaza.fma.feature.common.text.StringUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import tracking.AnalyticsParam

class BreadcrumbRecordsTest {

    @Test
    fun partsAreFormattedAndAdditionalAttributesWin() {
        // EventNameParam only trims, ScreenParam also lowercases and joins words with a single
        // hyphen (" Class  Details" gives "class-details"), and StatusParam lowercases.
        assertEquals("Bug 42", EventNameParam.from(" Bug 42 "))
        assertEquals("class-details", ScreenParam.from(" Class  Details"))
        assertEquals("completed", StatusParam.from("Completed"))

        val record = BreadcrumbRecordFactory.create(
            name = "Book Class",
            type = BreadcrumbType.FEATURE,
            region = null,
            feature = "class-booking",
            action = "tap",
            status = "started",
            additionalAttributes = mapOf(AnalyticsParam.Status to "completed", AnalyticsParam.Key("cartId") to "c1"),
        )
        assertEquals("Book Class", record.name)
        // The enum type is stored lowercased, so FEATURE becomes "feature".
        assertEquals("feature", record.properties["type"])
        assertEquals("class-booking", record.properties["feature"])
        // An additional attribute with a part's name replaces the part.
        assertEquals("completed", record.properties["status"])
        assertEquals("c1", record.properties["cartId"])
        // A null region is left out.
        assertFalse(record.properties.containsKey("appRegion"))
    }

    @Test
    fun logoutRecordAndAttributeValues() {
        // The first argument becomes the EventName attribute and the second becomes the record's
        // name, so "ForcedLogout" names the record and "Logout" is only an attribute.
        val record = buildEvent("Logout", "ForcedLogout", mapOf(EventKey("TokenUserId") to "u1"))
        assertEquals("ForcedLogout", record.name)
        assertEquals(mapOf("EventName" to "Logout", "TokenUserId" to "u1"), record.attributes)

        val attributes = DataHelper.toAttributes(
            mapOf("type" to BreadcrumbType.METRIC, "count" to 3, "ok" to true, "none" to null, "list" to listOf(1, 2))
        )
        // Numbers, booleans and null keep their values, an enum becomes its name, and a list
        // becomes its toString text.
        assertEquals(mapOf("type" to "METRIC", "count" to 3, "ok" to true, "none" to null, "list" to "[1, 2]"), attributes)

        // formatKey turns camelCase into snake_case and leaves snake_case as it is; formatValue
        // lowercases and turns spaces and hyphens into underscores.
        assertEquals("is_multi_location_enabled", StringUtils.formatKey("isMultiLocationEnabled"))
        assertEquals("utm_source", StringUtils.formatKey("utm_source"))
        assertEquals("class_details", StringUtils.formatValue("Class Details"))
        assertEquals("notifications_request", StringUtils.formatValue("notifications-request"))
    }
}
