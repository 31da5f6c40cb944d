/*
 * Shows a list of pass states as recycler rows under labelled headers, splitting regular rows into
 * active-pass, inactive-pass or empty-state layouts. getItemViewType refines the base adapter's
 * regular item type, then getLayoutResId and createViewHolder turn that type into a layout and a
 * binding holder. bindViewHolder runs each item through a mapper and hands the resulting UI state
 * to the matching holder. Header text comes from createLabelProvider. The click listener is held
 * only weakly, so the caller must keep its own reference to the lambda.
 */
package com.weldaza.fma.feature.profile

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.weldaza.fma.R
import com.weldaza.fma.feature.common.view.onClick
import com.weldaza.fma.feature.profile.presentation.ActionItemUiState
import com.weldaza.fma.feature.profile.presentation.ActionState
import com.weldaza.fma.feature.profile.presentation.ActivePassItem
import com.weldaza.fma.feature.profile.presentation.InactivePassItem
import com.weldaza.fma.feature.profile.presentation.PassState
import com.weldaza.fma.feature.profile.presentation.mapper.MembershipMapper
import com.weldaza.fma.feature.profile.presentation.mapper.PassesStateMapper
import com.weldaza.fma.views.fragments.adapters.BaseRecyclerAdapter
import databinding.ActivePassBinding
import app.databinding.ButtonRowBinding
import app.databinding.ContainerItemBinding
import databinding.InactivePassBinding
import java.lang.ref.WeakReference

