/*
 * Draws the appointment booking summary from a SummaryLoadState. The screen has a scrollable upper
 * part (title, optional user row, then the cart or loading placeholders) and a fixed footer with
 * the subtotal and the primary button. The same state drives every part. IdleSummaryState shows
 * shimmer placeholders and a blank subtotal, and disables the button. ContinueLoadingState shows
 * the cart with inert taps and a spinner inside the button. ReadySummaryState wires up the
 * callbacks and enables the button only once the note has loaded. The cart is built from service
 * rows, a note section and a cancellation-policy section. The only state held here is the policy
 * show/hide toggle.
 */
package com.weldaza.fma.feature.book.appointment.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ArrowDropDown
import androidx.compose.material.icons.outlined.ArrowDropUp
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.weldaza.fma.R
import com.weldaza.fma.core.compose.ListItemDivider
import com.weldaza.fma.core.compose.Shimmer
import com.weldaza.fma.core.compose.buttons.BrandButton
import com.weldaza.fma.core.compose.theme.AppColors
import com.weldaza.fma.feature.buy.compose.CartItemLoading
import com.weldaza.fma.feature.buy.compose.CartItemWithArrow
import com.weldaza.fma.feature.familyaccounts.presentation.UserIdentityState
import com.weldaza.fma.util.HtmlUtils
import app.service.viewdata.AppointmentSummaryViewData
import app.service.viewdata.CancellationPolicyViewState
import app.service.viewdata.NoteViewState
import app.service.viewdata.SummaryLoadState

/**
 * Screen entry point. It holds no booking state of its own: it renders `state` and `user` and
 * forwards the three callbacks. Item taps pass the tapped item's id to `onPricingOptionClick`,
 * while note and primary taps carry no data.
 */
@Composable
fun AppointmentSummaryView(
    state: SummaryLoadState,
    user: UserIdentityState?,
    modifier: Modifier = Modifier,
    onPricingOptionClick: (String) -> Unit = {},
    onNotesClick: () -> Unit = {},
    onPrimaryButtonClick: () -> Unit = {}
) {
    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // weight(1f) gives this column all the height the footer leaves over. That keeps the
        // footer pinned at the bottom and bounds the height that verticalScroll scrolls within, so
        // only this upper part scrolls.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .background(MaterialTheme.colors.surface)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(R.string.summary_book_appointment),
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 24.dp),
                style = MaterialTheme.typography.h5.copy(
                    color = AppColors.textPrimary(),
                    fontWeight = FontWeight.SemiBold,
                    fontSize = 22.sp
                )
            )
            ListItemDivider()

            // The user row and its divider appear only when a user is supplied. The bottom padding
            // on the divider separates it from the first cart row.
            user?.let {
                UserRow(it.firstName, it)
                ListItemDivider(modifier = Modifier.padding(bottom = 12.dp))
            }

            // The cart area depends only on the load state. Idle draws fixed placeholders, and the
            // other two states draw the real cart from their data.
            when (state) {
                is SummaryLoadState.IdleSummaryState -> {
                    AppointmentSummaryLoadingCart()
                }

                is SummaryLoadState.ContinueLoadingState -> {
                    // While continuing, the item and note callbacks are swapped for no-ops, so the
                    // rows and note button stay visible but taps on them do nothing.
                    AppointmentSummaryCart(state.data, onPricingOptionClick = {}, onNotesClick = {})
                }

                is SummaryLoadState.ReadySummaryState -> {
                    AppointmentSummaryCart(state.data, onPricingOptionClick, onNotesClick)
                }
            }
        }

        // The elevated Surface casts a shadow over the scrolling content above, marking the footer
        // as a separate fixed area.
        Surface(
            elevation = 16.dp
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colors.surface),
                contentAlignment = Alignment.TopStart
            ) {
                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    // Idle has no data yet, so the subtotal is null. SubtotalRow turns null into a
                    // shimmer placeholder instead of an amount.
                    val subtotalValue = when (state) {
                        is SummaryLoadState.IdleSummaryState -> null
                        is SummaryLoadState.ReadySummaryState -> state.data.subtotal
                        is SummaryLoadState.ContinueLoadingState -> state.data.subtotal
                    }
                    SubtotalRow(subtotalValue)
                    // Enablement comes from isPrimaryButtonEnabled below. The content changes only
                    // for ContinueLoadingState: there a 20dp spinner in the onPrimary colour
                    // replaces the label, and the button stays enabled.
                    BrandButton(
                        onClick = onPrimaryButtonClick,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 16.dp, end = 16.dp, top = 6.dp, bottom = 16.dp),
                        enabled = state.isPrimaryButtonEnabled(),
                        content = {
                            if (state is SummaryLoadState.ContinueLoadingState) {
                                CircularProgressIndicator(
                                    modifier = Modifier.size(20.dp),
                                    color = MaterialTheme.colors.onPrimary,
                                    strokeWidth = 2.dp
                                )
                            } else {
                                Text(text = stringResource(R.string.book_appointment))
                            }
                        }
                    )
                }
            }
        }
    }
}

