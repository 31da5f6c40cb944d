/*
 * Fills a ComposeView with a single outlined button, themed by AppTheme, labelled with the
 * invite-a-friend string, whose tap runs the caller's onClick; calling it again replaces the
 * view's content.
 */
package com.weldaza.fma.feature.book.presentation

import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import com.weldaza.fma.R
import com.weldaza.fma.core.compose.theme.AppTheme

/** Shows the "Invite a friend" button of a booked class in this view; a tap calls [onClick]. */
fun ComposeView.InviteFriendButton(onClick: () -> Unit) {
    setContent {
        AppTheme {
            OutlinedButton(onClick = onClick) {
                Text(stringResource(R.string.invite_a_friend))
            }
        }
    }
}
