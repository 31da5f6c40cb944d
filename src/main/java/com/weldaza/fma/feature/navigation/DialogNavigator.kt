/*
 * Builds and shows an AlertDialog in the NavController's context, with one or two buttons that
 * share a single click listener.
 */
package com.weldaza.fma.feature.navigation

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.navigation.NavController

/** Alerts shown over the screen of a nav graph. */
object DialogNavigator {

    /** An alert with [message] and a [positive] button; [negative] adds a second one when set. */
    @JvmStatic
    fun showAlert(
        navController: NavController,
        title: String?,
        message: String,
        positive: String,
        negative: String?,
        listener: DialogInterface.OnClickListener?,
    ) {
        // Both buttons get the same listener, so it tells them apart by its which argument; a null
        // listener leaves the buttons only dismissing the dialog.
        AlertDialog.Builder(navController.context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positive, listener)
            .apply { if (negative != null) setNegativeButton(negative, listener) }
            .show()
    }
}
