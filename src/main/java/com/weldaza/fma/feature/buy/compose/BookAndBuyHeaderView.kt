/*
 * Composes a full-width header block on the theme surface colour with 16dp padding. It stacks the
 * model's text fields top to bottom in a fixed order, each in the default Text style.
 */
package com.weldaza.fma.feature.buy.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import uimodel.HeaderModel

/**
 * Renders a [HeaderModel] as a column of up to four text lines
 * (title, subtitle, description and disclaimer text), skipping any that are null or empty.
 */
@Composable
fun BookAndBuyHeaderView(
    modifier: Modifier = Modifier,
    model: HeaderModel
) {
    // Background is applied before padding, so the surface colour also fills the 16dp inset.
    Column(
        modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.surface)
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A null field gives null from ?.toString(), so takeIf passes null on and let is skipped.
        // An empty field fails isNullOrEmpty the same way, and no blank line is drawn.
        model.title?.toString().takeIf { !it.isNullOrEmpty() }?.let {
            Text(it)
        }
        model.subTitle?.toString().takeIf { !it.isNullOrEmpty() }?.let {
            Text(it)
        }
        model.description?.toString().takeIf { !it.isNullOrEmpty() }?.let {
            Text(it)
        }
        // The disclaimer always comes last and gets no styling that sets it apart from the lines
        // above.
        model.disclaimerText?.toString().takeIf { !it.isNullOrEmpty() }?.let {
            Text(it)
        }
    }
}
