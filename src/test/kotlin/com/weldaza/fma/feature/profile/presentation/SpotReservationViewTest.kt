/*
 * Checks that SpotReservationView.describe joins the spot number and its group with a comma ("Spot
 * 7, Rowers"), and gives the spot alone ("Spot 7") when the group is null.
 */
package com.weldaza.fma.feature.profile.presentation

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class SpotReservationViewTest {
    @Test
    fun describesTheSpotWithItsGroupOnlyWhenThereIsOne() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        assertEquals("Spot 7, Rowers", SpotReservationView("7", "Rowers", null).describe(context))
        assertEquals("Spot 7", SpotReservationView("7", null, null).describe(context))
    }
}