/**
 * Emits its rows straight into the caller's Column with no layout of its own, so the order here is
 * the on-screen order: service rows, note section, divider, then the policy.
 */
@Composable
fun AppointmentSummaryCart(
    state: AppointmentSummaryViewData,
    onPricingOptionClick: (String) -> Unit,
    onNotesClick: () -> Unit
) {
    // One row per service item, in list order. The arrow shows only when quantity exceeds 1:
    // quantity 2 shows it, and quantity 1 hides it. The click still fires with the item's id
    // whether or not an arrow is shown.
    state.services.items.forEach {
        CartItemWithArrow(
            title = it.title,
            value = it.price,
            subtitle = it.subtitle,
            showArrow = it.quantity > 1,
            onClick = { onPricingOptionClick(it.id) }
        )
    }

    AddNoteSection(
        note = state.note,
        onNotesClick = onNotesClick,
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp)
    )

    ListItemDivider()

    // The cancellation policy comes last, below a divider, so it appears after the note section.
    CancellationPolicySection(cancellationPolicyViewState = state.cancellationPolicy)
}

/**
 * Picks one of three looks. A loading note shows a shimmer. A ready note with text shows the text
 * plus an edit button. A ready note without text shows an add button. Both buttons call the same
 * onNotesClick. Only the ready branches use the passed modifier.
 */
@Composable
private fun AddNoteSection(
    note: NoteViewState,
    onNotesClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The placeholder pill is 56dp by 18dp with its own padding. It does not apply the caller's
    // modifier.
    when (note) {
        is NoteViewState.EmptyNoteState -> Shimmer(
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 12.dp)
                .width(56.dp)
                .height(18.dp),
            shape = RoundedCornerShape(16.dp),
            color = AppColors.shimmer()
        )

        is NoteViewState.ReadyNoteState -> {
            // Both null and "" count as no note and lead to the add button. A string of spaces is
            // not empty, so it renders as a note.
            if (!note.note.isNullOrEmpty()) {
                Box(
                    modifier = modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(8.dp))
                        .background(AppColors.primary())
                ) {
                    Column(modifier = Modifier.padding(12.dp)) {
                        // Long notes are cut to two lines with an ellipsis. The full text is
                        // reached through the edit button via onNotesClick.
                        Text(
                            text = note.note ?: "",
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(bottom = 8.dp),
                            style = MaterialTheme.typography.body2.copy(
                                color = AppColors.textPrimary()
                            ),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2
                        )
                        // The edit button sits inside the note box. It is drawn with a border
                        // colour, unlike the add button, whose border matches its own background.
                        OutlinedButton(
                            onClick = onNotesClick,
                            shape = RoundedCornerShape(8.dp),
                            border = ButtonDefaults.outlinedBorder.copy(brush = SolidColor(AppColors.border())),
                            colors = ButtonDefaults.outlinedButtonColors(backgroundColor = AppColors.primary()),
                            content = { EditNoteButtonContent() }
                        )
                    }
                }
            } else {
                // The passed modifier goes straight onto the add button, so the caller's padding
                // positions the button itself rather than a wrapping box.
                OutlinedButton(
                    onClick = onNotesClick,
                    modifier = modifier,
                    shape = RoundedCornerShape(8.dp),
                    border = ButtonDefaults.outlinedBorder.copy(brush = SolidColor(AppColors.primary())),
                    colors = ButtonDefaults.outlinedButtonColors(backgroundColor = AppColors.primary()),
                    content = { AddNoteButtonContent() }
                )
            }
        }
    }
}

