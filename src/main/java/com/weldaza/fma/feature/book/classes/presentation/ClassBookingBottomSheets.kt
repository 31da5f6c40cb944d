/*
 * Renders the class-booking bottom sheet. The caller owns a BookingState and passes it in, and the
 * sheet fades between three screens depending on it: booking options, choosing who to book for,
 * and choosing a pass or pricing option. Every user action goes back out through a callback, so a
 * screen changes only when the caller supplies a new state. The only state held locally is on the
 * user-selection screen: one expansion flag shared by all rows, and the guest's typed first and
 * last names. Tapping the guest row sets that flag, which reveals the name fields, focuses the
 * first one, and waits for Done or Continue to report the selection.
 */
package com.weldaza.fma.feature.book.classes.presentation

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import booking.state.BookingState
import com.weldaza.fma.R
import com.weldaza.fma.core.compose.ListItemDivider
import com.weldaza.fma.core.compose.buttons.BrandButton
import com.weldaza.fma.core.compose.theme.AppColors
import com.weldaza.fma.core.flags.DevelopmentFlags
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import com.weldaza.fma.feature.book.appointment.presentation.UserRow
import com.weldaza.fma.feature.book.appointment.presentation.viewmodel.PricingOptionsBottomSheet
import com.weldaza.fma.feature.book.appointment.presentation.viewmodel.getPricingOptionSubtitleString
import com.weldaza.fma.feature.common.composables.BottomSheetHandle
import com.weldaza.fma.feature.familyaccounts.presentation.UserIdentityState
import app.service.viewdata.PricingOptionClickEvent
import app.service.viewdata.PricingOptionViewData

/**
 * Bottom sheet entry point for class booking flow.
 * 
 * Handles different class booking view states and displays the appropriate bottom sheets.
 */
@Composable
fun ClassBookingBottomSheet(
    viewState: BookingState,
    onShowUserSelectionClick: () -> Unit = {},
    onOpenPOPassSelectionClick: () -> Unit = {},
    onUserSelected: (IdentityUserId) -> Unit = {},
    onBackPressed: () -> Unit = {},
    onPricingOptionSelected: (PricingOptionClickEvent) -> Unit = {},
    onPrimaryButtonClick: () -> Unit = {}
) {

    // The handle sits outside AnimatedContent, so it stays still while only the screen below it
    // cross-fades.
    Column(modifier = Modifier.fillMaxWidth()) {

        BottomSheetHandle(
            modifier = Modifier.align(Alignment.CenterHorizontally),
        )
        // AnimatedContent animates whenever the new viewState differs from the previous target.
        // Any BookingState subtype not listed below renders nothing here, which leaves only the
        // handle visible.
        AnimatedContent(targetState = viewState, transitionSpec = { classBookingTransitionSpec }) { state ->
            when (state) {
                is BookingState.BookingOptions -> ClassBookingOptionsBottomSheet(
                    viewData = state,
                    onShowUserSelectionClick = onShowUserSelectionClick,
                    onPricingOptionPassSelectionClick = onOpenPOPassSelectionClick,
                    onPrimaryButtonClick = onPrimaryButtonClick
                )
                is BookingState.SelectUser -> {
                    // Only the user list is passed down; the expand/collapse state for the guest
                    // row is created inside this screen.
                    ClassBookingSelectUserBottomSheet(
                        users = state.users,
                        onBackPressed = onBackPressed,
                        onUserSelected = onUserSelected
                    )
                }
                is BookingState.SelectPassPricingOption ->{
                    // Both lists come straight from the state, and the click event is forwarded
                    // unchanged.
                    ClassSelectPassPricingOptionBottomSheet(
                        myPassesList = state.passesList,
                        pricingOptionsList = state.pricingOptionsList,
                        onItemClick = onPricingOptionSelected,
                        onBackPressed = onBackPressed
                    )
                }
                else -> {}
            }
        }
    }



}

