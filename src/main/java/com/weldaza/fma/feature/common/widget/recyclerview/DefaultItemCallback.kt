/*
 * DiffUtil callback that uses equals for both item identity and item content.
 */
package com.weldaza.fma.feature.common.widget.recyclerview

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil

/** Diff of list items by equality: equal items are the same row with the same content. */
class DefaultItemCallback<T : Any> : DiffUtil.ItemCallback<T>() {
    /**
     * Because identity is equality, an item whose fields change is treated as removed and
     * inserted, not as changed in place.
     */
    override fun areItemsTheSame(oldItem: T, newItem: T): Boolean = oldItem == newItem

    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: T, newItem: T): Boolean = oldItem == newItem
}
