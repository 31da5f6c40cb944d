/*
 * Builds the home screen's module list from a list of ViewModel items, where each item's concrete
 * class picks the card layout. getItemViewType maps the class to an integer from 0 to 7.
 * onCreateViewHolder inflates the data-binding layout for that number, and onBindViewHolder casts
 * the holder's binding back and assigns the item as its viewModel. The three methods must use the
 * same numbering, and an item of any other class throws IllegalStateException. Each binding uses
 * the adapter's owner as its lifecycle owner, and the next-visit, last-visit and milestones cards
 * add LiveData observers, share intents or a Compose block on top of plain binding.
 */
package com.weldaza.fma.feature.home.presentation.adapters

import analytics.events.ScreenInteraction
import app.analytics.ScreenId as ScreenView
import app.analytics.trackCardEvent
import app.analytics.trackScreenInteraction
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ListAdapter
import com.weldaza.fma.R
import com.weldaza.fma.core.compose.theme.AppTheme
import com.weldaza.fma.core.compose.utils.colorOf
import com.weldaza.fma.core.flags.DevelopmentFlags
import com.weldaza.fma.databinding.ViewCustomMessageModuleBinding
import com.weldaza.fma.databinding.ViewHomeMilestonesModuleBinding
import app.databinding.LastVisitBaseBinding as ViewLastVisitModuleBinding
import app.databinding.NewVideosBinding as ViewNewVideosModuleBinding
import app.databinding.NextVisitBinding as ViewNextVisitModuleBinding
import app.databinding.FeatureHomeBinding as ViewNoUpcomingVisitModuleBinding
import com.weldaza.fma.databinding.ViewUpcomingClassesModuleBinding
import com.weldaza.fma.databinding.ViewWhatsHotModuleBinding
import com.weldaza.fma.feature.book.BookingStatus
import com.weldaza.fma.feature.book.setBookingStatusChip
import com.weldaza.fma.feature.book.presentation.InviteFriendButton
import com.weldaza.fma.feature.common.widget.recyclerview.BindingViewHolder
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel
import com.weldaza.fma.feature.home.presentation.viewmodel.CustomHomeMessageViewModel
import com.weldaza.fma.feature.home.presentation.viewmodel.LastVisitViewModel
import com.weldaza.fma.feature.home.presentation.viewmodel.NewVideosViewModel
import com.weldaza.fma.feature.home.presentation.viewmodel.NextVisitViewModel
import com.weldaza.fma.feature.home.presentation.viewmodel.NoUpcomingVisitViewModel
import com.weldaza.fma.feature.home.presentation.viewmodel.UpcomingClassesViewModel
import com.weldaza.fma.feature.home.presentation.viewmodel.WhatsHotViewModel
import com.weldaza.fma.feature.milestones.data.MilestoneUpdate
import com.weldaza.fma.feature.milestones.data.MilestoneViewModel
import com.weldaza.fma.feature.milestones.presentation.MilestonesActivity
import com.weldaza.fma.feature.milestones.ui.HomeMilestones
import com.weldaza.fma.util.DateUtils
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.android.createClassShareIntent
import java.time.LocalDate

/**
 * The owner is the lifecycle owner for every inflated binding, the observer owner for the LiveData
 * watched in onBindViewHolder, and the scope for collecting the share-link flow. userViewModel is
 * read only for the current user's first name when building a share link.
 */
