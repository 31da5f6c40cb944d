package annotations

/**
 * Marks a type that lists structured data flags: keys whose Remote Config value is JSON read by
 * the app, not a boolean.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.SOURCE)
@MustBeDocumented
annotation class DataFlagMarker