/**
 * Bottom sheet for selecting user before booking a class.
 */
@Composable
fun ClassBookingSelectUserBottomSheet(
    users: List<UserIdentityState>,
    onBackPressed: () -> Unit,
    onUserSelected: (IdentityUserId) -> Unit
) {
    // This flag is remembered once for the whole list rather than per row, so every row shares it.
    // Tapping any non-guest row collapses the guest inputs. The flag resets when this screen
    // leaves composition.
    val guestInputExpanded = remember { mutableStateOf(false) }

    LazyColumn(
        modifier = Modifier.padding(16.dp),
    ) {
        // The back row is the first lazy item, so it scrolls away with the list instead of staying
        // pinned.
        item {
            renderBackRow(onBackPressed)
        }
        // Each row gets its index so it can tell whether it is the last row, which controls
        // whether a divider is drawn.
        itemsIndexed(users) { index, user ->
            selectUserItem(
                users = users,
                guestInputExpanded = guestInputExpanded,
                onUserSelected = onUserSelected,
                index = index,
                user = user
            )
        }
    }
}

/**
 * Bottom sheet for booking options including user selection.
 */
@Composable
fun ClassBookingOptionsBottomSheet(
    viewData: BookingState.BookingOptions,
    onShowUserSelectionClick: () -> Unit = {},
    onPricingOptionPassSelectionClick: () -> Unit = {},
    onPrimaryButtonClick: () -> Unit = {}
) {
    Column {
        // The padding is 16dp on three sides and 4dp at the bottom, which keeps the title close to
        // the user row below it.
        Text(
            text = stringResource(R.string.class_booking_title),
            modifier = Modifier.padding(16.dp, 16.dp, 16.dp, 4.dp),
            style = MaterialTheme.typography.h6.copy(
                color = MaterialTheme.colors.onSurface,
                fontWeight = FontWeight(590)
            )
        )

        val user = viewData.user

        // The whole row stays clickable even when the caret is replaced by an empty box.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.clickable(onClick = onShowUserSelectionClick)
        ) {
            // weight(1f) lets UserRow take all the width left after the fixed 14dp trailing slot
            // and its padding.
            UserRow(
                displayName = user.firstName,
                user =  viewData.user,
                modifier = Modifier.weight(1f)
            )
            // The caret appears when related users exist or the development flag is on. For
            // example, hasRelatedUsers = false with the flag off gives an empty Box instead. The
            // Box has the same padding and size as the caret, so UserRow's width is identical in
            // both cases.
            if (!viewData.hasRelatedUsers && !DevelopmentFlags.BOBOAG_V1.isEnabled) {
                Box(modifier = Modifier
                    .padding(start = 8.dp, end = 16.dp)
                    .size(14.dp))
            } else {
                Icon(
                    painter = painterResource(id = R.drawable.ic_caret_right),
                    contentDescription = stringResource(R.string.common_content_desc),
                    modifier = Modifier
                        .padding(start = 8.dp, end = 16.dp)
                        .size(14.dp),
                    tint = AppColors.arrowTint()
                )
            }
        }

        // Separates the user row from the optional spot row or the pricing row.
        ListItemDivider()

        // The spot row and its divider appear only when pickASpot is non-null. Otherwise the
        // pricing row follows the user divider directly.
        viewData.pickASpot?.let { spot ->
            PickASpotRow(spotValue = spot, onClick = {})
            ListItemDivider()
        }

        // showArrow = true here, which also enables the row's click. Tapping it opens pass/pricing
        // selection through the caller.
        ClassCartItemWithArrow(
            title = viewData.pricingOption.name,
            onClick = onPricingOptionPassSelectionClick,
            subtitle = getPricingOptionSubtitleString(viewData.pricingOption),

            value = viewData.pricingOption.price,
            showArrow = true
        )

        // The button is always enabled. Tapping it simply reports through onPrimaryButtonClick.
        BrandButton(
            onClick = onPrimaryButtonClick,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 16.dp),
            enabled = true,
            content = classBookingButtonContent
        )

    }
}

