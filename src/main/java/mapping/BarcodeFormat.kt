/*
 * Maps a lowercase format name to a ZXing BarcodeFormat.
 */
package mapping

import com.google.zxing.BarcodeFormat

fun String.toBarcodeFormat(): BarcodeFormat {
    // Matching is case-sensitive, so "CODE39" or any unknown name falls back to CODE_39.
    return when (this) {
        "code39" -> BarcodeFormat.CODE_39
        "ean8" -> BarcodeFormat.EAN_8
        "ean13" -> BarcodeFormat.EAN_13
        "code128" -> BarcodeFormat.CODE_128
        else -> BarcodeFormat.CODE_39
    }
}
