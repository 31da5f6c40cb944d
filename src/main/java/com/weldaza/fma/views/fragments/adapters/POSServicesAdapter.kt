/*
 * Shows BookListItem rows for buying. Content rows show a catalog item's or a package's name and
 * price, formatted in the site's currency. Header items in the list become rows with only a name.
 * The base adapter groups rows by labelOf, which separates contract packages from other pricing
 * options. setShowHeader turns that grouping on only when the list was not opened for a single
 * item. Each row holder wraps a SimplePricingListRowView that is added into the inflated row
 * layout, and binding fills its name, price and crossed-out base price.
 */
package com.weldaza.fma.views.fragments.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mindbodyonline.android.api.sales.model.pos.catalog.CatalogItemOrPackageContainer
import com.weldaza.fma.R
import com.weldaza.fma.feature.book.presentation.BookListItem
import com.weldaza.fma.views.listrow.SimplePricingListRowView
import credentials.CredentialsManager
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

/**
 * The pricing options and packages of a buy category (or of one class, appointment or schedule),
 * one row each: name, price in the site's currency and, for a sale, the price it is down from.
 * With headers shown, contracts and other options are listed under their own labels.
 */
class POSServicesAdapter(
    context: Context?,
    private val credentialsManager: CredentialsManager,
    items: List<BookListItem>,
    currencyCode: String,
    private val isVodEnabled: Boolean,
    locale: Locale,
    private val isLivestreamEnabled: Boolean,
    private val hasItem: Boolean,
) : BaseRecyclerAdapter<BookListItem>(
    context!!,
    R.layout.table_header,
    R.id.table_header_text,
    items,
    ItemLabelProvider { item -> labelOf(context, item) },
) {
    // The number format follows the locale while the currency follows the site's code. An unknown
    // code makes Currency.getInstance throw, and runCatching swallows that, so the locale's own
    // currency stays in use.
    private val currencyFormat: NumberFormat = NumberFormat.getCurrencyInstance(locale).apply {
        runCatching { currency = Currency.getInstance(currencyCode) }
    }

    /** Shows the section labels; a list opened for one item has none. */
    fun setShowHeader(show: Boolean) {
        // A list opened for one item never groups, whatever the caller asks for.
        headerEnabled = show && !hasItem
    }

    override fun getLayoutResId(viewType: Int): Int = R.layout.hco_pos_service_row

    override fun createViewHolder(viewType: Int, view: View): RecyclerView.ViewHolder {
        val row = SimplePricingListRowView(view.context)
        (view as ViewGroup).addView(row, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        return RowHolder(view, row)
    }

    override fun bindViewHolder(position: Int, viewHolder: RecyclerView.ViewHolder, viewType: Int) {
        val row = (viewHolder as RowHolder).row
        when (val item = getItem(position)) {
            is BookListItem.Content -> {
                // The pair is the price to pay and the base price, and either can be null.
                val (price, basePrice) = item.data.prices()
                row.setName(item.data.name())
                row.setPriceText(price?.let { currencyFormat.format(it) })
                // A base price appears as subtext only when it exceeds the price. For example, a
                // sale price of 8 and a price of 10 show 10 as subtext, while 10 and 10 show none.
                row.setSubtext(basePrice?.takeIf { price != null && it > price }?.let { currencyFormat.format(it) })
            }
            is BookListItem.Header -> {
                // Header items from the list bind as ordinary rows that show only their title,
                // which is separate from the adapter's own section headers.
                row.setName(item.title)
                row.setPriceText(null)
                row.setSubtext(null)
            }
        }
    }

    private inner class RowHolder(itemView: View, val row: SimplePricingListRowView) : BaseItemViewHolder(itemView)

    // The item's name is used first, then the package's, and a container with neither shows an
    // empty name.
    private fun CatalogItemOrPackageContainer.name(): String = item?.name ?: `package`?.name.orEmpty()

    /** The price a client pays and the base price it may be down from. */
    private fun CatalogItemOrPackageContainer.prices(): Pair<BigDecimal?, BigDecimal?> {
        /**
         * For an item, the sale price if set, otherwise the regular price, paired with the regular
         * price.
         */
        item?.let { return (it.salePrice ?: it.price) to it.price }
        val pricing = `package`?.pricing
        /**
         * For a package, the discount price if set, otherwise the base price, paired with the base
         * price. A container with neither item nor package gives two nulls, so no price is shown.
         */
        return (pricing?.discountPrice ?: pricing?.basePrice) to pricing?.basePrice
    }

    // labelOf sits in the companion because the constructor passes it to the superclass before
    // this instance exists.
    companion object {
        private fun labelOf(context: Context?, item: BookListItem): String = when (item) {
            is BookListItem.Header -> item.title
            is BookListItem.Content -> context?.getString(
                if (item.data.`package`?.isContract == true) R.string.hco_section_contracts else R.string.hco_section_pricing_options
            ).orEmpty()
        }
    }
}
