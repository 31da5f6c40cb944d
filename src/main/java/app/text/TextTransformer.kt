package app.text

import androidx.annotation.RestrictTo

/**
 * Interface for transforming text.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
fun interface TextTransformer {
    /**
     * Transforms the given text.
     *
     * @param value The text to transform.
     * @return The transformed text.
     */
    fun transform(value: String): String
}
