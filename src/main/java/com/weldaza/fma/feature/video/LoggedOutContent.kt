/*
 * Draws the video tab's signed-out message as a centred column: a secondary-coloured explanation
 * with a text button beneath it. The button uses the fragment's NavController to open the
 * authentication activity in login mode. The fragment passed in must therefore be attached to a
 * navigation host when the button is tapped.
 */
package com.weldaza.fma.feature.video

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.fragment.findNavController
import com.weldaza.fma.R
import com.weldaza.fma.core.compose.theme.AppColors
import com.weldaza.fma.feature.authentication.AuthenticationActivity

/** The signed-out video tab's note: videos need an account, with a way to sign in. */
@Composable
fun LoggedOutContent(fragment: VideoCategoriesFragment) {
    Column(horizontalAlignment = Alignment.CenterHorizontally, modifier = Modifier.padding(16.dp)) {
        Text(
            text = stringResource(R.string.video_login_note_body),
            style = MaterialTheme.typography.body2,
            color = AppColors.textSecondary,
            textAlign = TextAlign.Center,
        )
        // A fresh direction is built through ChartBinder on each tap; nothing here waits for the
        // sign-in result.
        TextButton(
            onClick = {
                fragment.findNavController().navigate(
                    ChartBinder.Directions.toAuthentication(AuthenticationActivity.StartMode.LOGIN)
                )
            },
            modifier = Modifier.padding(top = 8.dp),
        ) {
            Text(stringResource(R.string.video_login_note_sign_in))
        }
    }
}
