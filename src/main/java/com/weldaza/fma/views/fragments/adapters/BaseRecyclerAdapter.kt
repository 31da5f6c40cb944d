/*
 * Maps adapter positions to a flat list of rows built from the items: a header, an item index or
 * one empty marker. getItem, getItemViewType and binding all read the rows. Every change to the
 * items, the header flag or a section's collapsed state rebuilds the rows from scratch and
 * notifies the whole list. Collapsed sections are remembered by label in collapsedLabels, so they
 * stay collapsed across rebuilds. Subclasses supply only the item row layout, holder and binding.
 * Taps on item rows reach the listener through BaseItemViewHolder, which checks the position
 * first.
 */
package com.weldaza.fma.views.fragments.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * A list adapter whose rows can be grouped into sections under a label row. The label of each item
 * comes from the [labelProvider]; with headers enabled, items are grouped by label (in the order the
 * labels first appear) and each section starts with a header row built from [headerLayoutRes],
 * whose [headerTextViewId] view shows the label. Tapping a header collapses or expands its section.
 * An empty list shows one row with [getEmptyText] when that text is not empty.
 *
 * Subclasses give the layout, holder and binding of the item rows; the positions they get are
 * adapter positions, which [getItem] turns into items.
 */
abstract class BaseRecyclerAdapter<T>(
    protected val context: Context,
    private val headerLayoutRes: Int,
    private val headerTextViewId: Int,
    items: List<T>?,
    private val labelProvider: ItemLabelProvider<T>?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** Gives the section label of an item. */
    fun interface ItemLabelProvider<T> {
        /**
         * Equal strings put items in the same section, so the label text is also the key that a
         * collapse is stored under.
         */
        fun getLabel(item: T): String
    }

    /** Told when an item row is tapped. */
    interface ServicesAdapterListener<T> {
        /**
         * The item can be null because T itself may be a nullable type.
         */
        fun onItemClicked(item: T?)
    }

    /**
     * Each row is a header, an index into items, or the empty marker. Indices keep the rows valid
     * only until the items change, which is why every change rebuilds the rows.
     */
    private sealed class Row {
        class Header(val label: String) : Row()
        class Item(val index: Int) : Row()
        object Empty : Row()
    }

    // A null list starts the adapter empty.
    private val items = ArrayList<T>(items.orEmpty())
    /**
     * Position n in the adapter is rows[n]. This list is replaced, never changed in place.
     */
    private var rows: List<Row> = emptyList()
    /**
     * The set holds labels, not positions. A label whose items were all removed stays here and
     * collapses its section again if items with that label return.
     */
    private val collapsedLabels = mutableSetOf<String>()

    /** Columns of the grid the rows are laid out in. */
    @JvmField
    protected var spanCount: Int = 1

    /**
     * Read at tap time, so a listener set after the rows are bound still receives taps.
     */
    @JvmField
    protected var itemListener: ServicesAdapterListener<T>? = null

    /** Whether items are grouped under label rows. */
    var headerEnabled: Boolean = false
        set(value) {
            field = value
            // Switching headers on or off changes every position, so the whole list is rebuilt.
            refreshHeader()
        }

    init {
        // This runs inside the base constructor. An override of getEmptyText is called here before
        // the subclass's own properties are set.
        rebuildRows()
    }

    fun setLabelsEnabled(enabled: Boolean) {
        headerEnabled = enabled
    }

    fun setListener(listener: ServicesAdapterListener<T>?) {
        itemListener = listener
    }

    /** The layout of an item row of [viewType]. */
    protected abstract fun getLayoutResId(viewType: Int): Int

    /** The holder of an item row of [viewType] inflated as [view]. */
    protected abstract fun createViewHolder(viewType: Int, view: View): RecyclerView.ViewHolder

    /** Binds the item at adapter [position] into [viewHolder]. */
    protected abstract fun bindViewHolder(position: Int, viewHolder: RecyclerView.ViewHolder, viewType: Int)

    /** The holder of a label row inflated as [convertView]. */
    protected open fun createConvertViewHolder(convertView: View): HeaderViewHolder = HeaderViewHolder(convertView)

    /** The text shown when the list is empty; null or empty shows nothing. */
    protected open fun getEmptyText(): CharSequence? = null

    /**
     * This throws a ClassCastException when the position holds a header or the empty row. Check
     * with isValidPosition first.
     */
    fun getItem(position: Int): T = items[(rows[position] as Row.Item).index]

    fun getItemAt(position: Int): T = getItem(position)

    /**
     * True only for an item row, so a header or empty position, or NO_POSITION during a layout
     * change, is rejected.
     */
    fun isValidPosition(position: Int): Boolean =
        position != RecyclerView.NO_POSITION && position in rows.indices && rows[position] is Row.Item

    /**
     * Labels are recomputed from the items, so items in collapsed sections are included. Without a
     * label provider the result is always empty.
     */
    fun findItemsWithLabel(label: String): List<T> =
        labelProvider?.let { provider -> items.filter { provider.getLabel(it) == label } } ?: emptyList()

    fun addItem(item: T) {
        items.add(item)
        refreshHeader()
    }

    fun addItems(newItems: List<T>) {
        items.addAll(newItems)
        refreshHeader()
    }

    fun removeItem(item: T) {
        // Removes the first item equal to the given one. If none is equal, the rows are still
        // rebuilt.
        items.remove(item)
        refreshHeader()
    }

    fun clear() {
        items.clear()
        refreshHeader()
    }

    /** Rebuilds the sections and label rows from the current items. */
    @android.annotation.SuppressLint("NotifyDataSetChanged")
    fun refreshHeader() {
        rebuildRows()
        // Every change refreshes all rows at once. No item-level animation runs, and bound holders
        // are rebound.
        notifyDataSetChanged()
    }

    private fun rebuildRows() {
        val provider = labelProvider
        rows = when {
            // An empty list shows no rows at all unless getEmptyText returns non-empty text, in
            // which case it shows one Empty row.
            items.isEmpty() -> if (getEmptyText().isNullOrEmpty()) emptyList() else listOf(Row.Empty)
            // Without headers, or without a provider, each item gets one row in list order.
            !headerEnabled || provider == null -> items.indices.map { Row.Item(it) }
            else -> {
                // LinkedHashMap keeps the order in which labels first appear. For example, items
                // A(X), B(Y), C(X) give the sections X with indices 0 and 2, and Y with index 1.
                val sections = LinkedHashMap<String, MutableList<Int>>()
                items.forEachIndexed { index, item -> sections.getOrPut(provider.getLabel(item)) { mutableListOf() }.add(index) }
                // Continuing the example, the rows are Header X, Item 0, Item 2, Header Y, Item 1,
                // so getItem(2) returns C. With X collapsed they become Header X, Header Y, Item
                // 1.
                sections.flatMap { (label, indices) ->
                    listOf<Row>(Row.Header(label)) +
                        if (label in collapsedLabels) emptyList() else indices.map { Row.Item(it) }
                }
            }
        }
    }

    override fun getItemCount(): Int = rows.size

    /**
     * Items always report VIEW_TYPE_ITEM here. A subclass that wants several item types overrides
     * this for item positions only.
     */
    override fun getItemViewType(position: Int): Int = when (rows[position]) {
        is Row.Header -> VIEW_TYPE_HEADER
        Row.Empty -> VIEW_TYPE_EMPTY
        is Row.Item -> VIEW_TYPE_ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_HEADER -> createConvertViewHolder(inflater.inflate(headerLayoutRes, parent, false))
            // The empty row reuses the header layout. Its text goes into the same headerTextViewId
            // view.
            VIEW_TYPE_EMPTY -> EmptyViewHolder(inflater.inflate(headerLayoutRes, parent, false))
            else -> createViewHolder(viewType, inflater.inflate(getLayoutResId(viewType), parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val row = rows[position]) {
            is Row.Header -> (holder as BaseRecyclerAdapter<T>.HeaderViewHolder).bind(row.label, row.label in collapsedLabels)
            Row.Empty -> holder.itemView.findViewById<TextView>(headerTextViewId)?.text = getEmptyText()
            is Row.Item -> bindViewHolder(position, holder, getItemViewType(position))
        }
    }

    private fun toggleSection(label: String) {
        // remove returns false when the label was not collapsed, so a tap collapses an expanded
        // section and expands a collapsed one.
        if (!collapsedLabels.remove(label)) collapsedLabels.add(label)
        refreshHeader()
    }

    private class EmptyViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /** A label row; tapping it collapses or expands its section and turns the [getIconView]. */
    open inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * This is null until the first bind, so a tap on a holder that was never bound does
         * nothing.
         */
        private var label: String? = null

        init {
            itemView.setOnClickListener { label?.let { toggleSection(it) } }
        }

        /** The expand/collapse indicator of the row, if it has one. */
        open fun getIconView(): View? = null

        fun bind(label: String, collapsed: Boolean) {
            this.label = label
            itemView.findViewById<TextView>(headerTextViewId)?.text = label
            // The icon points one way at 0 degrees when the section is collapsed and is turned 180
            // degrees when it is expanded.
            getIconView()?.rotation = if (collapsed) 0f else 180f
        }
    }

    /** An item row; a tap reports its item to the listener. */
    open inner class BaseItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // Read at tap time, because a rebuild since binding may have moved the row. The
            // position can be NO_POSITION while a layout change is pending.
            val position = bindingAdapterPosition
            if (isValidPosition(position)) {
                itemListener?.onItemClicked(getItem(position))
            }
        }
    }

    /**
     * Subclass item view types must not equal VIEW_TYPE_HEADER or VIEW_TYPE_EMPTY, because
     * onCreateViewHolder sends those two values to the header layout.
     */
    companion object {
        /** View type of the item rows; subclasses split it into their own types. */
        const val VIEW_TYPE_ITEM = -59
        const val VIEW_TYPE_HEADER = -58
        const val VIEW_TYPE_EMPTY = -57
    }
}
