package com.weldaza.fma.feature.profile

import androidx.lifecycle.Observer
import com.weldaza.fma.core.domain.Province2
import com.weldaza.fma.core.functional.AutoCompleteAdapter
import com.weldaza.fma.feature.common.widget.clearAutoComplete
import databinding.EditProfileBinding

private class StateInputObserver(
    private val binding: EditProfileBinding
) : Observer<List<AutoCompleteAdapter.Item<Province2>>> {
    /**
     * Any change to the province item list wipes the state input, so a selection made against the
     * old list never survives a list refresh.
     */
    override fun onChanged(it: List<AutoCompleteAdapter.Item<Province2>>) {
        binding.stateInput.clearAutoComplete()
    }
}
