/*
 * Shows the studio's custom Home message: bind reads the view model's title and message LiveData
 * and writes them into two text views. Each LiveData is registered as a local field, so once the
 * binding has a lifecycle owner a new value marks it dirty and the next binding pass calls bind
 * again. inflate creates the view and its binding together.
 */
package com.weldaza.fma.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import androidx.core.view.isVisible
import com.weldaza.fma.R
import com.weldaza.fma.feature.home.presentation.viewmodel.CustomHomeMessageViewModel

/**
 * The binding of layout/view_custom_message_module: the studio's own message on Home, its title
 * (hidden when blank) and text. The view model's two LiveData are its local fields.
 */
class ViewCustomMessageModuleBinding(bindingComponent: DataBindingComponent?, root: View) :
    ViewModelBinding<CustomHomeMessageViewModel>(bindingComponent, root, 2, CustomHomeMessageViewModel::class.java) {

    val titleText: TextView = root.requireViewById<TextView>(R.id.custom_message_title)
    val messageText: TextView = root.requireViewById<TextView>(R.id.custom_message_text)

    override fun bind(model: CustomHomeMessageViewModel?) {
        // Field ids 0 and 1 must stay below the count of 2 passed to the base class.
        updateLiveDataRegistration(0, model?.title)
        updateLiveDataRegistration(1, model?.message)
        val title = model?.title?.value
        titleText.text = title
        // Null, empty or whitespace-only titles hide the view, e.g. "  " hides it; a null model
        // hides the title and empties the message.
        titleText.isVisible = !title.isNullOrBlank()
        messageText.text = model?.message?.value
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ViewCustomMessageModuleBinding {
            // Inflated without attaching so the root still gets layout params from parent, then
            // added by hand only when asked; a null parent with attachToParent true leaves it
            // unattached.
            val root = inflater.inflate(R.layout.view_custom_message_module, parent, false)
            if (attachToParent) parent?.addView(root)
            return ViewCustomMessageModuleBinding(DataBindingUtil.getDefaultComponent(), root)
        }
    }
}
