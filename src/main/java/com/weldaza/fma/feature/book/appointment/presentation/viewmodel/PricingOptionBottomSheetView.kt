/*
 * Renders a bottom sheet for choosing a pricing option. It has a title row with an optional back
 * arrow, an optional passes list under its own header, and then the menu services list. Each row
 * shows a name, an optional price and a subtitle. The subtitle is built from the session count and
 * from either an expiration date or a validity period. A tap on a row emits a
 * PricingOptionClickEvent whose flags record which list the row came from and whether the option
 * has exactly one session. showServicesBottomSheet wraps all of this in a host sheet with a drag
 * handle, and its content closes the sheet once a tap has been forwarded.
 */
package com.weldaza.fma.feature.book.appointment.presentation.viewmodel

import app.service.viewdata.PricingOptionClickEvent
import app.service.viewdata.PricingOptionViewData
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment

import com.weldaza.fma.R
import com.weldaza.fma.core.compose.ListItemDivider
import com.weldaza.fma.core.compose.theme.AppColors
import com.weldaza.fma.feature.book.appointment.presentation.model.PricingOptionDurationType
import com.weldaza.fma.feature.common.composables.BottomSheetHandle
import com.weldaza.fma.feature.location.util.showAsBottomSheet

/**
 * A section header row for the pricing options bottom sheet.
 */
@Composable
fun PricingOptionHeaderView(
    title: String
)
{
    // The title is padded 16dp on every side and weighted to take the full row width.
    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
        Text(
            title, modifier = Modifier.padding(16.dp).weight(1f), style = MaterialTheme.typography.h6.copy(color = MaterialTheme.colors.onSurface, fontSize = 17.sp, fontWeight = FontWeight(590))
        )
    }
}


/**
 * One selectable row, drawn as a rounded card that switches to the selected background colour when
 * data.isSelected is true; tapping anywhere on the card calls onItemClick.
 */
@Composable
fun PricingOptionListItem(
    data: PricingOptionViewData,
    onItemClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier
            .background(
                color = if (data.isSelected) AppColors.selectedBackground() else MaterialTheme.colors.surface,
                shape = RoundedCornerShape(8.dp)
            )
            .clickable {
                onItemClick()
            }, horizontalAlignment = Alignment.Start, verticalArrangement = Arrangement.Top
    ) {

        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            // weight(1f) gives the name all width not taken by the price, and the single line is
            // ellipsized, so a long name never pushes the price off the row.
            Text(
                data.name, modifier = Modifier.padding(start = 16.dp, top = 12.dp).weight(1f),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.body1.copy(color = MaterialTheme.colors.onSurface)
            )
            // When price is null no price text is drawn and the name fills the whole row.
            if (data.price != null) {

                Text(
                    data.price, modifier = Modifier.padding(start = 16.dp, top = 12.dp, end = 16.dp), style = MaterialTheme.typography.body1.copy(color = MaterialTheme.colors.onSurface)
                )

            }
        }

        Row(
            modifier = Modifier.padding(start = 16.dp, top = 4.dp, end = 16.dp, bottom = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                getPricingOptionSubtitleString(data),
                style = MaterialTheme.typography.caption.copy(color = AppColors.captionColor())
            )
        }
    }
}

/**
 * The pricing options bottom sheet. It consists of a header row, followed by
 * an optional passes section, and a menu service section.
 */
@Composable
fun PricingOptionsBottomSheet(
    myPassesList: List<PricingOptionViewData>,
    pricingOptionsList: List<PricingOptionViewData>,
    onItemClick: (PricingOptionClickEvent) -> Unit,
    modifier: Modifier = Modifier,
    onBackPressed: (()->Unit)? = null
){
    // This flag controls both the passes section and both section headers. With an empty passes
    // list, only the menu services list is shown, and it has no header.
    val hasPasses = myPassesList.isNotEmpty()
    Column(
        modifier.fillMaxWidth()

            .background(color = MaterialTheme.colors.surface), horizontalAlignment = Alignment.Start, verticalArrangement = Arrangement.Top
    ) {
        Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start, modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp)) {
            // The back arrow appears only when a callback is supplied; it has no content
            // description.
            if(onBackPressed != null) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_arrow_back),
                    modifier = Modifier.padding(end = 16.dp)
                        .size(24.dp)
                        .clickable {
                           onBackPressed()
                        },
                    tint = AppColors.iconTint(),
                    contentDescription = null
                )
            }
            Text(
                stringResource(R.string.select_service),
                style = MaterialTheme.typography.h6.copy(
                    color = MaterialTheme.colors.onSurface,
                    fontWeight = FontWeight(590)
                )
            )
        }

        if(hasPasses) {
            PricingOptionHeaderView(stringResource(R.string.my_passes))
        LazyColumn(modifier = Modifier.padding(horizontal = 16.dp)) {
            // Pass rows emit the flags (true, false), and menu rows emit the reverse pair. For
            // example, a pass with sessionCount 1 emits (id, true, false, true).
            items(myPassesList.size) { index ->
                PricingOptionListItem(data = myPassesList[index], onItemClick = {
                    onItemClick(
                        PricingOptionClickEvent(
                            myPassesList[index].id,
                            true,
                            false,
                            myPassesList[index].sessionCount == 1
                        )
                    )
                })

                // Dividers go only between rows: for three items they follow index 0 and index 1,
                // never the last row.
                if (index != myPassesList.size - 1) {
                    ListItemDivider()
                }
            }
        }
        }

        // The services header is shown only when there is a passes section to set it apart from.
        if(hasPasses) {
            PricingOptionHeaderView(stringResource(R.string.menu_services))
        }
        LazyColumn( modifier = Modifier.padding(start = 16.dp, end = 16.dp)){
            items(pricingOptionsList.size) { index ->
                PricingOptionListItem(data = pricingOptionsList[index], onItemClick = {
                        onItemClick(
                            PricingOptionClickEvent(
                                pricingOptionsList[index].id,
                                false,
                                true,
                                pricingOptionsList[index].sessionCount == 1
                            )
                        )
                })

                if (index != pricingOptionsList.size - 1)
                    ListItemDivider()
            }
        }
        // Adds 16dp of empty space below the last list.
        Spacer(Modifier.size(16.dp))
    }
}

