package koin.ext

import android.content.ComponentCallbacks
import app.koin.KoinProvider
import app.koin.ScopeProvider
import org.koin.core.context.GlobalContext
import org.koin.android.scope.AndroidScopeComponent
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.scope.Scope

/**
 * Resolves the Scope associated with this component. An [AndroidScopeComponent] or a [ScopeProvider] uses its own
 * scope. Otherwise the root scope of the component's Koin (for a [KoinProvider]) or of the global Koin is used.
 *
 * @return a Koin Scope
 */
@OptIn(KoinInternalApi::class)
fun ComponentCallbacks.resolveScope(): Scope {
    // Order matters: a component that has its own scope uses it even when it is also a
    // KoinProvider.
    return when (this) {
        is AndroidScopeComponent -> scope
        is ScopeProvider -> scope
        is KoinProvider -> koin.scopeRegistry.rootScope
        else -> GlobalContext.get().scopeRegistry.rootScope
    }
}
