/*
 * Builds a booking confirmation screen from a cart view-data object, an appointment view-data
 * object and an optional user, holding no state of its own. The outer column splits into a
 * scrollable body and a fixed elevated footer. The body shows the appointment header, an optional
 * member section, the service and add-on rows, and price details. The footer shows totals and the
 * booking button, which only forwards onPrimaryButtonClick. The three private rows share one
 * layout: a label aligned to the start and a value aligned to the end, inside a full-width Box.
 */
package com.weldaza.fma.feature.book.appointment.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.service.viewdata.AppointmentConfirmationViewData
import app.service.viewdata.CartViewData
import com.weldaza.fma.R
import com.weldaza.fma.core.compose.theme.AppColors
import com.weldaza.fma.core.compose.ListItemDivider
import com.weldaza.fma.core.compose.buttons.BrandButton
import com.weldaza.fma.feature.buy.compose.CartItem
import com.weldaza.fma.feature.buy.compose.CheckoutAppointmentHeader
import com.weldaza.fma.feature.familyaccounts.presentation.UserIdentityState

/**
 * Appointment confirmation screen: a scrollable part with the appointment header, the selected member,
 * the service and add-on items and the price details, above a bottom bar with the totals and the primary button.
 */
@Composable
fun AppointmentConfirmationView(
    cartViewData: CartViewData,
    serviceData: AppointmentConfirmationViewData,
    modifier: Modifier = Modifier,
    user: UserIdentityState? = null,
    onPrimaryButtonClick: () -> Unit = {},
) {
    // The first child takes weight and the second does not, so the footer is measured at its
    // natural height and stays pinned to the bottom.
    Column(
        modifier = modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // weight(1f) gives this body whatever height the footer leaves, and verticalScroll lets
        // taller content scroll inside it; without the weight, a long body could push the footer
        // off screen.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .background(MaterialTheme.colors.surface)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The date slot receives the combined dateTimeText while time is passed as null.
            // Duration is forwarded only when showDuration is true, so with showDuration false the
            // header gets null whatever duration holds.
            CheckoutAppointmentHeader(
                date = cartViewData.appointment.dateTimeText,
                time = null,
                locationName = cartViewData.appointment.locationDetailText,
                duration = if (serviceData.showDuration) serviceData.duration else null,
                staffName = cartViewData.appointment.trainer
            )
            ListItemDivider()
            // The member section and its divider appear together or not at all; the divider's 12dp
            // bottom padding spaces it from the item rows that follow.
            if (user != null) {
                SelectedMemberSection(
                    memberName = user.firstName,
                    user = user
                )
                ListItemDivider(modifier = Modifier.padding(bottom = 12.dp))
            }
            // The service row is skipped when serviceTypeName is null, and its value is the fixed
            // literal "$0.00" rather than a price from the cart data.
            serviceData.serviceTypeName?.let { serviceName ->
                CartItem(
                    title = serviceName,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                    subtitle = serviceData.serviceCartItemName,
                    value = "$0.00",
                )
            }
            // The add-on title is the name with "+ " in front, so a name "Foo" shows as "+ Foo".
            // It has horizontal padding only, so it sits directly under the service row's 12dp
            // vertical padding.
            serviceData.addOnServiceCartItemName?.let { addOnName ->
                CartItem(
                    title = "+ $addOnName",
                    modifier =  Modifier.padding(horizontal = 16.dp),
                    value = "$0.00",
                )
            }
            // This divider is drawn unconditionally, even when neither item row above was shown.
            ListItemDivider(modifier = Modifier.padding(top = 12.dp))
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Each price line is shown only when its string is non-null and is displayed as
                // given, with no formatting here.
                cartViewData.priceDetails.packagePrice?.let { packagePrice ->
                    PriceDetailItem(stringResource(R.string.cart_item_package_price), packagePrice)
                }
                cartViewData.priceDetails.totalDiscounts?.let { discounts ->
                    PriceDetailItem(stringResource(R.string.cart_item_total_discounts), discounts)
                }
            }
        }
        // The 16dp elevation casts a shadow that separates the footer from the scrolling body
        // above it.
        Surface(
            elevation = 16.dp,
        ) {
            Box(
                modifier = Modifier.fillMaxWidth().background(MaterialTheme.colors.surface),

            ) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Column(
                        modifier = Modifier.padding(16.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // packagePrice feeds this row as well as the package-price line in the
                        // body, while total feeds the due-today row. If both are null, this padded
                        // column stays empty and only the button shows.
                        cartViewData.priceDetails.packagePrice?.let { packagePrice ->
                            TotalDueAfterServiceRow(packagePrice)
                        }
                        cartViewData.priceDetails.total?.let { total ->
                            TotalDueTodayRow(total)
                        }
                    }
                    // The button spans the full width with 16dp side and bottom insets and a
                    // smaller 6dp top inset below the totals.
                    BrandButton(
                        onClick = onPrimaryButtonClick,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 16.dp, top = 6.dp, end = 16.dp, bottom = 16.dp)
                    ) {
                        Text(text = stringResource(R.string.complete_booking))
                    }

                }

            }
        }

    }

}

/**
 * Label-and-value row for the body's price details. The label's 12dp bottom padding adds to the
 * Box height, which spaces stacked rows apart; the value is centred vertically within that taller
 * Box.
 */
@Composable
private fun PriceDetailItem(priceType: String, value: String) {
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        Text(
            text = priceType,
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(bottom = 12.dp),
            style = MaterialTheme.typography.body2.copy(
                color = AppColors.textRegular
            )
        )
        Text(
            text = value,
            modifier = Modifier.align(Alignment.CenterEnd),
            style = MaterialTheme.typography.subtitle1.copy(
                color = AppColors.textRegular,
                fontSize = 15.sp
            )
        )
    }
}

/**
 * Same layout as the price detail row, but the label also uses subtitle1 at 15sp, so label and
 * value match. Its bottom padding keeps it spaced from the due-today row when both appear.
 */
@Composable
private fun TotalDueAfterServiceRow(
    value: String
) {
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        Text(
            text = stringResource(R.string.appointment_confirmation_total_due_after_service),
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(bottom = 12.dp),
            style = MaterialTheme.typography.subtitle1.copy(
                color = AppColors.textRegular,
                fontSize = 15.sp
            )
        )
        Text(
            text = value,
            modifier = Modifier.align(Alignment.CenterEnd),
            style = MaterialTheme.typography.subtitle1.copy(
                color = AppColors.textRegular,
                fontSize = 15.sp
            )
        )
    }
}

/**
 * Emphasized colour and semibold weight on both texts make this the most prominent total. The
 * label has no bottom padding because this row is always last in the footer's totals column.
 */
@Composable
private fun TotalDueTodayRow(
    value: String
) {
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        Text(
            text = stringResource(R.string.appointment_confirmation_total_due_today),
            modifier = Modifier.align(Alignment.CenterStart),
            style = MaterialTheme.typography.subtitle1.copy(
                color = AppColors.textEmphasized,
                fontWeight = FontWeight.SemiBold
            )
        )
        Text(
            text = value,
            modifier = Modifier.align(Alignment.CenterEnd),
            style = MaterialTheme.typography.subtitle1.copy(
                color = AppColors.textEmphasized,
                fontWeight = FontWeight.SemiBold
            )
        )
    }
}