/**
 * A service-level policy takes precedence. Its text is always shown, and any studio-level text is
 * tucked behind a show/hide toggle. Without a service policy, the studio text is shown directly.
 * If both are null, nothing is drawn.
 */
@Composable
private fun CancellationPolicySection(cancellationPolicyViewState: CancellationPolicyViewState) {
    when {
        cancellationPolicyViewState.serviceLevelPolicy != null -> {
            val servicePolicy = cancellationPolicyViewState.serviceLevelPolicy
            // The checks are ordered. Disabled cancellation wins even when charges are set. Then
            // both charges, then late only, then no-show only, then neither. For example,
            // lateCancelCharges set with noShowCharges null picks the late template, filled with
            // date, time and the late charge.
            val servicePolicyText = when {
                !servicePolicy.consumerCancellationEnabled -> stringResource(R.string.does_not_allow_cancellation)
                servicePolicy.lateCancelCharges != null && servicePolicy.noShowCharges != null ->
                    stringResource(
                        R.string.service_cancel_policy_both,
                        servicePolicy.earlyCancelDate,
                        servicePolicy.earlyCancelTime,
                        servicePolicy.lateCancelCharges,
                        servicePolicy.noShowCharges
                    )
                servicePolicy.lateCancelCharges != null ->
                    stringResource(
                        R.string.service_cancel_policy_late,
                        servicePolicy.earlyCancelDate,
                        servicePolicy.earlyCancelTime,
                        servicePolicy.lateCancelCharges
                    )
                servicePolicy.noShowCharges != null ->
                    stringResource(
                        R.string.service_cancel_policy_no_show,
                        servicePolicy.earlyCancelDate,
                        servicePolicy.earlyCancelTime,
                        servicePolicy.noShowCharges
                    )
                else ->
                    stringResource(
                        R.string.cancel_any_time_days_hours,
                        servicePolicy.earlyCancelDate,
                        servicePolicy.earlyCancelTime
                    )
            }
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The chosen template is passed through HtmlUtils.stripHtml before display, and so
                // is the studio policy text below.
                Text(
                    text = HtmlUtils.stripHtml(servicePolicyText),
                    style = MaterialTheme.typography.body2.copy(color = AppColors.secondaryText())
                )
                cancellationPolicyViewState.studioLevelPolicy?.let {
                    // remember keeps the toggle across recompositions, starting collapsed. The
                    // value is scoped to this let block, so if the studio policy leaves
                    // composition and returns, it starts collapsed again.
                    var expanded by remember { mutableStateOf(false) }
                    if (expanded) {
                        Text(
                            text = HtmlUtils.stripHtml(it),
                            modifier = Modifier.padding(top = 16.dp),
                            style = MaterialTheme.typography.body2.copy(color = AppColors.secondaryText())
                        )
                    }
                    // The whole label-and-icon row is the tap target. Each tap flips `expanded`,
                    // which both shows or hides the studio text above and swaps the label, icon
                    // and content description.
                    Row(
                        modifier = Modifier.clickable { expanded = !expanded },
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        Text(
                            text = if (!expanded) stringResource(R.string.policy_show) else stringResource(R.string.policy_hide),
                            style = MaterialTheme.typography.body2.copy(fontWeight = FontWeight.SemiBold)
                        )
                        Icon(
                            imageVector = if (!expanded) Icons.Outlined.ArrowDropDown else Icons.Outlined.ArrowDropUp,
                            contentDescription = if (!expanded) stringResource(R.string.policy_show) else stringResource(R.string.policy_hide),
                            modifier = Modifier.size(24.dp),
                            tint = AppColors.icon()
                        )
                    }
                }
            }
        }
        else -> {
            // Studio-only case. The text is shown at once with no toggle, and it gets padding on
            // all sides because there is no service text above it.
            cancellationPolicyViewState.studioLevelPolicy?.let {
                Text(
                    text = HtmlUtils.stripHtml(it),
                    modifier = Modifier.padding(16.dp),
                    style = MaterialTheme.typography.body2.copy(color = AppColors.secondaryText())
                )
            }
        }
    }
}

