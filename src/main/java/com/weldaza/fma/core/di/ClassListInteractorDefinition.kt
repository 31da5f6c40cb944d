/*
 * Builds a ClassListInteractor for Koin, passing it the classRepositoryLegacy dependency resolved
 * from the scope by its declared type.
 */
package com.weldaza.fma.core.di

import com.weldaza.fma.feature.book.domain.interactor.ClassListInteractor
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ClassListInteractorDefinition: (Scope, ParametersHolder) -> (ClassListInteractor) {

    override operator fun invoke(scope: Scope, params: ParametersHolder): ClassListInteractor {
        return ClassListInteractor(
            classRepositoryLegacy = scope.get()
        )
    }
}
