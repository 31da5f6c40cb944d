/*
 * Binds a list of ServiceCategory2 to plain one-line text rows; the label given at construction is
 * used for every row's text and every click, so a different label needs a new adapter.
 */
package com.weldaza.fma.feature.buy

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.labels.toDisplayModel
import com.weldaza.fma.core.data.remote.model.AutopaysLabel
import com.weldaza.fma.core.domain.ServiceCategory2

/**
 * The buy categories, one row each: a category shows its name, the autopay entry the gym's label
 * for its contracts. A tap passes the category and that label to [onCategoryClicked].
 */
class CategoriesAdapter(
    private val autopayLabel: AutopaysLabel,
    private val onCategoryClicked: (ServiceCategory2, AutopaysLabel) -> Unit,
) : RecyclerView.Adapter<CategoriesAdapter.ViewHolder>() {

    private var items: List<ServiceCategory2> = emptyList()

    fun setItems(categories: List<ServiceCategory2>) {
        // The whole list is replaced and every row redrawn; no diffing is done.
        items = categories
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * The platform's simple_list_item_1 layout has a TextView root, which is why the cast holds
     * and the holder keeps that view.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(android.R.layout.simple_list_item_1, parent, false) as TextView
        )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.title.text = item.toDisplayModel(holder.title.context, autopayLabel).text
        // The listener captures this row's item, so a tap reports the category bound at that
        // moment.
        holder.title.setOnClickListener { onCategoryClicked(item, autopayLabel) }
    }

    class ViewHolder(val title: TextView) : RecyclerView.ViewHolder(title)
}
