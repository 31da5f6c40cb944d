/*
 * Turns a list of profile states into wallet rows of four kinds: account balances, saved cards and
 * gift cards, purchases, and empty or action prompts. When the base adapter reports -59,
 * getItemViewType picks a row code from the item's subtype. That code then drives getLayoutResId,
 * createViewHolder and bindViewHolder in step. bindViewHolder runs each item through a mapper into
 * a UI model, and the matching holder fills its binding from that model. Two weakly held
 * listeners, set through the setters, are read only when a row is clicked, so they can be set or
 * replaced at any time after construction.
 */
package com.weldaza.fma.feature.profile

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.weldaza.fma.R
import com.weldaza.fma.core.domain.PaymentMethod2 as PaymentMethodEntity
import com.weldaza.fma.feature.common.view.setClickAction
import com.weldaza.fma.feature.profile.presentation.AccountBalanceUiState
import com.weldaza.fma.feature.profile.presentation.ActionItemUiState
import com.weldaza.fma.feature.profile.presentation.ActionState
import com.weldaza.fma.feature.profile.presentation.AddressItem
import com.weldaza.fma.feature.profile.presentation.CardItem
import com.weldaza.fma.feature.profile.presentation.ProfileState as ProfilePaymentMethodItemState
import com.weldaza.fma.feature.profile.presentation.mapper.toActionState
import com.weldaza.fma.feature.profile.presentation.mapper.toAddressItem
import com.weldaza.fma.feature.profile.presentation.mapper.toCardItem
import com.weldaza.fma.feature.profile.presentation.mapper.toEmptyState
import com.weldaza.fma.feature.profile.presentation.mapper.toGiftCardItem
import com.weldaza.fma.feature.profile.presentation.mapper.toSavedCard
import app.android.resolveColorAttr
import com.weldaza.fma.views.fragments.adapters.BaseRecyclerAdapter
import com.weldaza.fma.views.fragments.adapters.BaseRecyclerAdapter.ItemLabelProvider
import app.databinding.AccountBalanceBinding
import app.databinding.ButtonRowBinding
import app.databinding.PaymentMethodBinding
import app.databinding.PurchaseBinding
import java.lang.ref.WeakReference

/**
 * The base adapter gets the items together with a label provider built from the same context, so
 * the titles it asks for come from getItemTitle in the companion.
 */
