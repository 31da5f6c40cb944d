/*
 * Gives Koin a ComposableOverlayHelper made with its no-argument constructor, so invoke takes
 * nothing from the scope.
 */
package com.weldaza.fma.core.di

import com.weldaza.fma.feature.common.composables.ComposableOverlayHelper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ComposableOverlayHelperDefinition: (Scope, ParametersHolder) -> (ComposableOverlayHelper) {

    override operator fun invoke(scope: Scope, params: ParametersHolder): ComposableOverlayHelper {
        return ComposableOverlayHelper()
    }
}
