// Stand-in for the progress-tracking SDK's card (not served by any registry): the composable the
// profile tab calls, drawing one row per studio of the state it is given.
package com.mindbodyonline.progresstracking.ui.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import progress.ProgressTrackingState

@Composable
fun ProgressTrackingCard(state: ProgressTrackingState) {
    if (state.profiles.isEmpty()) return
    Card(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
        Column(modifier = Modifier.padding(16.dp)) {
            state.profiles.forEach { profile ->
                Text(text = profile.title, style = MaterialTheme.typography.subtitle1)
                Text(text = profile.subtitle, style = MaterialTheme.typography.body2)
            }
        }
    }
}
