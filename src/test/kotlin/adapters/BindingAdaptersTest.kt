/*
 * Drives the visibility binding adapters on one shared view, so each assertion starts from the
 * visibility the previous call left. Both setVisible adapters show the view for true and set it to
 * GONE otherwise.
 */
package adapters

import android.view.View
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.adapters.ViewAdapters
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class BindingAdaptersTest {

    private val view = View(ApplicationProvider.getApplicationContext())

    @Test
    fun visibilityFollowsTheFlagAndAMissingValueHides() {
        BindingAdapters.setVisible(view, true)
        assertEquals(View.VISIBLE, view.visibility)
        // Null counts as false, so the view leaves VISIBLE for GONE rather than keeping its last
        // state.
        BindingAdapters.setVisible(view, null)
        assertEquals(View.GONE, view.visibility)
        ViewAdapters.setVisible(view, true)
        assertEquals(View.VISIBLE, view.visibility)
        ViewAdapters.setVisible(view, false)
        assertEquals(View.GONE, view.visibility)

        // The view is GONE before this call, so finding it VISIBLE shows setGone reads null as not
        // gone.
        BindingAdapters.setGone(view, null)
        assertEquals(View.VISIBLE, view.visibility)
        BindingAdapters.setGone(view, true)
        assertEquals(View.GONE, view.visibility)
    }
}
