/*
 * Calls ImageLoader2.loadImage with no usable URL and checks which drawable ends up on one reused
 * ImageView. A given placeholder wins over the initials. Without a placeholder, trimmed initials
 * become an InitialsDrawable. Without initials, the view gets no drawable.
 */
package com.weldaza.fma.imaging

import android.graphics.drawable.ColorDrawable
import android.widget.ImageView
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class ImageLoader2Test {

    private val view = ImageView(ApplicationProvider.getApplicationContext())

    @Test
    fun withoutAUrlShowsThePlaceholderOrElseTheInitials() {
        val placeholder = ColorDrawable()
        // A placeholder is passed along with initials, and the placeholder instance itself is
        // shown.
        ImageLoader2.loadImage(view, null, "AL", ImageLoader2.PROFILE_INITIALS, placeholder, null)
        assertSame(placeholder, view.drawable)

        // A blank URL counts as missing, and the initials are trimmed from " AL " to "AL".
        ImageLoader2.loadImage(view, " ", " AL ", ImageLoader2.PROFILE_INITIALS, null, null)
        assertEquals("AL", (view.drawable as InitialsDrawable).initials)

        // Empty initials and no placeholder leave no drawable, even with the CIRCLE_CROP style and
        // a size.
        ImageLoader2.loadImage(view, null, "", ImageLoader2.CIRCLE_CROP, null, 48)
        assertNull(view.drawable)
    }
}
