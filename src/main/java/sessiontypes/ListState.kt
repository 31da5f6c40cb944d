/*
 * Failed uses Nothing, so through the out variance it fits any ListState<T>.
 */
package sessiontypes

/**
 * What a list page got from a load: the items now listed, or the error that stopped the load.
 */
sealed class ListState<out T> {
    data class Loaded<T>(val items: List<T>) : ListState<T>()
    data class Failed(val error: Throwable) : ListState<Nothing>()
}
