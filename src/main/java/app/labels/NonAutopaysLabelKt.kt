/*
 * Turns a non-autopay label into display text: each of the four fixed kinds reads a string
 * resource, while a custom label shows its own title verbatim.
 */
package app.labels

import android.content.Context
import com.weldaza.fma.core.data.remote.model.NonAutopaysLabel

fun NonAutopaysLabel.toPresentationText(context: Context): String =
    when (this) {
        is NonAutopaysLabel.PricingOptions -> context.getString(2132018193)
        is NonAutopaysLabel.Packages -> context.getString(2132018066)
        is NonAutopaysLabel.ClassPacks -> context.getString(2132017429)
        is NonAutopaysLabel.Services -> context.getString(2132018341)
        is NonAutopaysLabel.Custom -> title
    }
