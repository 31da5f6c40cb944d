/*
 * Converts text to and from Base64 through UTF-8 bytes with the NO_WRAP flag, so the encoded text
 * is a single line.
 */
package encoding

import android.util.Base64

/**
 * Base64 for text carried in intent extras and saved state (UTF-8, no line breaks).
 */
object Base64Utils {

    /**
     * Example: "hi" encodes to "aGk=".
     */
    @JvmStatic
    fun encode(text: String): String = Base64.encodeToString(text.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)

    /** The text [encoded] stands for; null for null. */
    @JvmStatic
    fun decode(encoded: String?): String? = encoded?.let { String(Base64.decode(it, Base64.NO_WRAP), Charsets.UTF_8) }
}
