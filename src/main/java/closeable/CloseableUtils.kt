package closeable

/**
 * Closes this resource if it is non-null. When [cause] is non-null, an exception thrown while closing
 * is added to [cause] instead of being thrown.
 */
fun AutoCloseable?.closeSafely(
    cause: Throwable?
) {
    this?.let { resource ->
        when (cause) {
            // With no pending failure, an exception from close propagates to the caller.
            null -> resource.close()
            else -> try {
                resource.close()
            } catch (e: Throwable) {
                // Keeps the original failure as the one thrown, with the close error attached.
                cause.addSuppressed(e)
            }
        }
    }
}
