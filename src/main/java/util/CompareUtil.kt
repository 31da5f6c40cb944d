package util

/** Null-safe ordering of sort keys. */
object CompareUtil {
    /** Orders [first] before [second] when it is smaller, as Int.compareTo does. */
    fun compare(first: Int, second: Int): Int = first.compareTo(second)

    /** Orders two possibly missing keys; a missing key comes first. */
    fun <T : Comparable<T>> compareNullable(first: T?, second: T?): Int = compareValues(first, second)
}
