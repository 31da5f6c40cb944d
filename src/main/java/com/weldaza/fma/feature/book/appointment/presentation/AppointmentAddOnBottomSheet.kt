/*
 * Renders a bottom sheet for one add-on item: its name, a price or status line, and an optional
 * description in a scrolling column, with a select button pinned over the bottom edge. Everything
 * is read from a State holding a nullable AddOnViewState. The item's availability (the
 * AvailabilityState type, imported here as PriceViewState) decides both which status line appears
 * and whether the button is enabled. Pressing the button passes the item current at click time to
 * onSelect.
 */
package com.weldaza.fma.feature.book.appointment.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.service.viewdata.AddOnItem
import app.service.viewdata.AddOnViewState
import app.service.viewdata.AvailabilityState as PriceViewState
import com.weldaza.fma.R
import com.weldaza.fma.core.compose.Shimmer
import com.weldaza.fma.core.compose.buttons.BrandButton
import com.weldaza.fma.core.compose.theme.AppColors
import com.weldaza.fma.feature.common.composables.BottomSheetHandle
import com.weldaza.fma.util.HtmlUtils

@Composable
fun AppointmentAddOnBottomSheet(
    state: State<AddOnViewState?>,
    onSelect: (AddOnItem) -> Unit,
    modifier: Modifier = Modifier
) {
    // A null state gives a null item, and then a null availability, so each lookup below falls
    // back to an empty name, no status line and no description.
    val item = state.value?.item
    val availability = item?.availability
    // Only an ErrorAvailabilityState disables selection. A null availability, as while pending or
    // with no item, leaves isSelectable true.
    val isSelectable = availability !is PriceViewState.ErrorAvailabilityState
    Box(
        modifier = modifier
            .background(MaterialTheme.colors.surface)
            .fillMaxWidth()
    ) {
        // The 80dp bottom padding leaves room below the last text, so it can scroll clear of the
        // button drawn over the bottom of the Box.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(bottom = 80.dp)
        ) {
            BottomSheetHandle(modifier = Modifier.align(Alignment.CenterHorizontally))
            Spacer(modifier = Modifier.size(24.dp))
            Text(
                text = item?.name ?: "",
                modifier = Modifier.padding(horizontal = 16.dp),
                style = MaterialTheme.typography.h6.copy(
                    color = MaterialTheme.colors.onSurface,
                    fontWeight = FontWeight(590)
                )
            )
            Box(modifier = Modifier.padding(horizontal = 16.dp)) {
                // Pending is checked before availability, so the shimmer wins even if a pending
                // state carries an item. An availability of any other kind falls through every
                // branch, and no status line is drawn.
                if (state.value is AddOnViewState.Pending) {
                    // add on item loading state
                    Column {
                        Spacer(modifier = Modifier.size(4.dp))
                        Shimmer(
                            modifier = Modifier
                                .width(43.dp)
                                .height(18.dp),
                            shape = RoundedCornerShape(16.dp),
                            color = AppColors.shimmer()
                        )
                    }
                } else if (availability is PriceViewState.AvailableState || availability is PriceViewState.UnavailableState) {
                    // add on item loaded state
                    Text(
                        // without an available price, fall back to the default price text
                        text = availability.let { (it as? PriceViewState.AvailableState)?.price }
                            ?: stringResource(id = R.string.price_default),
                        modifier = Modifier.padding(top = 4.dp),
                        style = MaterialTheme.typography.body1.copy(
                            color = AppColors.priceText(),
                        )
                    )
                } else if (availability is PriceViewState.ErrorAvailabilityState) {
                    // add on item error state
                    Text(
                        text = stringResource(id = R.string.service_issue),
                        modifier = Modifier.padding(top = 4.dp),
                        style = MaterialTheme.typography.body1.copy(
                            color = AppColors.secondaryText(),
                        )
                    )
                }
            }
            // The spacer sits inside the let, so no gap is added when the description is null. The
            // text is passed through HtmlUtils.stripHtml before display.
            item?.description?.let {
                Spacer(modifier = Modifier.size(8.dp))
                Text(
                    text = HtmlUtils.stripHtml(it),
                    modifier = Modifier.padding(horizontal = 16.dp),
                    style = MaterialTheme.typography.body1.copy(
                        color = AppColors.secondaryText(),
                    )
                )
            }
        }
        // As a sibling of the Column aligned to BottomCenter, the button overlays the scrolling
        // content. Its surface background hides text scrolled beneath it. onClick reads
        // state.value when tapped, not the item captured at composition, and does nothing when
        // there is no item.
        BrandButton(
            onClick = {
                state.value?.item?.let(onSelect)
            },
            modifier = Modifier
                .background(MaterialTheme.colors.surface)
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .padding(16.dp),
            enabled = isSelectable
        ) {
            // The label tracks isSelectable, showing the unavailable text exactly when the button
            // is disabled.
            Text(
                text = if (isSelectable) stringResource(id = R.string.select) else stringResource(
                    id = R.string.unavailable
                )
            )
        }
    }
}
