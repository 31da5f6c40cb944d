package com.weldaza.fma.feature.profile.domain.interactor

import app.data.repository.ContractRepository
import app.data.repository.DataSource2 as DataSource
import com.weldaza.fma.core.domain.ClientProfile
import com.weldaza.fma.core.domain.FlowUseCase
import kotlinx.coroutines.flow.Flow
import request.GetUserSitesParam

class GetUserSitesInteractor(
    private val userSitesRepository: ContractRepository
) : FlowUseCase<GetUserSitesParam, List<ClientProfile>> {

    override operator fun invoke(param: GetUserSitesParam?): Flow<List<ClientProfile>> {
        // Only a non-null param that asks for a refresh pins the source to LocalSource (fetched and
        // stored); a null param or no refresh passes null, leaving the repository to choose.
        return userSitesRepository.getContracts(if (param != null && param.forceRefresh) DataSource.LocalSource else null)
    }
}
