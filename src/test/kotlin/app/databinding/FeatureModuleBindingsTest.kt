package app.databinding

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.weldaza.fma.R
import com.weldaza.fma.feature.book.presentation.viewmodel.ClassDetailStateHolder
import com.weldaza.fma.feature.book.presentation.viewmodel.ClassLocationViewModel
import com.weldaza.fma.feature.home.presentation.LastVisitState
import com.weldaza.fma.feature.home.presentation.NextVisitState
import com.weldaza.fma.feature.home.presentation.VisitStateUi
import com.weldaza.fma.feature.home.presentation.viewmodel.LastVisitViewModel
import com.weldaza.fma.feature.home.presentation.viewmodel.NewVideosViewModel
import com.weldaza.fma.feature.home.presentation.viewmodel.NextVisitViewModel
import com.weldaza.fma.feature.home.presentation.viewmodel.NoUpcomingVisitViewModel
import com.weldaza.fma.feature.home.presentation.viewmodel.WhatsHotThumbnailViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** The home and class-detail bindings show their view models' values and pass taps back. */
@RunWith(AndroidJUnit4::class)
class FeatureModuleBindingsTest {

    private val context = ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.AppTheme)

    private fun inflate(layout: Int): View = LayoutInflater.from(context).inflate(layout, null, false)

    @Test
    fun nextVisitCardShowsTheVisitAndTheCancelToggleStates() {
        val binding = NextVisitBindingImpl(null, inflate(R.layout.view_next_visit_module))
        val viewModel = NextVisitViewModel()
        val state = NextVisitState(
            title = "Yoga Flow",
            dateText = "Mon, Jan 5",
            status = VisitStateUi.VisitStateItem(R.string.booking_for_user, listOf("Ann")),
            cancellable = true
        )
        viewModel.bindParams(state)
        binding.setViewModel(viewModel)
        binding.executePendingBindings()

        assertEquals("Yoga Flow", binding.titleText.text.toString())
        // No time yet: the dash stands in for it.
        assertEquals("Mon, Jan 5 · " + context.getString(R.string.em_dash), binding.detailsText.text.toString())
        assertEquals(context.getString(R.string.booking_for_user, "Ann"), binding.statusText.text.toString())
        assertEquals(View.VISIBLE, binding.statusText.visibility)
        assertEquals(View.GONE, binding.logoImage.visibility)
        assertEquals(View.GONE, binding.avatarImage.visibility)
        assertEquals("", binding.actionButton.text.toString())
        assertEquals(context.getString(R.string.cancel_visit_label), binding.toggleButton.text.toString())
        assertEquals(View.GONE, binding.toggleProgress.visibility)

        binding.toggleButton.performClick()
        assertEquals(state, viewModel.cancelEvents().value)
        viewModel.cancel(false)
        binding.setViewModel(viewModel)
        binding.executePendingBindings()
        assertEquals("", binding.toggleButton.text.toString())
        assertEquals(View.VISIBLE, binding.toggleProgress.visibility)

        viewModel.refresh()
        binding.setViewModel(viewModel)
        binding.executePendingBindings()
        assertEquals(context.getString(R.string.cancel_visit_label), binding.toggleButton.text.toString())
        assertEquals(View.GONE, binding.toggleProgress.visibility)
    }

    @Test
    fun nextVisitToggleDoesNothingForAVisitThatCannotBeCancelled() {
        val binding = NextVisitBindingImpl(null, inflate(R.layout.view_next_visit_module))
        val viewModel = NextVisitViewModel()
        viewModel.bindParams(NextVisitState(title = "Pilates", dateText = "Tue", timeText = "9:00 AM"))
        binding.setViewModel(viewModel)
        binding.executePendingBindings()

        assertEquals("Tue · 9:00 AM", binding.detailsText.text.toString())
        assertEquals(View.GONE, binding.statusText.visibility)
        binding.toggleButton.performClick()
        assertNull(viewModel.cancelEvents().value)
        assertEquals(false, viewModel.toggleActive.value)
    }

    @Test
    fun lastVisitCardOffersAReviewUntilTheVisitIsRated() {
        val binding = LastVisitBindingImpl(null, inflate(R.layout.view_last_visit_module))
        val viewModel = LastVisitViewModel()
        val unrated = LastVisitState("Spin", "Jan 3", null, rating = null, reviewId = null)
        viewModel.bind(unrated)
        binding.setViewModel(viewModel)
        binding.executePendingBindings()

        assertEquals("Spin", binding.titleTextView.text.toString())
        assertEquals("Jan 3", binding.subtitleTextView.text.toString())
        assertEquals(View.VISIBLE, binding.actionButton.visibility)
        assertEquals(
            context.getString(R.string.progress_event_rate_and_review_with_visit_and_date),
            binding.actionButton.text.toString()
        )
        assertEquals(View.GONE, binding.ratingBar.visibility)
        binding.actionButton.performClick()
        assertEquals(unrated, viewModel.lastVisitEvents().value)
        binding.secondaryButton.performClick()
        assertEquals(unrated, viewModel.bookAgainEvents().value)

        viewModel.bind(LastVisitState("Spin", "Jan 3", null, rating = 4, reviewId = 9L))
        binding.setViewModel(viewModel)
        binding.executePendingBindings()
        assertEquals(View.GONE, binding.actionButton.visibility)
        assertEquals(View.VISIBLE, binding.ratingBar.visibility)
        assertEquals(4f, binding.ratingBar.rating)
    }

    @Test
    fun homeCardsPassTheirTapsToTheirViewModels() {
        val noVisit = FeatureHomeBindingImpl(null, inflate(R.layout.view_no_upcoming_visit_module))
        noVisit.actionButton.performClick() // no view model yet: nothing happens
        val noVisitModel = NoUpcomingVisitViewModel()
        noVisit.setViewModel(noVisitModel)
        noVisit.executePendingBindings()
        noVisit.actionButton.performClick()
        assertEquals(true, noVisitModel.events().value)

        val promo = WhatsHotThumbnailItemBinding(null, inflate(R.layout.view_whats_hot_thumbnail))
        val promoModel = WhatsHotThumbnailViewModel("p1", "Summer deal", null)
        promo.setViewModel(promoModel)
        promo.executePendingBindings()
        assertEquals("Summer deal", promo.title.text.toString())
        promo.root.performClick()
        assertEquals("p1", promoModel.selections().value)

        val videos = VideoListBinding(null, inflate(R.layout.new_videos))
        val videosModel = NewVideosViewModel()
        videos.setViewModel(videosModel)
        videos.executePendingBindings()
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
        binding.setViewModel(holder)
        binding.executePendingBindings()
        assertEquals("Spot 12", binding.title.text.toString())

        binding.root.findViewById<View>(R.id.spot_reservation_action)!!.performClick()
        assertTrue(holder.spotPickerRequests().value == true)
    }

    @Test
    fun classLocationShowsTheAddressWithoutBlankParts() {
        val binding = ClassLocationDataBinding(null, inflate(R.layout.view_class_location))
        val viewModel = ClassLocationViewModel()
        viewModel.bind("Downtown", "1 Main St", " ", null, "Springfield")
        binding.setViewModel(viewModel)
        binding.executePendingBindings()

        assertEquals("1 Main St, Springfield", binding.locationAddress.text.toString())
    }
}
