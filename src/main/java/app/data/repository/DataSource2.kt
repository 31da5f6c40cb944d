package app.data.repository

/**
 * Tells a repository where to read from, or how to treat its cache.
 */
sealed class DataSource2 {
    object RemoteSource : DataSource2()
    object LocalSource : DataSource2()
    open class CachePolicy(val skipCaching: Boolean = false) : DataSource2()
    /**
     * This is a CachePolicy with skipCaching false, so an `is CachePolicy` check also matches it.
     */
    object NoCachePolicy : CachePolicy(skipCaching = false)
    /**
     * Always reads from the remote and never answers from the cache (skipCaching is true, so an
     * `is CachePolicy` check also matches it).
     */
    object RemoteSourceNoCache : CachePolicy(skipCaching = true)
}