/**
 * Draws a pricing row with an optional trailing caret. showArrow controls both the caret and
 * whether the row responds to clicks, so a row without an arrow is also inert. When showArrow is
 * false, a same-sized empty Box keeps the text column the same width as in rows that have arrows.
 */
@Composable
fun ClassCartItemWithArrow(
    title: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    value: String? = null,
    showArrow: Boolean = true,
    onClick: () -> Unit = {},
    ) {
    // clickable comes before padding, so the touch and ripple area includes the 16dp/12dp padding.
    Row(verticalAlignment = Alignment.CenterVertically,
        modifier = modifier
            .fillMaxWidth()
            .clickable(enabled = showArrow, onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),

        ) {
        // weight(1f) gives the option content all the remaining width, leaving room only for the
        // 22dp trailing slot.
        ClassPassPricingOption(
            title = title,
            modifier = Modifier.weight(1f),
            subtitle =  subtitle,
            value = value
        )

        if (showArrow) {
            Icon(
                painter = painterResource(id = R.drawable.ic_caret_right),
                contentDescription = stringResource(R.string.common_content_desc),
                modifier = Modifier
                    .padding(start = 8.dp)
                    .size(14.dp),
                tint = AppColors.arrowTint()
            )
        } else {
            Box(modifier = Modifier
                .padding(start = 8.dp)
                .size(14.dp))
        }
    }
}

/**
 * Lays out a session icon, a title with an optional subtitle beneath it, and an optional trailing
 * value.
 */
@Composable
fun ClassPassPricingOption(
    title: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    value: String? = null
) {
    Box(modifier = modifier) {
        Row(
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon is decorative (null description), so screen readers read only the title,
            // subtitle and value.
            Icon(
                painter = painterResource(id = R.drawable.ic_class_session),
                contentDescription = null,
                tint = AppColors.iconTint(),
                modifier = Modifier
                    .padding(end = 8.dp)
                    .size(24.dp)
            )
            // This weighted column absorbs the free space, which pins the value text to the row's
            // end. A long title is cut with an ellipsis on one line.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = title,
                    style = MaterialTheme.typography.body1.copy(color = AppColors.textPrimary),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
                    // A null, empty or whitespace-only subtitle is left out entirely, so the row
                    // shows only the title line.
                    if (!subtitle.isNullOrBlank()) {
                        // weight(1f, fill = false) lets the subtitle shrink and ellipsize when
                        // space is tight without stretching to fill the row.
                        Text(
                            text = subtitle,
                            style = MaterialTheme.typography.caption.copy(color = AppColors.textSecondary),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            modifier = Modifier.weight(1f, fill = false),
                        )
                    }
                }
            }

            // When value is null, no trailing text is drawn and the weighted column extends to the
            // row's end.
            value?.let { remaining ->
                Text(
                    text = remaining,
                    style = MaterialTheme.typography.subtitle1.copy(
                        color = AppColors.textPrimary,
                        fontWeight = FontWeight.Medium
                    ),
                    modifier = Modifier.padding(start = 8.dp)
                )
            }
        }
    }
}

/**
 * Bottom sheet for selecting a pass pricing option.
 */
@Composable
fun ClassSelectPassPricingOptionBottomSheet(
    myPassesList: List<PricingOptionViewData>,
    pricingOptionsList: List<PricingOptionViewData>,
    onItemClick: (PricingOptionClickEvent) -> Unit,
    onBackPressed: () -> Unit
) {
    // Delegates to the appointment flow's shared pricing sheet, passing both lists and the back
    // action through.
    PricingOptionsBottomSheet(
        myPassesList = myPassesList,
        pricingOptionsList = pricingOptionsList,
        onItemClick = { onItemClick(it) },
        onBackPressed = onBackPressed
    )
}

