/*
 * Models dialog messages; variants given a context and string resource resolve their text at
 * construction, and the others keep an empty message.
 */
package dialog

import android.content.Context
import com.weldaza.fma.R
import com.weldaza.fma.core.domain.AttendanceStatus

sealed class DialogMessage(context: Context? = null, stringResource: Int? = null) {

    /**
     * Empty when no resource id is given, and also when the context is null.
     */
    val message: String = stringResource?.let { context?.resources?.getString(stringResource).orEmpty() }.orEmpty()

    /**
     * Passes nothing to the parent, so its message stays empty.
     */
    data class OpenLivestream private constructor(
            val livestreamUrl: String? = null,
            private val context: Context
    ) : DialogMessage()

    data class EditReview(private val context: Context) : DialogMessage(context, R.string.dialog_review_edit)

    data class Cancel(val cancellabilityStatus: AttendanceStatus, private val context: Context) : DialogMessage(context, R.string.dialog_item_cancel)

    data class RateAndReview(private val context: Context) : DialogMessage(context, R.string.modal_review_prompt)

    object EmptyMessage : DialogMessage()
}
