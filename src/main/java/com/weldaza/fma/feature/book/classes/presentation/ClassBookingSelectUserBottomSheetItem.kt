package com.weldaza.fma.feature.book.classes.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp

import com.weldaza.fma.core.compose.ListItemDivider
import com.weldaza.fma.core.compose.theme.AppColors
import com.weldaza.fma.core.compose.buttons.BrandButton
import com.weldaza.fma.feature.book.appointment.presentation.UserIdentityItem
import com.weldaza.fma.feature.familyaccounts.presentation.UserIdentityState

/**
 * Renders one row of the user list, picking the row by index from items.
 */
class ClassBookingSelectUserBottomSheetItem(
    private val items: List<UserIdentityState>,
    private val guestInputExpanded: MutableState<Boolean>,
    private val onUserSelected: (UserIdentityState) -> Unit,
    private val users: List<UserIdentityState>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val user = items[index]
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
                    onClick = remember(user, guestInputExpanded, onUserSelected) {
                        {
                            // Tapping any row sets the expanded flag to whether that row is the
                            // guest, so picking a regular user collapses the guest inputs.
                            guestInputExpanded.value = user.isGuest
                            // The guest is not reported on tap; it is reported only from the Done
                            // key or the button below.
                            if (!user.isGuest) {
                                onUserSelected(user)
                            }
                        }
                    },
                ),
        ) {
            UserIdentityItem(user.fullName, user)
            // The divider is skipped under a selected row and under the row at the last index of
            // users, even though rows are read from items.
            if (!user.isSelected && index < users.lastIndex) {
                ListItemDivider(modifier = Modifier.align(Alignment.BottomEnd))
            }
        }

        // The guest entry expands into name inputs below its row.
        if (user.isGuest && guestInputExpanded.value) {
            // These remembered values live only while the guest inputs are shown, so collapsing
            // and re-expanding starts with empty names.
            val focusRequester = remember { FocusRequester() }
            val focusManager = LocalFocusManager.current
            var guestFirstName by remember { mutableStateOf("") }
            var guestLastName by remember { mutableStateOf("") }

            UserInputField(
                guestFirstName,
                stringResource(2132017544),
                { guestFirstName = it },
                KeyboardOptions(imeAction = ImeAction.Next),
                KeyboardActions { focusManager.moveFocus(FocusDirection.Down) },
                Modifier.focusRequester(focusRequester),
            )
            UserInputField(
                guestLastName,
                stringResource(2132017547),
                { guestLastName = it },
                KeyboardOptions(imeAction = ImeAction.Done),
                KeyboardActions(onDone = { onUserSelected(user) }),
                Modifier.padding(bottom = 16.dp),
            )
            // Keyed on Unit, so focus moves to the first-name field once each time the guest
            // inputs enter composition, not on every recomposition.
            LaunchedEffect(Unit) {
                focusRequester.requestFocus()
            }

            // Both names must contain a non-whitespace character; a blank-only name counts as
            // empty.
            val isGuestNameEntered = guestFirstName.isNotBlank() && guestLastName.isNotBlank()
            BrandButton(
                onClick = remember(onUserSelected, user) {
                    { onUserSelected(user) }
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = guestFirstName.isNotBlank() && guestLastName.isNotBlank(),
                content = { ButtonLabel(enabled = isGuestNameEntered) },
            )
        }
    }
}
