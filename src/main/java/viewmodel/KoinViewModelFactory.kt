/*
 * Lets a ViewModelProvider build view models by resolving them from a Koin scope.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.koin.androidx.viewmodel.ViewModelParameter
import org.koin.core.scope.Scope

class KoinViewModelFactory<T: ViewModel>(
        private val scope: Scope,
        private val parameters: ViewModelParameter<T>
) : ViewModelProvider.Factory {

    /**
     * Resolution uses the stored class, qualifier and parameters rather than modelClass, then
     * casts unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T: ViewModel> create(modelClass: Class<T>): T =
            scope.get(parameters.clazz, parameters.qualifier, parameters.parameters) as T
}