class ProfileWalletAdapter (context: Context, items: List<ProfilePaymentMethodItemState>) :
    BaseRecyclerAdapter<ProfilePaymentMethodItemState>(
        context,
        2131558671,
        android.R.id.text1,
        items,
        getTitleProvider(context)
    ) {
    /**
     * Called with the adapter position of the card whose trash icon was tapped. Held through a
     * WeakReference, so a lambda with no other strong reference can be collected, and the tap then
     * does nothing.
     */
    private var itemSelectedListener: WeakReference<Function1<Int, Unit>>? = null
    /**
     * Called without arguments when the action button of an empty or action row is tapped. Like
     * the item listener, it is held weakly and read only at click time.
     */
    private var emptyActionListener: WeakReference<Function0<Unit>>? = null

    fun setEmptyActionListener(listener: Function0<Unit>) {
        emptyActionListener = WeakReference(listener)
    }
    
    // View types: -589 empty action, -789 account balance, -790 payment method, -791 purchase
    override fun getLayoutResId(viewType: Int): Int {
        return when (viewType) {
            -789 -> R.layout.account_balance
            -589 -> R.layout.button_row
            -791 -> R.layout.purchase
            else -> R.layout.payment_method
        }
    }

    fun setItemSelectedListener(listener: Function1<Int, Unit>) {
        itemSelectedListener = WeakReference(listener)
    }

    override fun getEmptyText(): String = ""

    /**
     * Example: if the base returns -59 and the item is a PaymentMethodState holding an Account,
     * the result is -789. That code selects the account_balance layout and an
     * AccountBalanceViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        val viewType = super.getItemViewType(position)
        // Types other than -59 are returned by the base adapter unchanged
        if (viewType != -59) {
            return viewType
        }

        // This when is used as an expression with no else, so the compiler requires every
        // ProfileState subtype to be covered. A new subtype will not compile until it is given a
        // row code here and a title in getItemTitle.
        return when (val item = getItem(position) as ProfilePaymentMethodItemState) {
            is ProfilePaymentMethodItemState.PaymentMethodState -> {
                // Every card-like entity shares -790; only Account gets its own balance row.
                when (item.paymentMethodEntity) {
                    is PaymentMethodEntity.Account -> -789
                    is PaymentMethodEntity.BankCard,
                    is PaymentMethodEntity.CreditCard,
                    is PaymentMethodEntity.GiftCard2,
                    is PaymentMethodEntity.GiftCardEntity -> -790
                }
            }
            is ProfilePaymentMethodItemState.Purchase -> {
                -791
            }
            is ProfilePaymentMethodItemState.IdleState, is ProfilePaymentMethodItemState.ResourceTextState -> {
                -589
            }
        }
    }

    /**
     * viewType is the code returned by getItemViewType for this position, so each branch's casts
     * of the holder and the item match what createViewHolder built. Codes not listed here bind
     * nothing.
     */
    override fun bindViewHolder(
        position: Int,
        viewHolder: RecyclerView.ViewHolder,
        viewType: Int
    ) {
        when (viewType) {
            -790 -> {
                val holder = viewHolder as PaymentMethodViewHolder
                val profileState = getItem(position) as ProfilePaymentMethodItemState.PaymentMethodState
                val data = profileState.paymentMethodEntity
                // Only BankCard, CreditCard, GiftCard2 and GiftCardEntity reach -790. Bank and
                // credit cards go through toCardItem, and the two gift-card types go through
                // toGiftCardItem; both results are bound as a CardItem.
                val cardItem = if (data is PaymentMethodEntity.BankCard || data is PaymentMethodEntity.CreditCard) {
                    data.toCardItem(context)
                } else {
                    data.toGiftCardItem(context)
                }
                holder.bind(cardItem)
            }
            -789 -> {
                val holder = viewHolder as AccountBalanceViewHolder
                val profileState = getItem(position) as ProfilePaymentMethodItemState.PaymentMethodState
                // The cast to Account holds because getItemViewType gives -789 only for Account
                // entities.
                val data = profileState.paymentMethodEntity as PaymentMethodEntity.Account
                val balanceItem = data.toSavedCard(context)

                holder.bind(balanceItem)
            }
            -589 -> {
                val holder = viewHolder as EmptyActionPaymentMethodViewHolder
                // The else branch is never reached, since -589 is assigned only to IdleState and
                // ResourceTextState.
                when (val item = getItem(position)) {
                    is ProfilePaymentMethodItemState.IdleState -> {
                        val addItem = item.toEmptyState(context)
                        holder.bind(addItem)
                    }
                    is ProfilePaymentMethodItemState.ResourceTextState -> {
                        val addItem = item.toActionState(context)
                        holder.bind(addItem)
                    }
                    else -> { }
                }
            }
            -791 -> {
                val holder = viewHolder as PurchaseViewHolder
                val profileState = getItem(position) as ProfilePaymentMethodItemState.Purchase
                val data = profileState.toAddressItem()
                holder.bind(data)
            }
        }
    }

    /**
     * Builds the binding that matches the layout getLayoutResId chose for the same viewType.
     */
    override fun createViewHolder(
        viewType: Int,
        view: View
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            -589 -> {
                EmptyActionPaymentMethodViewHolder(ButtonRowBinding.bind(view))
            }
            -791 -> {
                PurchaseViewHolder(PurchaseBinding.bind(view))
            }
            -790 -> {
                PaymentMethodViewHolder(PaymentMethodBinding.bind(view))
            }
            -789 -> {
                AccountBalanceViewHolder(AccountBalanceBinding.bind(view))
            }
            else -> {
                // Any other code gets a payment method holder, matching the payment_method layout
                // that getLayoutResId falls back to.
                PaymentMethodViewHolder(PaymentMethodBinding.bind(view))
            }
        }
    }

    private inner class PaymentMethodViewHolder(private val binding: PaymentMethodBinding) : BaseItemViewHolder(binding.root) {
        fun bind(item: CardItem) {
            // When iconRes is zero or negative, the image view is left as it is, which for a
            // recycled holder is whatever the previous bind set.
            if(item.iconRes > 0) {
                val drawable = ContextCompat.getDrawable(context, item.iconRes)
                binding.cardIcon.setImageDrawable(drawable)
            }
            binding.titleText.text = item.title
            if (item.detail.isNotBlank()) {
                binding.detailText.text = item.detail
                binding.detailText.visibility = View.VISIBLE
                binding.detailDivider.visibility = View.VISIBLE
            } else {
                binding.detailText.visibility = View.GONE
                binding.detailDivider.visibility = View.GONE
            }
            // A non-blank secondary text replaces the trash icon. The delete control appears only
            // when there is no secondary text and hideDelete is false.
            if (item.secondaryText.isNotBlank()) {
                binding.secondaryText.text = item.secondaryText
                binding.secondaryText.visibility = View.VISIBLE
                binding.trashCanImage.visibility = View.GONE
            } else {
                binding.secondaryText.visibility = View.GONE
                binding.trashCanImage.visibility = if (item.hideDelete) View.GONE else View.VISIBLE
                // bindingAdapterPosition is read when the tap happens, not when the row is bound,
                // so the listener gets the row's current position.
                binding.trashCanImage.setClickAction {
                    itemSelectedListener?.get()?.invoke(bindingAdapterPosition)
                }
            }
            binding.footerText.text = item.footer
            binding.footerText.visibility = if (item.footer.isBlank()) View.GONE else View.VISIBLE
            if (item.status.isNotBlank()) {
                binding.statusText.text = item.status
                binding.statusText.visibility = View.VISIBLE
            } else {
                binding.statusText.visibility = View.GONE
            }

            // The status colour is set even when the status is hidden. Highlighted items use the
            // colorPrimary theme attribute, and all others use colorSecondary.
            val color = if (item.isHighlighted) R.attr.colorPrimary else R.attr.colorSecondary
            binding.statusText.setTextColor(context.resolveColorAttr(color))
        }
    }

    private inner class PurchaseViewHolder(private val binding: PurchaseBinding) : BaseItemViewHolder(binding.root) {
        fun bind(item: AddressItem) {
            binding.titleText.text = item.title
            // The raw value is passed as the argument to the wallet_page_address format string,
            // not shown directly.
            binding.valueText.text = context.getString(R.string.wallet_page_address, item.value)
            binding.actionText.text = item.action
        }
    }

    private inner class AccountBalanceViewHolder(private val binding: AccountBalanceBinding) : BaseItemViewHolder(binding.root) {
        fun bind(item: AccountBalanceUiState) {
            binding.labelText.text = item.label
            binding.balanceText.text = item.balance
            binding.balanceText.setTextColor(item.color)
        }
    }

    private inner class EmptyActionPaymentMethodViewHolder (private val binding: ButtonRowBinding) : BaseItemViewHolder(binding.root) {
        fun bind(item: ActionItemUiState) {
            // Title and subtitle are joined with a space. If both are empty the result is " ",
            // which is blank, so the title view is hidden. If only the title is "Add", the result
            // "Add " stays visible.
            val title = "${item.title} ${item.subtitle}"
            binding.titleText.text = title
            binding.titleText.isVisible = title.isNotBlank()
            val action = item.action
            // Only a ClickableAction shows the button. Any other action state hides it and leaves
            // any earlier click listener on the hidden view.
            if (action is ActionState.ClickableAction) {
                binding.actionButton.isVisible = true
                binding.actionButton.text = action.label
                binding.actionButton.setOnClickListener {
                    emptyActionListener?.get()?.invoke()
                }
            } else {
                binding.actionButton.isVisible = false
            }
        }
    }

    /**
     * These helpers live in the companion because getTitleProvider is called in the superclass
     * constructor arguments, before an instance exists.
     */
    companion object {
        /**
         * Creates a provider that converts an item to a string title.
         */
        fun getTitleProvider(context: Context): ItemLabelProvider<ProfilePaymentMethodItemState> = ItemLabelProvider { item ->
            getItemTitle(context, item)
        }

        /**
         * Retrieves a generic title for the given [item]
         */
        private fun getItemTitle(context: Context, item: ProfilePaymentMethodItemState): String = context.getString(
            when(item) {
                is ProfilePaymentMethodItemState.PaymentMethodState -> {
                    // Card-like entities, along with idle and resource-text states, share the
                    // payment types heading. Accounts fall under balances, and purchases under
                    // purchases, so rows of one kind share a label.
                    when (item.paymentMethodEntity) {
                        is PaymentMethodEntity.BankCard,
                        is PaymentMethodEntity.CreditCard,
                        is PaymentMethodEntity.GiftCard2,
                        is PaymentMethodEntity.GiftCardEntity -> R.string.profile_page_payment_types
                        is PaymentMethodEntity.Account -> R.string.profile_page_balances
                    }
                }
                is ProfilePaymentMethodItemState.Purchase -> R.string.profile_page_purchases
                is ProfilePaymentMethodItemState.IdleState, is ProfilePaymentMethodItemState.ResourceTextState -> R.string.profile_page_payment_types
            }
        )
    }
}