class HomeModuleListAdapter(
    private val owner: LifecycleOwner,
    private val userViewModel: UserViewModel
) :
    ListAdapter<ViewModel, BindingViewHolder<ViewDataBinding>>(HomeItemDiffCallback()) {

    companion object

    /**
     * Inflates with attachToRoot false because RecyclerView attaches holder views itself;
     * attaching here would add the view twice.
     */
    private fun createCustomMessageBinding(
        parent: ViewGroup,
        lifecycleOwner: LifecycleOwner
    ): ViewCustomMessageModuleBinding {
        return ViewCustomMessageModuleBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        ).apply {
            // Without a lifecycle owner, LiveData used in the layout's binding expressions would
            // not push updates into the views.
            this.lifecycleOwner = lifecycleOwner
        }
    }

    private fun createWhatsHotBinding(
        parent: ViewGroup,
        lifecycleOwner: LifecycleOwner
    ): ViewWhatsHotModuleBinding {
        return ViewWhatsHotModuleBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        ).apply {
            // The nested thumbnail adapter and divider are installed once per holder at creation,
            // so a recycled holder keeps them and bind only swaps the viewModel.
            this.lifecycleOwner = lifecycleOwner
            // Setup thumbnail adapter
            thumbnailList.adapter = WhatsHotThumbnailsAdapter(lifecycleOwner)
            // Setup divider
            thumbnailList.addItemDecoration(
                DividerItemDecoration(
                    parent.context,
                    DividerItemDecoration.HORIZONTAL
                ).apply {
                    // getDrawable can return null; in that case setDrawable is skipped and the
                    // decoration keeps its default divider.
                    ContextCompat.getDrawable(parent.context, R.drawable.divider)
                        ?.let { setDrawable(it) }
                })
        }
    }

    private fun createNextVisitBinding(
        parent: ViewGroup,
        lifecycleOwner: LifecycleOwner
    ): ViewNextVisitModuleBinding {
        return ViewNextVisitModuleBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        ).apply {
            this.lifecycleOwner = lifecycleOwner
            // Fills the accessibility_header format string with the today's-appointment text, so
            // the time view is described as that header.
            timeTv.contentDescription =
                parent.context.getString(
                    R.string.accessibility_header,
                    parent.context.getString(R.string.today_s_appointment)
                )
        }
    }

    private fun createNoUpcomingVisitBinding(
        parent: ViewGroup,
        lifecycleOwner: LifecycleOwner
    ): ViewNoUpcomingVisitModuleBinding {
        return ViewNoUpcomingVisitModuleBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        ).apply {
            this.lifecycleOwner = lifecycleOwner
        }
    }

    private fun createUpcomingClassesBinding(
        parent: ViewGroup,
        lifecycleOwner: LifecycleOwner
    ): ViewUpcomingClassesModuleBinding {
        return ViewUpcomingClassesModuleBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        ).apply {
            this.lifecycleOwner = lifecycleOwner
            // As with the other nested lists, the class list adapter is created per holder, not
            // per bind.
            this.classList.adapter = UpcomingClassesModuleAdapter(lifecycleOwner)
            headerText.contentDescription =
                parent.context.getString(
                    R.string.accessibility_header,
                    parent.context.getString(R.string.upcoming_classes)
                )
        }
    }

    private fun createLastVisitBinding(
        parent: ViewGroup,
        lifecycleOwner: LifecycleOwner
    ): ViewLastVisitModuleBinding {
        return ViewLastVisitModuleBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        ).apply {
            this.lifecycleOwner = lifecycleOwner
            // The secondary button gets a header description built from the book-new text. Its
            // visible label is set separately in onBindViewHolder from the metrics LiveData.
            secondaryButton.contentDescription =
                parent.context.getString(R.string.accessibility_header, parent.context.getString(R.string.book_new))
        }
    }

    private fun createNewVideosBinding(
        parent: ViewGroup,
        lifecycleOwner: LifecycleOwner
    ): ViewNewVideosModuleBinding {
        return ViewNewVideosModuleBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        ).apply {
            this.lifecycleOwner = lifecycleOwner

            // A horizontal list of video thumbnails, with the same divider handling as the What's
            // Hot list.
            this.videoList.adapter = VideoThumbnailsAdapter(lifecycleOwner)

            this.videoList.addItemDecoration(
                DividerItemDecoration(
                    parent.context,
                    DividerItemDecoration.HORIZONTAL
                ).apply {
                    ContextCompat.getDrawable(parent.context, R.drawable.divider)
                        ?.let { setDrawable(it) }
                })

            titleText.contentDescription = parent.context.getString(
                R.string.accessibility_header,
                parent.context.getString(R.string.newvideos)
            )
        }
    }

    private fun getMilestonesBinding(
        parent: ViewGroup,
        lifecycleOwner: LifecycleOwner
    ): ViewHomeMilestonesModuleBinding {
        return ViewHomeMilestonesModuleBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        ).apply{
            this.lifecycleOwner = lifecycleOwner
            // The Compose content reads the binding's viewModel when it composes. While that
            // viewModel is null, before onBindViewHolder assigns a MilestoneViewModel, the block
            // draws nothing.
            composeView.setContent{
                AppTheme {
                    viewModel?.let {milestonesViewModel->
                        val achievementCount by milestonesViewModel.achievementCount.observeAsState()
                        val top5Date by milestonesViewModel.top5Date.observeAsState()
                        val highestPoints by milestonesViewModel.highestPoints.observeAsState()
                        val lastAchievement by milestonesViewModel.lastAchievement.observeAsState()
                        // Mark as read
                        lastAchievement?.run{
                            // While composing, a last achievement still flagged isNew causes a
                            // MilestoneUpdate with index -1, label "new-achievement" and true to
                            // be submitted.
                            if(this.isNew){
                                milestonesViewModel.submit(MilestoneUpdate(this, -1, "new-achievement", true))
                            }
                        }
                        achievementCount?.run{
                            // The milestones card appears only for a positive count. For example,
                            // 3 shows it, while 0 or a still-null count shows nothing.
                            if(this > 0){
                                HomeMilestones(
                                    achievementsCount = achievementCount ?: 0 ,
                                    top5Date = top5Date,
                                    highestPoints = highestPoints?:0,
                                    todaysDate = DateUtils.normalize(LocalDate.now()),
                                    containerClick = {index, label ->
                                        parent.context.run {
                                            // Opens MilestonesActivity from the parent's context,
                                            // then sends a card event with the index and label
                                            // that HomeMilestones passes to the click.
                                            startActivity(Intent(this, MilestonesActivity::class.java))
                                        }
                                        // track achievements click
                                        trackCardEvent(ScreenView.home, index, label)
                                    },
                                    latestAchievement = lastAchievement?.points?:0,
                                    latestAchievementClick = { index, label ->
                                        lastAchievement?.let {lastAchievementVal ->
                                            // mark achievement seen
                                            milestonesViewModel.submit(MilestoneUpdate(lastAchievementVal.copy(isNew = false), index, label))
                                        }
                                    }
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BindingViewHolder<ViewDataBinding> {
        // Turns the number from getItemViewType into the matching binding. The branches here and
        // in getItemViewType must stay in step, and a number outside 0 to 7 throws.
        return BindingViewHolder(
            when (viewType) {
                0 -> createCustomMessageBinding(parent, owner)
                1 -> createWhatsHotBinding(parent, owner)
                2 -> createNextVisitBinding(parent, owner)
                3 -> createNoUpcomingVisitBinding(parent, owner)
                4 -> createUpcomingClassesBinding(parent, owner)
                5 -> createLastVisitBinding(parent, owner)
                6 -> createNewVideosBinding(parent, owner)
                7 -> getMilestonesBinding(parent, owner)
                else -> throw IllegalStateException()
            }
        )
    }

    override fun getItemViewType(position: Int): Int {
        // Maps the item's runtime class to its view type. For example, a NextVisitViewModel gives
        // 2, which leads to createNextVisitBinding and the third bind branch.
        return when (getItem(position)) {
            is CustomHomeMessageViewModel -> 0
            is WhatsHotViewModel -> 1
            is NextVisitViewModel -> 2
            is NoUpcomingVisitViewModel -> 3
            is UpcomingClassesViewModel -> 4
            is LastVisitViewModel -> 5
            is NewVideosViewModel -> 6
            is MilestoneViewModel -> 7
            else -> throw IllegalStateException()
        }
    }

    override fun onBindViewHolder(holder: BindingViewHolder<ViewDataBinding>, position: Int) {
        // Recomputes the view type so the holder's generic binding can be cast to the concrete
        // class. The cast is valid only because onCreateViewHolder built that binding for the same
        // number.
        when (getItemViewType(position)) {
            0 -> {
                (holder.binding as ViewCustomMessageModuleBinding).viewModel = getItem(position) as CustomHomeMessageViewModel
            }
            1 -> {
                (holder.binding as ViewWhatsHotModuleBinding).viewModel = getItem(position) as WhatsHotViewModel
            }
            2 -> {
                // The next-visit card does the most wiring: three LiveData observers, registered
                // with owner, drive the status chip and the invite button.
                val viewModel = getItem(position) as NextVisitViewModel
                (holder.binding as ViewNextVisitModuleBinding).apply {
                    this.viewModel = viewModel

                    val bookedStateChanged =
                        { booked: Boolean? ->
                            if (booked == true) {
                                // Runs only when bookedState is true. It then shows the NotBooked
                                // chip and removes the bottom area from layout. false or null
                                // leave both views unchanged.
                                topComposeView.setBookingStatusChip(BookingStatus.NotBooked)
                                bottomComposeView.visibility = View.GONE
                            }
                        }

                    viewModel.bookedState.observe(owner, bookedStateChanged)

                    val modelStatusChanged =
                        { status: Int? ->
                            if (status != null) status.let {
                                topComposeView.setBookingStatusChip(
                                    BookingStatus.Count(
                                        it
                                    )
                                )
                            }
                        }

                    viewModel.statusState.observe(owner, modelStatusChanged)

                    // Only true adds content, an invite-friend button drawn into
                    // bottomComposeView. false changes nothing.
                    val isBookedChanged = { isBooked: Boolean ->
                        if (isBooked) {
                            bottomComposeView.InviteFriendButton {
                                // The click does nothing if the root view has no context.
                                // Otherwise it first records the invite-friend interaction.
                                root.context?.let { context ->
                                    trackScreenInteraction(
                                        ScreenView.home,
                                        ScreenInteraction.inviteFriend
                                    )
                                    // The LINK_SHORTENING flag picks the path. When it is on, the
                                    // schedule is collected from a flow. When it is off,
                                    // scheduleLink is built right away. Both paths pass the
                                    // current user's first name, or an empty string if there is no
                                    // user, plus grey_500 for light mode and white for dark mode.
                                    if (DevelopmentFlags.LINK_SHORTENING.isEnabled) {
                                        val scheduleFlow = viewModel.scheduleFlow(
                                            userViewModel.currentUser.value?.firstName.orEmpty(),
                                            lightMode = context.colorOf(R.color.grey_500),
                                            darkMode = context.colorOf(R.color.white),
                                        )
                                        // Collected in the owner's lifecycleScope, so collection
                                        // ends when the owner is destroyed. Each emitted schedule
                                        // starts a new share activity.
                                        scheduleFlow
                                            .onEach { schedule ->
                                                context.startActivity(
                                                    createClassShareIntent(
                                                        context,
                                                        viewModel.classSchedule(schedule),
                                                        true
                                                    )
                                                )
                                            }.launchIn(owner.lifecycleScope)
                                    } else {
                                        // Builds the share intent right away from a schedule link
                                        // made on the main thread in this click.
                                        context.startActivity(
                                            createClassShareIntent(
                                                context,
                                                viewModel.classSchedule(
                                                    viewModel.scheduleLink(
                                                        userViewModel.currentUser.value?.firstName.orEmpty(),
                                                        lightMode = context.colorOf(R.color.grey_500),
                                                        darkMode = context.colorOf(R.color.white),
                                                    )
                                                ),
                                                true
                                            )
                                        )
                                    }
                                }
                            }
                        }
                    }

                    viewModel.isBookedState.observe(owner, isBookedChanged)
                }
            }
            // Types 3, 4, 6 and 7 only assign the item to the binding's viewModel, and their
            // layouts or Compose content read it from there.
            3 -> {
                (holder.binding as ViewNoUpcomingVisitModuleBinding).viewModel = getItem(position) as NoUpcomingVisitViewModel
            }
            4 -> {
                (holder.binding as ViewUpcomingClassesModuleBinding).viewModel = getItem(position) as UpcomingClassesViewModel
            }
            // Besides the plain assignment, this branch registers a metrics observer on owner each
            // time the holder is bound.
            5 -> {
                (holder.binding as ViewLastVisitModuleBinding).viewModel = getItem(position) as LastVisitViewModel
                // The second action reads as what it opens: the visit's metrics, else book again.
                (getItem(position) as LastVisitViewModel).metrics.observe(owner) { metrics ->
                    (holder.binding as ViewLastVisitModuleBinding).secondaryButton
                        .setText(if (metrics != null) R.string.profile_view_metrics else R.string.last_visit_book_again)
                }
            }
            6 -> {
                (holder.binding as ViewNewVideosModuleBinding).viewModel = getItem(position) as NewVideosViewModel
            }
            // Assigning the MilestoneViewModel here is what the Compose content set up in
            // getMilestonesBinding reads to draw the milestones card.
            7 -> {
                (holder.binding as ViewHomeMilestonesModuleBinding).viewModel = getItem(position) as MilestoneViewModel
            }
        }
    }
}