/**
 * Draws a single-line outlined name field with the app's border, label and cursor colours.
 * fillMaxWidth is added after whatever modifier the caller passes, so callers can add focus or
 * padding but always get full width.
 */
@Composable
private fun NameInputField(
    value: String,
    label: String,
    onValueChange: (String) -> Unit,
    keyboardOptions: KeyboardOptions,
    keyboardActions: KeyboardActions,
    modifier: Modifier = Modifier
) {
    // singleLine keeps the keyboard showing the supplied Next/Done action rather than inserting a
    // newline.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.fillMaxWidth(),
        label = {
            Text(
                text = label,
                style = MaterialTheme.typography.caption
            )
        },
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = true,
        colors = OutlinedTextFieldDefaults.colors().copy(
            cursorColor = AppColors.textPrimary,
            focusedIndicatorColor = AppColors.focusedBorder,
            unfocusedIndicatorColor = AppColors.unfocusedBorder,
            focusedLabelColor = AppColors.textSecondary,
            unfocusedLabelColor = AppColors.textSecondary
        ),
            shape = RoundedCornerShape(8.dp),
    )
}

/**
 * Draws a tappable row showing the chosen spot text between a spot icon and a caret. The text
 * takes the weighted middle and is ellipsized to one line.
 */
@Composable
fun PickASpotRow(
    spotValue: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {}
) {
    // Padding comes after clickable, so the whole 16dp-padded area responds to taps.
    Row(verticalAlignment = Alignment.CenterVertically,
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(16.dp),

        ) {
        Icon(
            painter = painterResource(id = R.drawable.ic_pick_a_spot),
            contentDescription = null,
            tint = AppColors.iconTint(),
            modifier = Modifier
                .padding(end = 8.dp)
                .size(24.dp)
        )
        Text(
            text = spotValue,
            style = MaterialTheme.typography.body1.copy(color = AppColors.textPrimary),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.weight(1f)
        )

        Icon(
            painter = painterResource(id = R.drawable.ic_caret_right),
            contentDescription = stringResource(R.string.common_content_desc),
            modifier = Modifier
                .padding(start = 8.dp)
                .size(14.dp),
            tint = AppColors.arrowTint()
        )
    }
}

/**
 * The outgoing screen fades out over 300ms. The incoming one waits 100ms and then fades in over
 * 300ms, so the swap finishes at 400ms and the old content is already a third faded before the new
 * content appears.
 */
private val AnimatedContentTransitionScope<BookingState>.classBookingTransitionSpec: ContentTransform
    get() = fadeIn(tween(300, delayMillis = 100)) togetherWith fadeOut(tween(300))

/** The booking button's label. */
private val classBookingButtonContent: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.book_now),
        style = MaterialTheme.typography.body1.copy(
            color = MaterialTheme.colors.onPrimary,
            fontWeight = FontWeight.SemiBold
        )
    )
}

/**
 * Only the 24dp back icon responds to taps; the "book for" title next to it is not clickable.
 */