class PassesListAdapter constructor(
    private val buyEnabled: Boolean,
    context: Context,
    items: List<PassState>
) : BaseRecyclerAdapter<PassState>(
    context,
    R.layout.dropdown_list_item,
    android.R.id.text1,
    items,
    createLabelProvider(context)
) {
    companion object {
        // View type the base adapter reports for regular list items
        private const val ITEM_VIEW_TYPE = -59

        /**
         * These negative types must stay distinct from ITEM_VIEW_TYPE. Each one also needs a case
         * in both getLayoutResId and createViewHolder, since both throw on any type they do not
         * know.
         */
        private const val ACTIVE_PASS_VIEW = -606
        private const val INACTIVE_PASS_VIEW = -607
        private const val EMPTY_STATE_VIEW = -605

        /**
         * Chooses the label per item: an item whose isActive() is true gets the active_memberships
         * string, and every other item gets inactive_memberships.
         */
        fun createLabelProvider(context: Context): BaseRecyclerAdapter.ItemLabelProvider<PassState> {
            return BaseRecyclerAdapter.ItemLabelProvider<PassState> { item ->
                context.getString(
                    if (item.isActive()) {
                        R.string.active_memberships
                    } else {
                        R.string.inactive_memberships
                    }
                )
            }
        }
    }

    init {
        // Set once at construction. The label provider passed to the base constructor supplies the
        // header text.
        headerEnabled = true
    }

    /**
     * Because the reference is weak, a lambda with no other strong reference can be collected.
     * After that, get() returns null and button clicks do nothing.
     */
    private var listenerRef: WeakReference<((ActionState) -> Unit)>? = null

    fun setListener(listener: (ActionState) -> Unit) {
        listenerRef = WeakReference(listener)
    }

    override fun getItemViewType(position: Int): Int {
        val itemViewType = super.getItemViewType(position)
        // Only rows reported as regular items are refined, and any other base type passes through
        // unchanged. For example, an active pass reported as -59 becomes -606.
        return if (itemViewType == ITEM_VIEW_TYPE) {
            when (val item = getItem(position) as PassState) {
                is PassState.PassStateItem -> {
                    if (item.isActive()) ACTIVE_PASS_VIEW else INACTIVE_PASS_VIEW
                }

                is PassState.EmptyPassState -> {
                    EMPTY_STATE_VIEW
                }
            }
        } else {
            itemViewType
        }
    }

    /**
     * Header rows bind the container layout and expose its rightIcon as the icon view.
     */
    override fun createConvertViewHolder(convertView: View): HeaderViewHolder {
        val binding = ContainerItemBinding.bind(convertView)
        return DropdownViewHolder(binding)
    }

    /**
     * Receives types produced by getItemViewType. Any type without a case here throws instead of
     * creating a holder.
     */
    override fun createViewHolder(viewType: Int, view: View): RecyclerView.ViewHolder {
        return when (viewType) {
            INACTIVE_PASS_VIEW -> {
                InactivePassViewHolder(InactivePassBinding.bind(view))
            }

            ACTIVE_PASS_VIEW -> {
                ActivePassViewHolder(ActivePassBinding.bind(view))
            }

            EMPTY_STATE_VIEW -> {
                EmptyPassViewHolder(ButtonRowBinding.bind(view))
            }

            else -> {
                throw IllegalStateException("Invalid view type")
            }
        }
    }


    override fun bindViewHolder(
        position: Int,
        viewHolder: RecyclerView.ViewHolder,
        viewType: Int
    ) {
        // The holder casts below depend on getItemViewType having picked the holder with the same
        // item-kind and isActive tests. This method and getItemViewType must change together.
        when (val item = getItem(position) as PassState) {
            is PassState.EmptyPassState -> {
                (viewHolder as EmptyPassViewHolder).bind(
                    PassesStateMapper.toPassesState(
                        item,
                        isBuyEnabled = buyEnabled,
                        context = context
                    )
                )
            }

            is PassState.PassStateItem -> {
                // Active passes are mapped to a summary and inactive ones to a detail, matching
                // the fields each holder fills.
                if (item.isActive()) {
                    (viewHolder as ActivePassViewHolder).bind(
                        MembershipMapper.toMembershipSummary(
                            item.pass,
                            context
                        )
                    )
                } else {
                    (viewHolder as InactivePassViewHolder).bind(
                        MembershipMapper.toMembershipDetail(
                            item.pass,
                            context
                        )
                    )
                }
            }
        }
    }

    override fun getLayoutResId(viewType: Int): Int {
        return when (viewType) {
            INACTIVE_PASS_VIEW -> R.layout.inactive_pass
            ACTIVE_PASS_VIEW -> R.layout.active_pass
            EMPTY_STATE_VIEW -> R.layout.button_row
            else -> throw IllegalStateException("Invalid view type")
        }
    }

    /**
     * Returns an empty string, so the adapter supplies no empty-list message.
     */
    override fun getEmptyText(): String = ""

    private inner class DropdownViewHolder(private val binding: ContainerItemBinding) : HeaderViewHolder(binding.root) {
        override fun getIconView(): View = binding.rightIcon
    }

    private abstract inner class BaseViewHolder<T>(itemView: View) : BaseItemViewHolder(itemView)

    private inner class ActivePassViewHolder(private val binding: ActivePassBinding) :
        BaseViewHolder<ActivePassItem>(binding.root) {

        /**
         * Keeps the last bound state reachable from the holder after bind.
         */
        lateinit var item: ActivePassItem

        fun bind(item: ActivePassItem) {
            this.item = item
            binding.nameText.text = item.title
            binding.subtitleText.text = item.expiringDaysText
            binding.detailText.text = item.expiringText
        }
    }

    private inner class InactivePassViewHolder(private val binding: InactivePassBinding) :
        BaseViewHolder<InactivePassItem>(binding.root) {

        lateinit var item: InactivePassItem

        fun bind(item: InactivePassItem) {
            this.item = item
            binding.nameText.text = item.title
            binding.detailText.text = item.remainingText
        }
    }

    private inner class EmptyPassViewHolder(private val binding: ButtonRowBinding) :
        BaseViewHolder<ActionItemUiState>(binding.root) {

        lateinit var item: ActionItemUiState

        fun bind(item: ActionItemUiState) {
            this.item = item
            // Joins title and description with one space. For example, "No passes" and "Get one"
            // give "No passes Get one".
            val titleText = "${item.title} ${item.description}"
            binding.titleText.text = titleText
            if (item.action is ActionState.ClickableAction) {
                binding.exploreButton.visibility = View.VISIBLE
                binding.exploreButton.text = item.action.text
                // The handler is set again on every bind, so a recycled holder fires the action of
                // the item it currently shows, sent through the weakly held listener.
                binding.exploreButton.onClick {
                    listenerRef?.get()?.invoke(item.action)
                }
            } else {
                // GONE also removes the button's space from the layout. Any handler from an
                // earlier bind stays attached but cannot be tapped while the button is hidden.
                binding.exploreButton.visibility = View.GONE
            }
        }
    }
}
