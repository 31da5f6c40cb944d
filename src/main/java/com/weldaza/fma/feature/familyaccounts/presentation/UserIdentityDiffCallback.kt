/*
 * Tells DiffUtil how to compare UserIdentityState lists. Rows match by userId and count as
 * unchanged while isSelected is equal. A selection flip yields the "selection_changed" payload,
 * which UserIdentityAdapter handles with a partial rebind.
 */
package com.weldaza.fma.feature.familyaccounts.presentation

import androidx.recyclerview.widget.DiffUtil

internal class UserIdentityDiffCallback :
    DiffUtil.ItemCallback<UserIdentityState>() {

    override fun areItemsTheSame(
        oldItem: UserIdentityState,
        newItem: UserIdentityState
    ): Boolean {
        return oldItem.userId == newItem.userId
    }

    override fun areContentsTheSame(
        oldItem: UserIdentityState,
        newItem: UserIdentityState
    ): Boolean {
        // Other fields are not compared, so a change in a name alone does not rebind the row.
        return oldItem.isSelected == newItem.isSelected
    }

    override fun getChangePayload(oldItem: UserIdentityState, newItem: UserIdentityState): Any? {
        // Return specific change indicators instead of the entire item
        return if (oldItem.isSelected != newItem.isSelected) {
            "selection_changed"
        } else {
            null
        }
    }
}
