/*
 * Builds a province AutoCompleteAdapter on demand; as a function object with no arguments it can
 * be passed wherever a factory for that adapter type is expected.
 */
package com.weldaza.fma.feature.profile

import androidx.fragment.app.Fragment
import com.weldaza.fma.core.domain.Province2
import com.weldaza.fma.core.functional.AutoCompleteAdapter
import com.weldaza.fma.feature.profile.presentation.mapper.toProvinceOptions
import similarity.SimilarityMatcher

private class ProvinceAdapterProvider(
    private val fragment: Fragment,
    private val resource: Int,
    private val textViewResourceId: Int,
    private val items: List<Province2>,
    private val filterSimilarityMatcher: SimilarityMatcher,
    private val filterSimilarityThreshold: Double,
    private val afterValidationAutoFix: (Province2) -> Unit,
) : () -> AutoCompleteAdapter<Province2> {
    override fun invoke(): AutoCompleteAdapter<Province2> {
        // The inflater is read from the fragment only when invoked, not at construction, and the
        // provinces are mapped to options again on each call; the matcher, threshold and auto-fix
        // callback pass through unchanged.
        return AutoCompleteAdapter(
            fragment.layoutInflater,
            resource,
            textViewResourceId,
            items.toProvinceOptions(),
            filterSimilarityMatcher,
            filterSimilarityThreshold,
            afterValidationAutoFix
        )
    }
}
