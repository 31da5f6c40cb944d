/*
 * Receives an exception when an operation fails and a separate signal when it completes.
 */
package app.service.callback

interface ErrorCallback {
    fun onError(exception: Exception)

    fun onComplete()
}
