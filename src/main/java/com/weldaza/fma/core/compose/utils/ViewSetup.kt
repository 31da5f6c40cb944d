package com.weldaza.fma.core.compose.utils

import android.view.View

/** Readies a screen's root view: the Compose content in it is disposed with its view tree. */
fun View.setup() = ComposeViewUtils.applyCompositionStrategy(this)
