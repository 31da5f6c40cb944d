package com.weldaza.fma.feature.profile

import android.view.View
import android.widget.AutoCompleteTextView
import com.weldaza.fma.core.domain.GenderOption
import com.weldaza.fma.core.functional.AutoCompleteAdapter

private class GenderItemClickListener(
    private val autoCompleteAdapter: AutoCompleteAdapter<GenderOption>,
    private val fragment: EditProfileFragment
) : (AutoCompleteTextView, Int) -> Unit {

    override fun invoke(
        textView: AutoCompleteTextView,
        position: Int
    ) {
        onGenderSelected(textView, position)
    }

    /**
     * Forwards the picked gender to the view model, then moves focus down. A position with no
     * adapter item sends null instead of throwing.
     */
    private fun onGenderSelected(onItemClickDo: AutoCompleteTextView, i: Int) {
        val selectedGender = autoCompleteAdapter.getItem(i)?.value

        fragment.viewModel.selectGender(selectedGender)

        // With no focusable view below, focusSearch returns null and focus simply stays on this
        // field.
        val nextFocusForwardId = onItemClickDo.focusSearch(View.FOCUS_DOWN)
        nextFocusForwardId?.requestFocus()
    }
}
