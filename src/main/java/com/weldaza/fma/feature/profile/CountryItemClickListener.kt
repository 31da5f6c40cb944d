package com.weldaza.fma.feature.profile

import android.view.View
import android.widget.AutoCompleteTextView
import com.weldaza.fma.core.domain.Country2
import com.weldaza.fma.core.functional.AutoCompleteAdapter

private class CountryItemClickListener(
    private val autoCompleteAdapter: AutoCompleteAdapter<Country2>,
    private val fragment: EditProfileFragment
) : (AutoCompleteTextView, Int) -> Unit {
    override fun invoke(textView: AutoCompleteTextView, position: Int) {
        onCountrySelected(textView, position)
    }

    /**
     * Forwards the picked country to the view model, then moves focus down. A position with no
     * adapter item sends null instead of throwing.
     */
    private fun onCountrySelected(onItemClickDo: AutoCompleteTextView, i: Int) {
        val selectedCountry = autoCompleteAdapter.getItem(i)?.value
        fragment.viewModel.selectCountry(selectedCountry)

        // With no focusable view below, focusSearch returns null and focus simply stays on this
        // field.
        val nextFocusForwardId = onItemClickDo.focusSearch(View.FOCUS_DOWN)
        nextFocusForwardId?.requestFocus()
    }
}
