/*
 * Sealed states for the paging row below a list. Idle and Loading are singletons.
 */
package com.weldaza.fma.feature.common.widget.recyclerview

/**
 * Loading state of a list's next page, as [LoadingStateAdapter] shows it below the list: nothing
 * while idle, a progress row while loading, an error row (with retry) after a failure.
 */
sealed class LoadState {
    object Idle : LoadState()
    object Loading : LoadState()
    /**
     * As a data class, two errors are equal only when they hold equal throwables.
     */
    data class Error(val error: Throwable) : LoadState()
}
