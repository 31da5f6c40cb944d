/*
 * Builds a gender AutoCompleteAdapter on demand, serving as a no-argument factory for that adapter
 * type.
 */
package com.weldaza.fma.feature.profile

import androidx.fragment.app.Fragment
import com.weldaza.fma.core.domain.GenderOption
import com.weldaza.fma.core.functional.AutoCompleteAdapter
import com.weldaza.fma.feature.profile.presentation.mapper.toNamedOptions

private class GenderAdapterProvider(
    private val fragment: Fragment,
    private val resource: Int,
    private val textViewResourceId: Int,
    private val items: List<GenderOption>,
) : () -> AutoCompleteAdapter<GenderOption> {
    override fun invoke(): AutoCompleteAdapter<GenderOption> {
        // Passes no similarity matcher and a zero threshold, and leaves out the callback so the
        // adapter's default value applies; the options are mapped again on each call.
        return AutoCompleteAdapter(
            fragment.layoutInflater,
            resource,
            textViewResourceId,
            items.toNamedOptions(),
            null,
            0.0
        )
    }
}
