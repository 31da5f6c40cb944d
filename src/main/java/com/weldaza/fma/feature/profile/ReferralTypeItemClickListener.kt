package com.weldaza.fma.feature.profile

import android.view.View
import android.widget.AutoCompleteTextView
import com.weldaza.fma.core.domain.ReferralType
import com.weldaza.fma.core.functional.AutoCompleteAdapter

private class ReferralTypeItemClickListener(
    private val autoCompleteAdapter: AutoCompleteAdapter<ReferralType>,
    private val fragment: EditProfileFragment
) : (AutoCompleteTextView, Int) -> Unit {

    override fun invoke(
        textView: AutoCompleteTextView,
        position: Int
    ) {
        onReferralTypeSelected(textView, position)
    }

    /**
     * Forwards the picked referral type to the view model, then moves focus down. A position with
     * no adapter item sends null instead of throwing.
     */
    private fun onReferralTypeSelected(onItemClickDo: AutoCompleteTextView, i: Int) {
        val selectedReferralType = autoCompleteAdapter.getItem(i)?.value

        fragment.viewModel.selectReferralType(selectedReferralType)

        // With no focusable view below, focusSearch returns null and focus simply stays on this
        // field.
        val nextFocusForwardId = onItemClickDo.focusSearch(View.FOCUS_DOWN)
        nextFocusForwardId?.requestFocus()
    }
}
