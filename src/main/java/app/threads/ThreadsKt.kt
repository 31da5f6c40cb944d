package app.threads

/**
 * [Thread] factory method that accepts a block to execute.
 *
 * @param start whether or not to start the new thread after it has been created, default is true.
 * @param contextClassLoader An optional context class loader to use on the thread.
 */
inline fun startThread(
    start: Boolean = true,
    isDaemon: Boolean = false,
    contextClassLoader: ClassLoader? = null,
    name: String? = null,
    priority: Int = -1,
    crossinline block: () -> Unit
): Thread {
    val thread = object : Thread() {
        override fun run() {
            block()
        }
    }
    // Daemon status must be set before start(), which is why every property is applied before the
    // optional start below.
    if (isDaemon) {
        thread.isDaemon = true
    }
    // Only positive values are applied, so the default of -1 (or zero) leaves the priority the new
    // thread inherits from its creator.
    if (priority > 0) {
        thread.priority = priority
    }
    if (name != null) {
        thread.name = name
    }
    if (contextClassLoader != null) {
        thread.contextClassLoader = contextClassLoader
    }
    // With start false the caller gets an unstarted thread and must call start() itself.
    if (start) {
        thread.start()
    }
    return thread
}
