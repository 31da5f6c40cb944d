package com.weldaza.fma.feature.profile

import android.view.View
import android.widget.AutoCompleteTextView
import com.weldaza.fma.core.domain.Province2
import com.weldaza.fma.core.functional.AutoCompleteAdapter

private class ProvinceItemClickListener(
    private val autoCompleteAdapter: AutoCompleteAdapter<Province2>,
    private val fragment: EditProfileFragment
) : (AutoCompleteTextView, Int) -> Unit {

    override fun invoke(textView: AutoCompleteTextView, position: Int) {
        onProvinceSelected(textView, position)
    }

    /**
     * Forwards the picked province to the view model, then moves focus down. A position with no
     * adapter item sends null instead of throwing.
     */
    private fun onProvinceSelected(onItemClickDo: AutoCompleteTextView, i: Int) {
        val selectedProvince = autoCompleteAdapter.getItem(i)?.value
        fragment.viewModel.selectProvince(selectedProvince)

        // With no focusable view below, focusSearch returns null and focus simply stays on this
        // field.
        val nextFocusForwardId = onItemClickDo.focusSearch(View.FOCUS_DOWN)
        nextFocusForwardId?.requestFocus()
    }
}