@Composable
private fun LazyItemScope.renderBackRow(onBackPressed: () -> Unit) {
    // Back button and title row
    Row(
        modifier = Modifier
            .padding(bottom = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Icon(
            painter = painterResource(R.drawable.back_chevron),
            contentDescription = null,
            modifier = Modifier
                .padding(end = 16.dp)
                .size(24.dp)
                .clickable { onBackPressed() },
            tint = AppColors.iconTint()
        )
        Text(
            text = stringResource(R.string.book_for),
            style = MaterialTheme.typography.h6.copy(
                color = MaterialTheme.colors.onSurface,

                fontWeight = FontWeight(590)
            )
        )
    }
}

/**
 * Writing the MutableState triggers recomposition of every row that reads the flag, which shows or
 * hides the guest inputs.
 */
private fun setGuestInputExpanded(guestInputExpanded: MutableState<Boolean>, expanded: Boolean) {
    guestInputExpanded.value = expanded
}

/**
 * Renders one row of the user list; the guest row expands into name inputs below it.
 */
@Composable
private fun LazyItemScope.selectUserItem(
    users: List<UserIdentityState>,
    guestInputExpanded: MutableState<Boolean>,
    onUserSelected: (IdentityUserId) -> Unit,
    index: Int,
    user: UserIdentityState,
) {
    // The rounded clip is applied before background and clickable, so both the selection highlight
    // and the ripple keep the 6dp corners.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(6.dp))
            .background(
                if (user.isSelected) {
                    AppColors.selectedSurface()
                } else {
                    MaterialTheme.colors.surface
                }
            )
            .clickable(
                onClick = {
                    if (user.isGuest) {
                        // Tapping the guest row only expands the name inputs. The selection is
                        // reported later, from the Done key or the Continue button.
                        setGuestInputExpanded(guestInputExpanded, true)
                    } else {
                        // Collapses any open guest inputs first, then reports the chosen non-guest
                        // user straight away.
                        setGuestInputExpanded(guestInputExpanded, false)
                        onUserSelected(user.userId)
                    }
                },
            ),
    ) {
        // The list shows fullName, while the options sheet shows only firstName.
        UserRow(displayName = user.fullName, user = user)
        // The divider is skipped under a selected row and under the last row.
        if (!user.isSelected && index < users.lastIndex) {
            // Aligned to the bottom end of the Box, so the divider sits under the row content.
            ListItemDivider(modifier = Modifier.align(Alignment.BottomEnd))
        }
    }

    // The guest entry expands into name inputs below its row.
    if (user.isGuest && guestInputExpanded.value) {
        // These values are remembered inside the conditional block, so collapsing the guest row
        // discards them. Each expansion starts with empty names and a fresh focus requester.
        val focusRequester = remember { FocusRequester() }
        val focusManager = LocalFocusManager.current
        // The typed names stay in this composable. Only user.userId is passed to onUserSelected.
        var guestFirstName by remember { mutableStateOf("") }
        var guestLastName by remember { mutableStateOf("") }

        // Next moves focus down, which takes the cursor from the first-name field to the last-name
        // field.
        NameInputField(
            guestFirstName,
            stringResource(R.string.guest_first_name),
            { guestFirstName = it },
            KeyboardOptions(imeAction = ImeAction.Next),
            KeyboardActions { focusManager.moveFocus(FocusDirection.Down) },
            Modifier.focusRequester(focusRequester),
        )
        // Pressing Done reports the guest's userId through the same callback the Continue button
        // uses.
        NameInputField(
            guestLastName,
            stringResource(R.string.guest_last_name),
            { guestLastName = it },
            KeyboardOptions(imeAction = ImeAction.Done),
            KeyboardActions(onDone = { onUserSelected(user.userId) }),
            Modifier.padding(bottom = 16.dp),
        )
        // The effect keyed on Unit runs once each time the guest block enters composition. It runs
        // after the focusRequester modifier is attached, so the first-name field gets focus as
        // soon as the inputs appear.
        LaunchedEffect(Unit) {
            focusRequester.requestFocus()
        }

        // This is recomputed on every keystroke. For example, "Ann" with a last name of " " gives
        // false, because whitespace counts as blank.
        val isGuestNameEntered = guestFirstName.isNotBlank() && guestLastName.isNotBlank()
        // Continue is enabled only when both names are non-blank, and the label switches to the
        // disabled text colour to match.
        BrandButton(
            onClick = { onUserSelected(user.userId) },
            modifier = Modifier.fillMaxWidth(),
            enabled = isGuestNameEntered,
            content = {
                Text(
                    text = stringResource(R.string.continue_button),
                    style = MaterialTheme.typography.body1.copy(
                        color = if (isGuestNameEntered) {
                            MaterialTheme.colors.onPrimary
                        } else {
                            AppColors.onPrimaryDisabled()
                        },
                        fontWeight = FontWeight.SemiBold
                    )
                )
            },
        )
    }
}
