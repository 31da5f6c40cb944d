/*
 * Renders the checkout summary's items as a padded vertical stack of CartItem rows, each tagged
 * "service" for UI tests.
 */
package com.weldaza.fma.feature.buy.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import app.checkout.AppointmentSummaryItems

/**
 * The caller's modifier reaches only the outer Box, while the inner Column always keeps its own
 * 16dp padding.
 */
@Composable
fun CheckoutServices(
    services: AppointmentSummaryItems.CheckoutSummary,
    modifier: Modifier = Modifier
) {
    Box(modifier = modifier
        .fillMaxWidth(),
        contentAlignment = Alignment.TopStart) {
        Column(
            modifier = Modifier
                .padding(16.dp)
        ) {
            // An empty items list draws nothing inside the padding. With three items, indices 0
            // and 1 get a spacer and index 2 does not.
            services.items.forEachIndexed{index, item ->
                CartItem(
                    title = item.title,
                    value = item.price,
                    subtitle = item.description,
                    modifier = Modifier.testTag("service"))
                // Spacing between items, none after the last one
                if (index != services.items.size - 1) {
                    // Gives a 16dp vertical gap between consecutive rows.
                    Spacer(modifier = Modifier.fillMaxWidth().size(16.dp))
                }
            }
        }
    }
}
