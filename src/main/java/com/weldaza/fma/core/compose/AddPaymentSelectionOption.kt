/*
 * Renders a payment-method chooser into a ComposeView that is hosted by view-based screens.
 * setPaymentSelectionContent installs the Compose tree. The private list then draws a title,
 * followed by one tappable row for each payment type string, looking up that row's icon and label
 * through PaymentMethodUIData. The JvmName annotation fixes the Java class name these functions
 * are reached through.
 */
@file:JvmName("AddPaymentSelectionOptionKt")

package com.weldaza.fma.core.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.weldaza.fma.R
import com.weldaza.fma.model.payment.AlternatePaymentsConfigData
import com.weldaza.fma.model.payment.PaymentMethodUIData

/**
 * Shows in [view] the ways to pay of [config], one row each under a "choose a payment method"
 * title; a tapped row tells [onSelected] its payment method type.
 */
fun setPaymentSelectionContent(view: ComposeView, onSelected: (String) -> Unit, config: AlternatePaymentsConfigData) {
    // This replaces any earlier content of the view, so calling it again with a new config redraws
    // the list.
    view.setContent {
        MaterialTheme {
            AddPaymentSelectionOptions(config.paymentTypes, onSelected)
        }
    }
}

@Composable
private fun AddPaymentSelectionOptions(paymentTypes: List<String>, onSelected: (String) -> Unit) {
    Column(modifier = Modifier.fillMaxWidth()) {
        Text(
            text = stringResource(R.string.hco_choose_payment_method),
            style = MaterialTheme.typography.subtitle1,
            modifier = Modifier.padding(16.dp),
        )
        // Rows follow the config's order, and an empty list leaves only the title.
        paymentTypes.forEachIndexed { index, type ->
            val ui = PaymentMethodUIData.getPaymentMethodUIData(type)
            // Dividers go only between rows, never above the first row or below the last.
            if (index > 0) ListItemDivider()
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onSelected(type) }
                    .padding(16.dp),
            ) {
                // The description is null because the text beside the icon already names the
                // method.
                Icon(painter = painterResource(ui.iconResource), contentDescription = null, modifier = Modifier.size(24.dp))
                Spacer(modifier = Modifier.width(16.dp))
                Text(text = stringResource(ui.methodName))
            }
        }
    }
}
