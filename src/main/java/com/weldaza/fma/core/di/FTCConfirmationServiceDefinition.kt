/*
 * Creates an FTCConfirmationService for Koin, giving it the ftcRepository dependency that is
 * resolved from the scope by its declared type.
 */
package com.weldaza.fma.core.di

import com.weldaza.fma.feature.ftc.api.FTCConfirmationService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FTCConfirmationServiceDefinition: (Scope, ParametersHolder) -> (FTCConfirmationService) {

    override operator fun invoke(scope: Scope, params: ParametersHolder): FTCConfirmationService {
        return FTCConfirmationService(
            ftcRepository = scope.get()
        )
    }
}
