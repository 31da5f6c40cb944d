/*
 * Builds the Compose content for the bottom sheets of the appointment booking flow: a note editor,
 * a read-only title and description sheet, a service summary sheet with a booking button, and a
 * picker for the person being booked for. Data comes in only through parameters and Compose State
 * objects, and user actions leave only through callback lambdas. None of these composables changes
 * the data it is given. The note editor keeps the typed text in its own remembered state. The
 * service sheet and its primary button both depend on the AvailabilityState in the view data, and
 * the private helper at the end decides whether that state counts as resolved.
 */
package com.weldaza.fma.feature.book.appointment.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.service.viewdata.AvailabilityState
import app.service.viewdata.ServiceSelectionBottomSheetViewData
import com.weldaza.fma.R
import com.weldaza.fma.core.compose.Avatar
import com.weldaza.fma.core.compose.AvatarSource
import com.weldaza.fma.core.compose.ListItemDivider
import com.weldaza.fma.core.compose.Shimmer
import com.weldaza.fma.core.compose.buttons.BrandButton
import com.weldaza.fma.core.compose.theme.AppColors
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import com.weldaza.fma.feature.book.BookingDetailUserSelectionView
import com.weldaza.fma.feature.common.composables.BottomSheetHandle
import com.weldaza.fma.feature.familyaccounts.presentation.UserIdentityState
import com.weldaza.fma.util.HtmlUtils

/**
 * Edits a free-text note and hands the final text to onSaveClick, either from the keyboard's Done
 * action or from the OK button. The default onSaveClick does nothing, so a caller that omits it
 * gets a sheet that cannot save.
 */
@Composable
fun AddNoteBottomSheet(
    note: String,
    onSaveClick: (String) -> Unit = {},
) {
    // remember has no key, so the field is seeded from note only when it first enters composition.
    // If the caller later passes a different note, the typed text is not replaced.
    val noteState = remember { mutableStateOf(note) }
    // One FocusRequester is remembered across recompositions and attached to the text field below,
    // so the effect further down can target that field.
    val focusRequester = remember { FocusRequester() }
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        BottomSheetHandle(modifier = Modifier.align(Alignment.CenterHorizontally))
        Text(
            text = stringResource(id = R.string.appointment_detail_view_notes),
            modifier = Modifier.padding(16.dp),
            style =
                MaterialTheme.typography.h6.copy(
                    color = MaterialTheme.colors.onSurface,
                    fontWeight = FontWeight(590),
                ),
        )
        // The three-line minimum and maximum hold the field at a fixed height. The Done action and
        // the OK button both read noteState.value at the moment they run, so both pass the latest
        // typed text.
        OutlinedTextField(
            value = noteState.value,
            onValueChange = { noteState.value = it },
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 16.dp)
                    .focusRequester(focusRequester),
            placeholder = {
                Text(text = stringResource(id = R.string.appointment_add_note_hint))
            },
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = { onSaveClick(noteState.value) }),
            maxLines = 3,
            minLines = 3,
            shape = RoundedCornerShape(6.dp),
            colors =
                TextFieldDefaults.outlinedTextFieldColors(
                    textColor = AppColors.textPrimary,
                    focusedBorderColor = AppColors.border,
                    unfocusedBorderColor = AppColors.border,
                    placeholderColor = AppColors.textSecondary,
                ),
        )
        // Keyed on Unit, this effect runs once when the sheet enters composition. Effects run
        // after composition is applied, so the focusRequester modifier is already attached to the
        // field when focus is requested, and the keyboard can open straight away.
        LaunchedEffect(Unit) {
            focusRequester.requestFocus()
        }
        BrandButton(
            onClick = { onSaveClick(noteState.value) },
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = 16.dp,
                    end = 16.dp,
                ),
        ) {
            Text(
                text = stringResource(id = R.string.ok),
                style = MaterialTheme.typography.body1,
            )
        }
        Spacer(modifier = Modifier.size(16.dp))
    }
}

/**
 * Shows a title and a description. The description goes through HtmlUtils.stripHtml before
 * display, so markup in the source text is not rendered as typed.
 */
@Composable
fun DescriptionBottomSheet(
    title: String,
    description: String,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        BottomSheetHandle(modifier = Modifier.align(Alignment.CenterHorizontally))
        Text(
            text = title,
            modifier = Modifier.padding(16.dp),
            style =
                MaterialTheme.typography.h6.copy(
                    color = MaterialTheme.colors.onSurface,
                    fontWeight = FontWeight(590),
                ),
        )
        Text(
            text = HtmlUtils.stripHtml(description),
            modifier = Modifier.padding(start = 16.dp, end = 16.dp),
            style = MaterialTheme.typography.body1.copy(color = AppColors.description),
        )
        Spacer(modifier = Modifier.size(16.dp))
    }
}

