/*
 * Turns an autopay label into display text: each of the four fixed kinds reads a string resource,
 * while a custom label shows its own title.
 */
package app.labels

import android.content.Context
import com.weldaza.fma.core.data.remote.model.AutopaysLabel

fun AutopaysLabel.toPresentationText(context: Context): String =
    when (this) {
        is AutopaysLabel.Autopays -> context.getString(2132017291)
        is AutopaysLabel.Memberships -> context.getString(2132017921)
        is AutopaysLabel.Contracts -> context.getString(2132017531)
        is AutopaysLabel.VIPs -> context.getString(2132018817)
        is AutopaysLabel.Custom -> title
    }
