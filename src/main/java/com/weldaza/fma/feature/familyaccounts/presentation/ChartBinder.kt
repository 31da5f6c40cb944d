/*
 * Avatar binding for a user's identity state. One call hands the image URL, the precomputed
 * initials and the initials style to ImageLoader2, which does all the drawing.
 */
package com.weldaza.fma.feature.familyaccounts.presentation

import android.widget.ImageView
import com.weldaza.fma.imaging.ImageLoader2

/** Binds a user's identity to the views that show it. */
internal object ChartBinder {

    /** The user's photo as a round image, or a circle with the initials when there is none. */
    fun bindAvatar(user: UserIdentityState, imageView: ImageView) {
        ImageLoader2.loadImage(
            imageView,
            user.profileImageUrl,
            user.initials,
            ImageLoader2.PROFILE_INITIALS,
            null,
            null
        )
    }
}
