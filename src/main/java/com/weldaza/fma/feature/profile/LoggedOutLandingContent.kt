/*
 * Shows a centred header and subtitle, read from string resources, for the signed-out profile tab.
 */
package com.weldaza.fma.feature.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.weldaza.fma.R

/** What the profile tab shows above the create-account button while nobody is signed in. */
@Composable
fun LoggedOutLandingContent() {
    // Fills the width inside 24dp of padding and centres both texts, with 8dp between them.
    Column(
        modifier = Modifier.fillMaxWidth().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // textAlign also centres each wrapped line, since the column centres only the text's box.
        Text(
            text = stringResource(R.string.profile_logged_out_header),
            style = MaterialTheme.typography.h6,
            textAlign = TextAlign.Center
        )
        // The smaller body2 style sets the subtitle below the h6 header.
        Text(
            text = stringResource(R.string.profile_logged_out_subtitle),
            style = MaterialTheme.typography.body2,
            textAlign = TextAlign.Center
        )
    }
}
