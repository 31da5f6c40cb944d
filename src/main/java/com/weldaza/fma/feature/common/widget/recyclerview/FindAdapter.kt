/*
 * Looks up an adapter by class on a RecyclerView, seeing through one level of ConcatAdapter.
 */
package com.weldaza.fma.feature.common.widget.recyclerview

import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView

/** The list's adapter of type [type]: the adapter itself or one joined in its [ConcatAdapter]; null if none. */
fun <T : RecyclerView.Adapter<*>> RecyclerView.findAdapter(type: Class<T>): T? = when (val current = adapter) {
    // Only the ConcatAdapter's direct adapters are searched, and the first match wins. A nested
    // ConcatAdapter is not opened.
    null -> null
    is ConcatAdapter -> current.adapters.firstOrNull { type.isInstance(it) }?.let(type::cast)
    else -> current.takeIf { type.isInstance(it) }?.let(type::cast)
}