/**
 * The label is pinned to the start and the value to the end of the same Box. A null value means
 * not loaded yet, and a shimmer pill stands in for the amount.
 */
@Composable
private fun SubtotalRow(value: String?) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
    ) {
        Text(
            text = stringResource(R.string.subtotal),
            modifier = Modifier.align(Alignment.CenterStart),
            style = MaterialTheme.typography.subtitle1.copy(
                color = AppColors.textPrimary(),
                fontWeight = FontWeight.SemiBold
            )
        )
        if (value != null) {
            Text(
                text = value,
                modifier = Modifier.align(Alignment.CenterEnd),
                style = MaterialTheme.typography.subtitle1.copy(
                    color = AppColors.textPrimary(),
                    fontWeight = FontWeight.SemiBold
                )
            )
        } else {
            Shimmer(
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(bottom = 4.dp)
                    .width(56.dp)
                    .height(18.dp),
                shape = RoundedCornerShape(16.dp),
                color = AppColors.shimmer()
            )
        }
    }
}

// In the ready state the button waits until the note has loaded.
private fun SummaryLoadState.isPrimaryButtonEnabled(): Boolean =
    when (this) {
        is SummaryLoadState.IdleSummaryState -> false
        is SummaryLoadState.ContinueLoadingState -> true
        is SummaryLoadState.ReadySummaryState -> data.note is NoteViewState.ReadyNoteState
    }

/**
 * A fixed skeleton that does not depend on how many services will load: two item placeholders, a
 * divider and a 118dp shimmer where the note button will go.
 */
@Composable
fun AppointmentSummaryLoadingCart() {
    CartItemLoading()
    CartItemLoading()

    ListItemDivider()

    Shimmer(
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 12.dp)
            .width(118.dp)
            .height(18.dp),
        shape = RoundedCornerShape(16.dp),
        color = AppColors.shimmer()
    )
}

// Label of the edit-note button: body2 with surface-contrast colour and weight 400.
@Composable
private fun EditNoteButtonContent() {
    Text(text = stringResource(id = 2132017262), style = MaterialTheme.typography.body2.copy(color = MaterialTheme.colors.onSurface,
          fontWeight = FontWeight(400)))
}

// Label of the add-note button, styled like the edit-note label.
@Composable
private fun AddNoteButtonContent() {
    Text(text = stringResource(id = 2132017270), style = MaterialTheme.typography.body2.copy(color = MaterialTheme.colors.onSurface,
          fontWeight = FontWeight(400)))
}

/**
 * Preview with a ReadyNoteState built from its defaults. With a null or empty note, this shows the
 * add-note button.
 */
@Preview
@Composable
private fun AddNoteSectionPreview() {
    Box(
        modifier = Modifier
            .background(MaterialTheme.colors.surface)
            .fillMaxWidth()
    ) {
        AddNoteSection(
            note = NoteViewState.ReadyNoteState(),
            onNotesClick = {}
        )
    }
}

/**
 * Preview with a non-empty note, so the two-line note box with the edit button is drawn.
 */
@Preview
@Composable
private fun AddNoteSectionWithNotePreview() {
    Box(
        modifier = Modifier
            .background(MaterialTheme.colors.surface)
            .fillMaxWidth()
    ) {
        AddNoteSection(
            note = NoteViewState.ReadyNoteState("This is a test note."),
            onNotesClick = {}
        )
    }
}
