/*
 * Shows UserIdentityState rows in a RecyclerView, one FamilyAccountItemBinding per row.
 * ListAdapter diffs each submitted list with UserIdentityDiffCallback. A change carrying the
 * "selection_changed" payload takes the partial bind path, which only toggles the initials image.
 * A full bind hands the whole item to the binding and wires a click that reports the row's userId
 * to the optional listener. Every binding created here gets the lifecycle owner passed to the
 * constructor.
 */
package com.weldaza.fma.feature.familyaccounts.presentation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.databinding.FamilyAccountItemBinding
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import com.weldaza.fma.feature.common.widget.recyclerview.BindingViewHolder

/**
 * List adapter for user identities that uses DiffUtil and ListAdapter.
 */
internal class UserIdentityAdapter(
    private val lifecycleOwner: LifecycleOwner,
    private val itemClickListener: ((IdentityUserId) -> Unit)?
) : ListAdapter<UserIdentityState, BindingViewHolder<FamilyAccountItemBinding>>(UserIdentityDiffCallback()) {

    override fun onBindViewHolder(
        holder: BindingViewHolder<FamilyAccountItemBinding>,
        position: Int
    ) {
        val item = getItem(position)
        holder.binding.apply {
            setFamilyAccountViewModel(item)
            // Looks up the item again at click time using the holder's current adapter position.
            root.setOnClickListener {
                val currentPosition = holder.adapterPosition
                // Without this check, a tap on a row that is being removed or is still waiting for
                // layout would call getItem(-1) and throw.
                if (currentPosition != RecyclerView.NO_POSITION) {
                    itemClickListener?.invoke(getItem(currentPosition).userId)
                }
            }
        }
    }

    override fun onBindViewHolder(
        holder: BindingViewHolder<FamilyAccountItemBinding>,
        position: Int,
        payloads: MutableList<Any>
    ) {
        val item = getItem(position)

        // Payloads are only delivered when DiffUtil reports a content change for the same item. In
        // that case only the initials image visibility is updated, and the rest of the row keeps
        // its last full bind.
        if (payloads.isNotEmpty()) {
            payloads.forEach { payload ->
                if (payload == "selection_changed") {
                    holder.binding.initialsImage.visibility = if (item.isSelected) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }
            }
        } else {
            // With no payload, the base implementation falls back to the two-argument
            // onBindViewHolder for a full rebind.
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BindingViewHolder<FamilyAccountItemBinding> {
        return BindingViewHolder(
            FamilyAccountItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            ).apply {
                // Lets the binding's expressions observe LiveData for as long as this owner is
                // active.
                lifecycleOwner = this@UserIdentityAdapter.lifecycleOwner
            }
        )
    }
}
