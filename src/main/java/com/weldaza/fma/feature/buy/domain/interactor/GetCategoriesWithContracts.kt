/*
 * Builds a category query for the selected gym, always sorted by name, and re-emits whatever
 * GetCategories produces.
 */
package com.weldaza.fma.feature.buy.domain.interactor

import category.CategoriesParam
import app.params.FindServiceCategoriesParam
import com.weldaza.fma.core.domain.FlowUseCase
import com.weldaza.fma.core.domain.ServiceCategory2
import com.weldaza.fma.core.domain.ServiceCategorySortOrderEntity
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedGymId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetCategoriesWithContracts(
        private val getSelectedGymId: GetSelectedGymId,
        private val getCategories: GetCategories
) : FlowUseCase<CategoriesParam, List<ServiceCategory2>> {

    override fun invoke(param: CategoriesParam?): Flow<List<ServiceCategory2>> =
        flow {
            // Built when the flow is collected, not when invoke is called. A null param means no
            // forced refresh.
            val params = FindServiceCategoriesParam(
                gymId = getSelectedGymId.getSelectedGymId(),
                forceRefresh = param?.isForceRefresh ?: false,
                sortOrder = listOf(ServiceCategorySortOrderEntity.NAME to true)
            )
            // The param passed is never null, so GetCategories' null check does not throw here.
            getCategories(params).collect { emit(it) }
        }
}
