/*
 * Builds an FTCContractScreenshotManager for Koin from an image upload service and a confirmation
 * service resolved from the scope; both of those types also have factory objects in this package.
 */
package com.weldaza.fma.core.di

import com.weldaza.fma.feature.ftc.FTCContractScreenshotManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FTCContractScreenshotManagerDefinition: (Scope, ParametersHolder) -> (FTCContractScreenshotManager) {

    override operator fun invoke(scope: Scope, params: ParametersHolder): FTCContractScreenshotManager {
        return FTCContractScreenshotManager(
            imageUploadService = scope.get(),
            confirmationService = scope.get()
        )
    }
}
