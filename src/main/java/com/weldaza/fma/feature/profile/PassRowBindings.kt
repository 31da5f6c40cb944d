package com.weldaza.fma.feature.profile

import android.widget.Button
import android.widget.ImageView
import app.databinding.ButtonRowBinding
import app.databinding.ContainerItemBinding

/** The button of the passes list's empty row: the row's action button. */
internal val ButtonRowBinding.exploreButton: Button get() = actionButton

/** The icon a section label turns as its section collapses or expands. */
internal val ContainerItemBinding.rightIcon: ImageView get() = icon
