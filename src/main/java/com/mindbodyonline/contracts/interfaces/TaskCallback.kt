/*
 * A single-method interface, so a lambda can be passed as the callback.
 */
package com.mindbodyonline.contracts.interfaces

/** Called back with the result of a task, such as the item a list row was tapped for. */
fun interface TaskCallback<T> {
    fun onTaskComplete(result: T)
}
