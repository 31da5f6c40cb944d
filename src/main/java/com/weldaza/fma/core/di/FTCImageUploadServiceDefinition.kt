/*
 * Creates an FTCImageUploadService for Koin, supplying the ftcRepository dependency that the scope
 * resolves from the constructor parameter's type.
 */
package com.weldaza.fma.core.di

import com.weldaza.fma.feature.ftc.api.FTCImageUploadService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FTCImageUploadServiceDefinition: (Scope, ParametersHolder) -> (FTCImageUploadService) {

    override operator fun invoke(scope: Scope, params: ParametersHolder): FTCImageUploadService {
        return FTCImageUploadService(
            ftcRepository = scope.get()
        )
    }
}
