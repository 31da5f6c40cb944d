/*
 * Answers Koin requests for the FTCContractService type with a new FTCRepositoryImpl built without
 * arguments, so callers see only the FTCContractService type.
 */
package com.weldaza.fma.core.di

import com.weldaza.fma.feature.ftc.api.FTCContractService
import com.weldaza.fma.feature.ftc.api.FTCRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FTCContractServiceDefinition: (Scope, ParametersHolder) -> (FTCContractService) {

    override operator fun invoke(scope: Scope, params: ParametersHolder): FTCContractService {
        return FTCRepositoryImpl()
    }
}
