/*
 * Holds a list of MoreItem rows and builds their views in code: a thin line for dividers, and for
 * headers and entries a vertical row of a title and a subtitle. Binding fills those two text views
 * by position and wires a click only on entries that carry a destination, passing that destination
 * to the one listener set on the adapter.
 */
package com.weldaza.fma.feature.navigation

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import menu.MoreDestination
import menu.MoreItem

/**
 * The rows of the "More" tab: the client's card, the entries and the dividers between groups. A
 * tap on an entry with a destination goes to the listener.
 */
class MoreAdapter : RecyclerView.Adapter<MoreAdapter.ViewHolder>() {

    private var items: List<MoreItem> = emptyList()
    /**
     * Read at click time, so a listener set after binding still receives taps.
     */
    private var listener: ((MoreDestination) -> Unit)? = null

    fun setOnItemSelectedListener(listener: (MoreDestination) -> Unit) {
        this.listener = listener
    }

    fun setItems(items: List<MoreItem>) {
        this.items = items
        // Rebinds every row; the old and new lists are not compared.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is MoreItem.Header -> TYPE_HEADER
        is MoreItem.Entry -> TYPE_ENTRY
        MoreItem.Divider -> TYPE_DIVIDER
    }

    /**
     * Headers and entries share one layout whose child 0 is the title and child 1 the subtitle,
     * which onBindViewHolder relies on; headers use 20sp text, entries 16sp.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val context = parent.context
        val padding = dp(parent, 16)
        val view = when (viewType) {
            TYPE_DIVIDER -> View(context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(parent, 1))
                setBackgroundColor(DIVIDER_COLOR)
            }
            else -> LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                )
                setPadding(padding, padding, padding, padding)
                addView(TextView(context).apply {
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, if (viewType == TYPE_HEADER) 20f else 16f)
                })
                addView(TextView(context).apply { visibility = View.GONE })
            }
        }
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Divider views are plain Views, not LinearLayouts, so binding stops here for them.
        val row = holder.itemView as? LinearLayout ?: return
        val title = row.getChildAt(0) as TextView
        val subtitle = row.getChildAt(1) as TextView
        when (val item = items[position]) {
            is MoreItem.Header -> {
                title.text = item.title
                subtitle.text = item.subtitle
                subtitle.visibility = if (item.subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
                // Clearing the listener and clickability keeps a recycled row from acting on a tap
                // meant for an earlier item.
                row.setOnClickListener(null)
                row.isClickable = false
            }
            is MoreItem.Entry -> {
                title.text = item.title
                subtitle.visibility = View.GONE
                val destination = item.destination
                if (destination != null) {
                    // setOnClickListener also makes the row clickable again.
                    row.setOnClickListener { listener?.invoke(destination) }
                } else {
                    row.setOnClickListener(null)
                    row.isClickable = false
                }
            }
            MoreItem.Divider -> Unit
        }
    }

    /**
     * Rounds down: at density 2.625, 16 gives 42 pixels and 1 gives 2.
     */
    private fun dp(parent: ViewGroup, value: Int): Int =
        (value * parent.resources.displayMetrics.density).toInt()

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    private companion object {
        const val TYPE_HEADER = 0
        const val TYPE_ENTRY = 1
        const val TYPE_DIVIDER = 2
        const val DIVIDER_COLOR = 0x1F000000
    }
}