/**
 * Returns the subtitle string for the given data. It's a string that concatenates the number of
 * sessions and the expiration date or duration type.
 *
 * @param data The pricing option view data.
 * @return The subtitle string.
 */
@Composable
fun getPricingOptionSubtitleString(data: PricingOptionViewData): String {
    // A single-session option always reads as the plural for 1. Otherwise, a non-null
    // remainingSessionCount gives the "n out of n" form, so 3 remaining of 5 becomes n_out_of_n(3,
    // 5). Without it, the n_sessions plural for sessionCount is used.
    val sessionCountString = if (data.sessionCount == 1) {
        pluralStringResource(R.plurals.n_sessions, data.sessionCount, data.sessionCount)
    } else {
        data.remainingSessionCount?.let {
            stringResource(R.string.n_out_of_n, it, data.sessionCount)
        } ?: pluralStringResource(R.plurals.n_sessions, data.sessionCount, data.sessionCount)
    }

    // The Elvis chain sets the order of precedence: an expiration date wins, then a known duration
    // type, and otherwise the session text stands alone.
    return data.expirationDate?.let {
        stringResource(R.string.concat_string, sessionCountString, stringResource(R.string.expiration_date, it))
    } ?: if (data.durationType != PricingOptionDurationType.UNKNOWN) {
        // A null durationValue becomes 0, which serves both as the plural quantity and as the
        // format argument. Any other duration type yields an empty string.
        val durationTypeString = when (data.durationType) {
            PricingOptionDurationType.DAYS ->
                pluralStringResource(R.plurals.n_days, data.durationValue ?: 0, data.durationValue ?: 0)
            PricingOptionDurationType.WEEKS ->
                pluralStringResource(R.plurals.n_weeks, data.durationValue ?: 0, data.durationValue ?: 0)
            PricingOptionDurationType.MONTHS ->
                pluralStringResource(R.plurals.n_months, data.durationValue ?: 0, data.durationValue ?: 0)
            else -> ""
        }
        // The session part here is always the plain n_sessions plural of sessionCount, so the "n
        // out of n" form never appears next to a validity period.
        stringResource(R.string.concat_string, pluralStringResource(R.plurals.n_sessions, data.sessionCount, data.sessionCount), stringResource(
            R.string.valid_for_n, durationTypeString))
    } else sessionCountString
}

/**
 * Shows the pricing options bottom sheet.
 *
 * @receiver The fragment that will host the bottom sheet.
 * @param pricingOptionsList The list of menu services.
 * @param myPassesList The list of member passes.
 * @param onItemClick The callback to be invoked when a pricing option is clicked. The callback
 * will receive the click event; the bottom sheet is dismissed afterwards.
 */
fun Fragment.showServicesBottomSheet(
    pricingOptionsList: List<PricingOptionViewData>,
    myPassesList: List<PricingOptionViewData>,
    onItemClick: (PricingOptionClickEvent) -> Unit
) {
    // The content lambda receives a dismiss function and places the sheet's centered drag handle
    // above the pricing list.
    val contentComposable: @Composable (dismiss : () -> Unit) -> Unit = { dismiss ->
        Column(
            modifier = Modifier.fillMaxWidth()
                .background(color = MaterialTheme.colors.surface),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top
        ) {
            BottomSheetHandle(modifier = Modifier.align(alignment = Alignment.CenterHorizontally))
            // No onBackPressed is passed, so this sheet shows no back arrow. The wrapper calls the
            // caller's handler before dismiss, so the handler runs while the sheet is still open.
            PricingOptionsBottomSheet(
                myPassesList,
                pricingOptionsList,
                onItemClick = {
                    onItemClick(it)
                    dismiss()
                })
        }
    }
    // Apart from the host's own handling, calling the dismiss parameter given to contentComposable
    // is the only way this code closes the sheet.
    showAsBottomSheet(content = contentComposable)
}
