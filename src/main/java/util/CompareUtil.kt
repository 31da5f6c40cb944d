package util

/** Null-safe ordering of sort keys. */
object CompareUtil {
    /** Orders [first] before [second] when it is smaller, as Int.compareTo does. */
    fun compare(first: Int, second: Int): Int = first.compareTo(second)
}