/**
 * Shows a service's title, duration, price or availability, and optional description, an optional
 * row for choosing who is booked, and one primary button. The button's enabled state and label
 * both come from data.price and user.
 */
@Composable
fun ServiceSelectionBottomSheet(
    viewData: State<ServiceSelectionBottomSheetViewData>,
    user: State<UserIdentityState?> = mutableStateOf(null),
    hasRelatedUsers: Boolean = false,
    onShowUserSelectionClick: () -> Unit = {},
    onPrimaryButtonClick: () -> Unit = {},
) {
    // Reading viewData.value inside the composable subscribes it to that State, so a new view data
    // object recomposes the whole sheet. The local val keeps every branch below working from the
    // same snapshot.
    val data = viewData.value
    // Vertical scrolling lets a long description push the button below the visible area without
    // clipping the content.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        BottomSheetHandle(modifier = Modifier.align(Alignment.CenterHorizontally))
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = data.title,
                modifier = Modifier.padding(bottom = 4.dp),
                style =
                    MaterialTheme.typography.h6.copy(
                        color = MaterialTheme.colors.onSurface,
                        fontWeight = FontWeight(590),
                    ),
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Duration text appears only when duration is non-null and showDuration is true.
                // The count picks the plural form, and the same number fills the format argument,
                // so a duration of 1 and a duration of 30 each get their own form.
                data.duration?.let { duration ->
                    if (data.showDuration) {
                        Text(
                            text =
                                pluralStringResource(
                                    id = R.plurals.duration,
                                    count = duration,
                                    duration,
                                ),
                            style =
                                MaterialTheme.typography.body1.copy(
                                    color = MaterialTheme.colors.onSurface,
                                    fontSize = 13.sp,
                                ),
                        )
                    }
                }
                // Loading shows a shimmer placeholder instead of text. The available, unavailable
                // and error states show a text label, and any other state draws nothing in this
                // row.
                when (data.price) {
                    is AvailabilityState.UnavailableState,
                    is AvailabilityState.AvailableState,
                    is AvailabilityState.ErrorAvailabilityState,
                    -> {
                        // The separator checks the same two conditions as the duration text, so it
                        // appears only when there is a duration before it.
                        data.duration?.let {
                            if (data.showDuration) {
                                Text(
                                    text = stringResource(id = R.string.separator),
                                    modifier = Modifier.padding(start = 4.dp, end = 4.dp),
                                    style =
                                        MaterialTheme.typography.body1.copy(
                                            color = AppColors.textSecondary,
                                            fontSize = 13.sp,
                                        ),
                                )
                            }
                        }
                        // Error and unavailable map to fixed strings. Available shows
                        // data.price.price as it is when exactly one slot is open, and otherwise
                        // wraps it in the slot-count format. For example, numAvailable 1 shows the
                        // price alone, while numAvailable 3 shows it through
                        // appointment_slot_count_display.
                        Text(
                            text =
                                when (data.price) {
                                    is AvailabilityState.ErrorAvailabilityState -> stringResource(
                                        id = R.string.class_details_unknown_time_error,
                                    )
                                    is AvailabilityState.UnavailableState -> stringResource(
                                        id = R.string.service_detail_unavailable,
                                    )
                                    is AvailabilityState.AvailableState -> {
                                        // Inside this branch, data.price is smart-cast to
                                        // AvailableState because the when matched that type. This
                                        // works only because data is a local val.
                                        if (data.price.numAvailable == 1) {
                                            data.price.price
                                        } else {
                                            stringResource(
                                                id = R.string.appointment_slot_count_display,
                                                data.price.price,
                                            )
                                        }
                                    }
                                    else -> ""
                                },
                            style = MaterialTheme.typography.body1.copy(
                                color = MaterialTheme.colors.onSurface,
                                fontSize = 13.sp,
                            ),
                        )
                    }
                    is AvailabilityState.LoadingAvailabilityState -> {
                        // A fixed-size rounded placeholder keeps the row's layout stable while the
                        // price is loading.
                        Shimmer(
                            modifier =
                                Modifier
                                    .padding(start = 8.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                                    .width(43.dp)
                                    .height(18.dp),
                            shape = RoundedCornerShape(16.dp),
                            color = AppColors.shimmerColor,
                        )
                    }
                    else -> {}
                }
            }
            // A null or empty description is skipped entirely, along with its top padding.
            data.description?.takeIf { it.isNotEmpty() }?.let { description ->
                Text(
                    text = HtmlUtils.stripHtml(description),
                    modifier = Modifier.padding(top = 16.dp),
                    style = MaterialTheme.typography.body1.copy(color = AppColors.description),
                )
            }
        }
        // The person row is shown only when there is a current user and hasRelatedUsers is true. A
        // user with no related accounts never sees it. Only the first name is displayed, and
        // tapping the row asks the caller to open the user picker.
        user.value?.takeIf { hasRelatedUsers }?.let { resolvedUser ->
            val displayName = resolvedUser.firstName
            Divider(
                modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 8.dp),
            )
            BookingDetailUserSelectionView(
                modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 8.dp),
                selectedUserText = displayName,
                selectedUserInitials = resolvedUser.initials,
                selectedUserProfileImageUrl = resolvedUser.profileImageUrl,
                onClick = { onShowUserSelectionClick() },
            )
        }
        // The button is enabled only for available or unavailable prices, so it is disabled while
        // loading and after an error.
        BrandButton(
            onClick = { onPrimaryButtonClick() },
            modifier =
                Modifier
                    .padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 16.dp)
                    .fillMaxWidth(),
            enabled = isAvailabilityKnown(data.price),
        ) {
            // The order of the cases matters. Loading is checked first because loading also fails
            // isAvailabilityKnown, and would otherwise fall into the view_details case. When the
            // availability is known, the label is book_continue if a user is present and book_now
            // if not.
            Text(
                text =
                    when {
                        data.price is AvailabilityState.LoadingAvailabilityState -> stringResource(
                            R.string.book_continue,
                        )
                        !isAvailabilityKnown(data.price) -> stringResource(R.string.view_details)
                        user.value != null -> stringResource(R.string.book_continue)
                        else -> stringResource(R.string.book_now)
                    },
                style = MaterialTheme.typography.body1,
            )
        }
    }
}

