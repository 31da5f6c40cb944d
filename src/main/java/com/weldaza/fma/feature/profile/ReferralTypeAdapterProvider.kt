/*
 * Builds a referral-type AutoCompleteAdapter on demand, serving as a no-argument factory for that
 * adapter type.
 */
package com.weldaza.fma.feature.profile

import androidx.fragment.app.Fragment
import com.weldaza.fma.core.domain.ReferralType
import com.weldaza.fma.core.functional.AutoCompleteAdapter
import com.weldaza.fma.feature.profile.presentation.mapper.toOptions

private class ReferralTypeAdapterProvider(
    private val fragment: Fragment,
    private val resource: Int,
    private val textViewResourceId: Int,
    private val items: List<ReferralType>,
) : () -> AutoCompleteAdapter<ReferralType> {
    override fun invoke(): AutoCompleteAdapter<ReferralType> {
        // Passes no similarity matcher and a zero threshold, and leaves out the callback so the
        // adapter's default value applies; the options are mapped again on each call.
        return AutoCompleteAdapter(
            fragment.layoutInflater,
            resource,
            textViewResourceId,
            items.toOptions(),
            null,
            0.0
        )
    }
}
