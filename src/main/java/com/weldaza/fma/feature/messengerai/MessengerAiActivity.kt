/*
 * Shows a fixed screen with no view model, intent extras or network use. The title comes from the
 * chat string resource, and a single Compose text fills the screen saying the chat can't be
 * reached.
 */
package com.weldaza.fma.feature.messengerai

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.weldaza.fma.R

/**
 * The studio's chat (Messenger AI), opened from the Home header's chat button, which shows only
 * when the studio has it enabled. This part of the app has no chat client: the screen names the
 * chat and tells the client it can't be reached from here.
 */
class MessengerAiActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.home_chat)
        // The whole content view is one ComposeView rather than a layout resource, and the text is
        // padded 16dp on every side.
        setContentView(
            ComposeView(this).apply {
                setContent {
                    Text(
                        text = stringResource(R.string.messenger_ai_unavailable),
                        modifier = Modifier.fillMaxSize().padding(16.dp),
                    )
                }
            }
        )
    }
}
