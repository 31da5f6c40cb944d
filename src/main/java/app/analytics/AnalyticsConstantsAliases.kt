/*
 * Type aliases create no new types or objects, so code using an alias and code using the full
 * nested name share the same values.
 */
package app.analytics

/*
 * Callers import the groups of AnalyticsConstants directly from this package
 * (import app.analytics.ScreenViews); these names are the same objects.
 */
typealias ActionName = AnalyticsConstants.ActionName
typealias EventName = AnalyticsConstants.EventName
typealias ScreenId = AnalyticsConstants.ScreenId
typealias ScreenViews = AnalyticsConstants.ScreenViews
typealias ParamKey = AnalyticsConstants.ParamKey
