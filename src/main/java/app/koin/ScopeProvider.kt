/*
 * Adds a Koin Scope on top of the Koin instance that KoinProvider exposes.
 */
package app.koin

import org.koin.core.scope.Scope

interface ScopeProvider : KoinProvider {
    val scope: Scope
}
