/*
 * Builds home card and class detail bindings from their themed layouts, sets a view model and
 * executes the bindings, then clicks views and reads the events or selections the models expose as
 * values. A click before a model is set does nothing, the spot card shows a prompt until a spot is
 * bound, and the location card joins only the address parts that hold text.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.weldaza.fma.R
import com.weldaza.fma.feature.book.presentation.viewmodel.ClassDetailStateHolder
import com.weldaza.fma.feature.book.presentation.viewmodel.ClassLocationViewModel
import com.weldaza.fma.feature.home.presentation.VisitStateUi
import com.weldaza.fma.feature.home.presentation.viewmodel.NewVideosViewModel
import com.weldaza.fma.feature.home.presentation.viewmodel.NoUpcomingVisitViewModel
import com.weldaza.fma.feature.home.presentation.viewmodel.WhatsHotThumbnailViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** The home and class-detail bindings show their view models' values and pass taps back. */
@RunWith(AndroidJUnit4::class)
class FeatureModuleBindingsTest {

    private val context = ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.AppTheme)

    private fun inflate(layout: Int): View = LayoutInflater.from(context).inflate(layout, null, false)

    @Test
    fun homeCardsPassTheirTapsToTheirViewModels() {
        val noVisit = FeatureHomeBindingImpl(null, inflate(R.layout.view_no_upcoming_visit_module))
        noVisit.actionButton.performClick() // no view model yet: nothing happens
        val noVisitModel = NoUpcomingVisitViewModel()
        noVisit.setViewModel(noVisitModel)
        noVisit.executePendingBindings()
        noVisit.actionButton.performClick()
        // The click reaches the bound model, which then holds true as its events value.
        assertEquals(true, noVisitModel.events().value)

        val promo = WhatsHotThumbnailItemBinding(null, inflate(R.layout.view_whats_hot_thumbnail))
        val promoModel = WhatsHotThumbnailViewModel("p1", "Summer deal", null)
        promo.setViewModel(promoModel)
        promo.executePendingBindings()
        assertEquals("Summer deal", promo.title.text.toString())
        promo.root.performClick()
        // Tapping the whole card passes the promo's id, p1, back as the selection.
        assertEquals("p1", promoModel.selections().value)

        val videos = VideoListBinding(null, inflate(R.layout.view_new_videos_module))
        val videosModel = NewVideosViewModel()
        videos.setViewModel(videosModel)
        videos.executePendingBindings()
        // On the videos module the header text carries the tap that raises the new video event.
        videos.headerText.performClick()
        assertEquals(true, videosModel.newVideoEvents().value)
    }

    @Test
    fun spotCardNamesTheReservedSpotOrAsksToPickOne() {
        val binding = ClassCardDataBinding(null, inflate(R.layout.view_class_spot_reservation))
        val holder = ClassDetailStateHolder()
        binding.setViewModel(holder)
        binding.executePendingBindings()
        assertEquals(context.getString(R.string.pick_a_spot), binding.title.text.toString())

        holder.bind(VisitStateUi.SpotState("Spot 12"))
        // Setting the holder again makes the binding reread it after bind changed the spot.
        binding.setViewModel(holder)
        binding.executePendingBindings()
        assertEquals("Spot 12", binding.title.text.toString())

        // The action sits inside the card's layout and is found by id, not through a binding
        // field.
        binding.root.findViewById<View>(R.id.spot_reservation_action)!!.performClick()
        assertTrue(holder.spotPickerRequests().value == true)
    }

    @Test
    fun classLocationShowsTheAddressWithoutBlankParts() {
        val binding = ClassLocationDataBinding(null, inflate(R.layout.view_class_location))
        val viewModel = ClassLocationViewModel()
        // Downtown does not appear in the address, and the blank and null parts are dropped, so
        // only the street and the city are joined with a comma and a space.
        viewModel.bind("Downtown", "1 Main St", " ", null, "Springfield")
        binding.setViewModel(viewModel)
        binding.executePendingBindings()

        assertEquals("1 Main St, Springfield", binding.locationAddress.text.toString())
    }
}
