package annotations

/**
 * Marks an interface whose calls go to a remote server, so its calls can fail with network errors
 * and should not be made on the main thread.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class RemoteService
