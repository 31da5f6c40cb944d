/*
 * Tracks a fetch through idle, loading and done states, none carrying data.
 */
package com.weldaza.fma.core.domain

sealed class FetchState {
    object Idle : FetchState()
    object Loading : FetchState()
    object Done : FetchState()
}
