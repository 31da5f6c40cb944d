/*
 * Draws a checkout row for a profile: a round avatar, a label made from the user name, and a lock
 * icon. UserProfile picks the avatar. A non-empty photo uri is loaded into a cropped circle.
 * Otherwise the initials are drawn on a colored circle, and with neither, no avatar appears. When
 * onClick is given, the whole row reacts to taps.
 */
package com.weldaza.fma.views.checkout

import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.checkout.AppointmentSummaryItems
import coil.compose.rememberAsyncImagePainter
import com.weldaza.fma.R
import com.weldaza.fma.core.compose.theme.AppColors

/**
 * Both avatar variants use this size, so a photo and initials take the same 40 dp space.
 */
private val avatarSize = 40.dp

@Composable
private fun UserInitials(initials: String) {
    Box(
        modifier = Modifier
            .size(avatarSize)
            .background(
                color = AppColors.avatarBackground,
                shape = CircleShape
            ),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = initials,
            color = AppColors.avatarText,
            style = MaterialTheme.typography.body1
        )
    }
}

@Composable
private fun UserPhoto(uri: Uri) {
    // Coil loads the uri asynchronously, so the painter may have nothing to draw until loading
    // ends.
    val painter = rememberAsyncImagePainter(model = uri)
    Image(
        painter = painter,
        contentDescription = null,
        modifier = Modifier
            .size(avatarSize)
            .clip(CircleShape),
        contentScale = ContentScale.Crop
    )
}

@Composable
fun CheckoutScope.UserProfile(
    model: AppointmentSummaryItems.ProfileInfo,
    modifier:  Modifier = Modifier,
    onClick: (() -> Unit)? = null
) {
    val onClickModifier = if (onClick != null) {
        // Keyed on onClick, so the wrapping lambda keeps the same identity across recompositions
        // until onClick changes.
        val handleClick = remember(onClick) { { onClick() } }
        modifier.clickable(onClick = handleClick)
    } else {
        modifier
    }
    Row(
        modifier = CheckoutStyles.RowLayout.decorate(onClickModifier),
        horizontalArrangement = CheckoutStyles.RowLayout.arrangement,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // An empty uri counts as no photo; initials are shown instead
        val photo = model.photoUri?.takeIf { it.compareTo(Uri.EMPTY) != 0 }
        if (photo != null) {
            UserPhoto(photo)
        } else {
            // With no usable photo and null initials, nothing is drawn here and the row starts
            // with the label.
            model.initials?.let { UserInitials(it) }
        }
        // A null name drops the label; otherwise weight 1f gives the label the leftover width,
        // pushing the icon to the row's end.
        model.userName?.let { userName ->
            Text(
                text = stringResource(R.string.appointment_summary_appointment_with, userName),
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.body1
            )
        }
        // Drawn in every case, whatever the model holds.
        Icon(
            imageVector = Icons.Outlined.Lock,
            contentDescription = "",
            tint = AppColors.lockIconTint
        )
    }
}
