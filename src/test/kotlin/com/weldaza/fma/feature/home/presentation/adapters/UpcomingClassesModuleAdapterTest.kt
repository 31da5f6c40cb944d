/*
 * Binds one view holder first to a waitlisted class and then to a booked one, the way a recycled
 * row is reused. It uses LiveData.hasObservers to check that rebinding drops the row's observers
 * on the first class's waitlist state and observes the new class instead.
 */
package com.weldaza.fma.feature.home.presentation.adapters

import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.weldaza.fma.core.domain.PromoClassEntry
import com.weldaza.fma.feature.home.presentation.viewmodel.UpcomingClassViewModel
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/** The upcoming-classes card's rows, as Home's module list binds them (a recycled row shows another class). */
@RunWith(AndroidJUnit4::class)
class UpcomingClassesModuleAdapterTest {

    /**
     * Builds a row model whose entry and class info both carry the given id, with the name "Class
     * <id>".
     */
    private fun upcoming(id: Long) =
        UpcomingClassViewModel(PromoClassEntry(id, "Class $id", null, false, PromoClassEntry.ClassInfo(1, id)))

    @Test
    fun aRowBoundToAnotherClassNoLongerFollowsTheFirstClassesWaitlist() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val waitlisted = upcoming(1).apply { setWaitlist(2) }
        val booked = upcoming(2)
        val adapter = UpcomingClassesModuleAdapter(activity)
        adapter.submitList(listOf(waitlisted, booked))
        // This one holder is bound twice below, as a recycled row would be.
        val row = adapter.onCreateViewHolder(FrameLayout(activity), 0)

        adapter.onBindViewHolder(row, 0)
        assertTrue(waitlisted.isWaitlisted.hasObservers())
        adapter.onBindViewHolder(row, 1)
        // Both waitlist LiveData of the first model must be left without observers. Otherwise
        // their changes could still reach a row that now shows another class.
        assertFalse(waitlisted.isWaitlisted.hasObservers())
        assertFalse(waitlisted.waitlistPosition.hasObservers())
        assertTrue(booked.isWaitlisted.hasObservers())
    }
}
