/*
 * Assembles an analytics event from breadcrumb parts by building a string-keyed attribute map. The
 * fixed parts go in first, then the optional region, then the caller's extras. Each later put
 * overwrites an earlier value under the same key.
 */
package breadcrumbs

import analytics.AnalyticsEvent
import app.analytics.AnalyticsConstants
import com.mindbodyonline.lumber.breadcrumb.NewRelicLog.BreadcrumbType
import tracking.AnalyticsParam

/** A breadcrumb record: an analytics event whose attributes are the breadcrumb's parts. */
typealias LogoutEventRecord = AnalyticsEvent

/**
 * Builds breadcrumb records from their parts, each part under its attribute name.
 */
object BreadcrumbRecordFactory {

    /**
     * A record named [name] carrying the breadcrumb [type]'s value and the [region], [feature],
     * [action] and [status] given (a null region is left out), then the [additionalAttributes]
     * under their attribute names; an additional attribute with the name of a part replaces it.
     */
    fun create(
        name: String,
        type: BreadcrumbType,
        region: String?,
        feature: String,
        action: String,
        status: String,
        additionalAttributes: Map<AnalyticsParam, Any?> = emptyMap(),
    ): AnalyticsEvent {
        val attributes = mutableMapOf<String, Any?>(
            AnalyticsParam.Type.attributeName to type.value,
            AnalyticsParam.Feature.attributeName to feature,
            AnalyticsParam.Action.attributeName to action,
            AnalyticsParam.Status.attributeName to status,
        )
        // A null region adds no key, rather than a key with a null value.
        region?.let { attributes[AnalyticsConstants.appRegionKey.attributeName] = it }
        // Extras are added last, so an extra under AnalyticsParam.Status replaces the status
        // argument. If two extras map to the same attribute name, the later one in map order wins.
        attributes.putAll(additionalAttributes.mapKeys { it.key.attributeName })
        return AnalyticsEvent(name, attributes)
    }
}
