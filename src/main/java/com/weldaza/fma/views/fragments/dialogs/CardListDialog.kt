/*
 * Shows a list of card strings in a dialog and reports the tapped position and text to the
 * listener. The items live in the fragment arguments, while the listener is a plain field.
 * setItems and setOnItemSelectedListener each return the dialog, so the calls can be chained
 * before showing it.
 */
package com.weldaza.fma.views.fragments.dialogs

import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import dialog.BaseDialogFragment

/**
 * Asks the client to pick one of a list of cards ([setItems], e.g. "VISA 4242"); the listener
 * hears the position and the text picked.
 */
class CardListDialog : BaseDialogFragment<CardListDialog>() {

    /** Told of the card picked. */
    fun interface OnItemSelectedListener {
        fun onItemSelected(dialog: CardListDialog, position: Int, item: String)
    }

    /**
     * The listener is not saved anywhere, so a re-created dialog reports picks to no one.
     */
    private var itemSelectedListener: OnItemSelectedListener? = null

    fun setItems(items: List<String>): CardListDialog {
        // The arguments bundle is created on first use, and existing arguments keep their other
        // entries.
        val args = arguments ?: android.os.Bundle().also { arguments = it }
        args.putStringArrayList(KEY_ITEMS, ArrayList(items))
        return this
    }

    fun setOnItemSelectedListener(listener: OnItemSelectedListener?): CardListDialog {
        itemSelectedListener = listener
        return this
    }

    override fun onBuildDialog(builder: AlertDialog.Builder) {
        // A dialog shown without items has an empty list.
        val items = arguments?.getStringArrayList(KEY_ITEMS).orEmpty()
        val list = ListView(builder.context).apply {
            adapter = ArrayAdapter(builder.context, android.R.layout.simple_list_item_1, items)
            // The adapter is built from this same list, so the tapped position always indexes it.
            setOnItemClickListener { _, _, position, _ ->
                itemSelectedListener?.onItemSelected(this@CardListDialog, position, items[position])
            }
        }
        builder.setView(list)
    }

    private companion object {
        const val KEY_ITEMS = "CardListDialog.items"
    }
}
