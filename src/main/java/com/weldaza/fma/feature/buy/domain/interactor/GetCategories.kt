package com.weldaza.fma.feature.buy.domain.interactor

import app.data.repository.DataSource2
import app.data.repository.ServiceListRepository
import app.params.FindServiceCategoriesParam
import com.weldaza.fma.core.domain.FlowUseCase
import com.weldaza.fma.core.domain.ServiceCategory2
import kotlinx.coroutines.flow.Flow

class GetCategories(
    private val pointOfSaleRepository: ServiceListRepository
) : FlowUseCase<FindServiceCategoriesParam, List<ServiceCategory2>> {

    /**
     * A null param is rejected with IllegalArgumentException, thrown at call time rather than from
     * the returned flow.
     */
    override fun invoke(param: FindServiceCategoriesParam?): Flow<List<ServiceCategory2>> =
        param?.let {
            // The data source is passed only when a forced refresh is requested; otherwise the
            // default cache policy applies.
            pointOfSaleRepository.getServices(it, if (it.forceRefresh) DataSource2.LocalSource else DataSource2.NoCachePolicy)
        } ?: throw IllegalArgumentException()
}
