package com.weldaza.fma.feature.profile

import android.content.ClipData
import android.content.ClipboardManager
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.weldaza.fma.R
import com.weldaza.fma.feature.profile.presentation.ProfileCallLocation

private class CopyCallLocationAction(
    private val presentation: ProfileCallLocation
) : (View) -> Unit {
    override fun invoke(view: View) {
        // The cast assumes only copyable locations get this action; any other subtype throws
        // ClassCastException. With no clipboard service nothing is copied, yet the toast still
        // shows.
        ContextCompat.getSystemService(view.context, ClipboardManager::class.java)?.setPrimaryClip(
            ClipData.newPlainText(null, (presentation as ProfileCallLocation.CopyableLocation).text),
        )
        Toast.makeText(view.context, R.string.text_copied_to_clipboard, Toast.LENGTH_SHORT).show()
    }
}