/**
 * Draws one person entry as a 32dp avatar followed by the given display name. The avatar is built
 * from the user's initials and profile image URL.
 */
@Composable
fun UserRow(
    displayName: String,
    user: UserIdentityState,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier.padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Both avatar colours depend on whether initials is empty. Empty initials use the avatar
        // palette colours, and non-empty initials use the theme's primary and onPrimary pair.
        val avatarBackground = if (user.initials.isEmpty()) {
            AppColors.avatarBackground
        } else {
            MaterialTheme.colors.primary
        }
        val avatarForeground = if (user.initials.isEmpty()) {
            AppColors.avatarForeground
        } else {
            MaterialTheme.colors.onPrimary
        }
        Avatar(
            source = AvatarSource.Initials(
                initials = user.initials,
                imageUrl = user.profileImageUrl,
                size = 32.dp,
                backgroundColor = avatarBackground,
                textColor = avatarForeground,
            ),
        )
        Text(
            text = displayName,
            modifier = Modifier.padding(start = 8.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
            style =
                MaterialTheme.typography.body1.copy(
                    color = AppColors.textPrimary,
                ),
        )
    }
}

/**
 * Lists every candidate user and reports a tap by calling onUserSelected with that user's id. The
 * highlight comes only from each user's isSelected flag, so a tap changes the highlight only after
 * the caller supplies an updated list.
 */
@Composable
fun UserSelectionBottomSheet(
    users: List<UserIdentityState>,
    onUserSelected: (IdentityUserId) -> Unit = {},
) {
    Column {
        BottomSheetHandle(
            modifier = Modifier.align(Alignment.CenterHorizontally),
        )
        Text(
            text =
                stringResource(
                    id = R.string.appointment_detail_booking_person_name,
                    "",
                ),
            modifier = Modifier.padding(16.dp),
            style =
                MaterialTheme.typography.h6.copy(
                    color = MaterialTheme.colors.onSurface,
                    fontWeight = FontWeight(590),
                ),
        )
        LazyColumn(
            modifier = Modifier.padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 16.dp),
        ) {
            // itemsIndexed supplies the position so the divider rule below can tell which row is
            // last.
            itemsIndexed(users) { index, user ->
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(6.dp))
                        .background(
                            color = if (user.isSelected) {
                                AppColors.selectedBackground
                            } else {
                                MaterialTheme.colors.surface
                            },
                        )
                        .clickable { onUserSelected(user.userId) },
                    contentAlignment = Alignment.TopStart,
                ) {
                    UserRow(displayName = user.fullName, user = user)
                    // A divider is drawn only under rows that are not selected and not last. For
                    // example, with three users where the second is selected, only the first row
                    // gets a divider: the second is selected and the third is last.
                    if (!user.isSelected && index < users.size - 1) {
                        ListItemDivider(modifier = Modifier.align(Alignment.BottomEnd))
                    }
                }
            }
        }
    }
}

// The price is resolved once the service is known to be either available or unavailable.
private fun isAvailabilityKnown(priceState: AvailabilityState): Boolean = priceState is AvailabilityState.AvailableState ||
    priceState is AvailabilityState.UnavailableState
