/*
 * A material button that applies its background tint and text colour state lists from resources
 * after construction, so they take precedence over any tint or text colour set by its style or XML
 * attributes. The disabled look comes from those state lists.
 */
package com.weldaza.fma.views.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.google.android.material.button.MaterialButton
import com.weldaza.fma.R

/**
 * The button that completes a flow (place the order, accept and continue): a material button in
 * the success colours, greyed out while disabled.
 */
class SuccessButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = com.google.android.material.R.attr.materialButtonStyle
) : MaterialButton(context, attrs, defStyleAttr) {

    init {
        backgroundTintList = ContextCompat.getColorStateList(context, R.color.success_button_background)
        setTextColor(ContextCompat.getColorStateList(context, R.color.success_button_text))
    }
}
