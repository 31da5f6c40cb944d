/*
 * A fun interface, so a lambda can implement it.
 */
package similarity

/**
 * Scores how alike two strings are, from 0.0 (nothing in common) to 1.0 (the same).
 */
fun interface SimilarityMatcher {
    fun similarity(first: String, second: String): Double
}
