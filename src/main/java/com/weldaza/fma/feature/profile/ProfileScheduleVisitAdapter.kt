/*
 * Shows a profile's visit schedule in a RecyclerView, turning each visit presentation state into
 * one of three rows: an upcoming visit with primary and secondary action buttons, a previous visit
 * with an optional rating, action button and metrics button, or an empty placeholder with an
 * explore button. The base adapter reports a view type first, and getItemViewType splits only its
 * -59 type into the three visit types. getLayoutResId, createViewHolder and bindViewHolder must
 * all agree on those three constants. Row holders look up the listeners stored by setListeners at
 * click time, so clicks before setListeners runs do nothing. Every bind also builds a
 * newline-joined content description from the texts it shows.
 */
package com.weldaza.fma.feature.profile

import android.content.Context
import android.view.View
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.weldaza.fma.R
import com.weldaza.fma.core.domain.VisitEntity
import com.weldaza.fma.feature.common.view.setOnDebouncedClickListener
import com.weldaza.fma.feature.profile.domain.VisitEntityDirection
import com.weldaza.fma.feature.profile.presentation.ActionItemUiState
import com.weldaza.fma.feature.profile.presentation.ActionState
import com.weldaza.fma.feature.profile.presentation.BookingDetailsState
import com.weldaza.fma.feature.profile.presentation.FieldError
import com.weldaza.fma.feature.profile.presentation.UpcomingVisitView
import com.weldaza.fma.feature.profile.presentation.VisitActionState as VisitEntityPresentationState
import com.weldaza.fma.feature.profile.presentation.mapper.isUpcoming
import com.weldaza.fma.feature.profile.presentation.mapper.toEmptyScheduleState
import com.weldaza.fma.feature.profile.presentation.mapper.toUiModel
import com.weldaza.fma.feature.profile.presentation.mapper.toViewState
import com.weldaza.fma.views.fragments.adapters.BaseRecyclerAdapter
import com.mindbodyonline.pickaspot.ui.coil.loadImage
import app.databinding.ButtonRowBinding
import app.databinding.ContainerItemBinding
import app.databinding.PreviousVisitEntityBinding
import app.databinding.UpcomingVisitEntityBinding
import dialog.DialogMessage
import app.android.resolveColorAttr
import app.android.tintDrawable
import java.lang.ref.WeakReference

/**
 * Builds on BaseRecyclerAdapter with the container_item layout and android.R.id.text1, and passes
 * a label provider that tags each item as upcoming or previous.
 */
internal class ProfileScheduleVisitAdapter(
    context: Context,
    items: List<VisitEntityPresentationState>
) : BaseRecyclerAdapter<VisitEntityPresentationState>(
    context,
    R.layout.container_item,
    android.R.id.text1,
    items,
    createLabelProvider(context),
) {

    init {
        // Turns on base adapter labels, so the direction labels from createLabelProvider are used,
        // including by findItemsWithLabel in getVisitItem.
        setLabelsEnabled(true)
    }

    /**
     * Held weakly, like exploreListener and clickListener: the caller must keep the lambda
     * strongly reachable elsewhere, or get() returns null and the click is silently dropped.
     */
    private var actionListener: WeakReference<((DialogMessage, Int) -> Unit)>? = null
    private var exploreListener: WeakReference<((ActionState) -> Unit)>? = null
    private var clickListener: WeakReference<((VisitEntity) -> Unit)>? = null
    /**
     * Unlike the three listeners above, this one is held by a strong reference, so it lives as
     * long as the adapter.
     */
    private var viewMetricsClickListener: ((BookingDetailsState) -> Unit)? = null

    companion object {

        /**
         * View types for the three row kinds; each is mapped to a layout in getLayoutResId and to
         * a holder in createViewHolder.
         */
        private const val VIEW_TYPE_PREVIOUS_ITEM = -591
        private const val VIEW_TYPE_UPCOMING_ITEM = -590
        private const val VIEW_TYPE_EXPLORE_ACTION_ITEM = -589

        /**
         * Only UPCOMING gets the upcoming string; every other direction falls back to the previous
         * label.
         */
        private fun getDirectionLabel(context: Context, item: VisitEntityPresentationState): String {
            return if (item.direction == VisitEntityDirection.UPCOMING) {
                context.getString(R.string.profile_visit_entity_direction_upcoming)
            } else {
                context.getString(R.string.profile_visit_entity_direction_previous)
            }
        }

        /**
         * Lives in the companion so the constructor can pass it to the superclass before the
         * instance exists; the returned provider keeps the given context to resolve strings on
         * each call.
         */
        fun createLabelProvider(context: Context): BaseRecyclerAdapter.ItemLabelProvider<VisitEntityPresentationState> {
            return BaseRecyclerAdapter.ItemLabelProvider<VisitEntityPresentationState> {
                getDirectionLabel(context, it)
            }
        }

    }

    override fun getItemViewType(position: Int): Int {
        // Any type other than -59 comes from the base adapter and is returned unchanged, so those
        // rows never reach the visit layouts or holders below.
        val itemViewType = super.getItemViewType(position)
        // Only regular items of the base adapter are split into visit view types
        if (itemViewType != -59) {
            return itemViewType
        }
        val item = getItem(position) as VisitEntityPresentationState
        // Example: an available visit whose entity isUpcoming() gives VIEW_TYPE_UPCOMING_ITEM
        // (-590), any other available visit gives -591, and an empty state gives -589 whatever its
        // direction.
        return when (item) {
            is VisitEntityPresentationState.VisitActionAvailable -> {
                when {
                    item.entity.isUpcoming() -> VIEW_TYPE_UPCOMING_ITEM
                    else -> VIEW_TYPE_PREVIOUS_ITEM
                }
            }

            is VisitEntityPresentationState.VisitActionEmpty -> VIEW_TYPE_EXPLORE_ACTION_ITEM
        }
    }

    /**
     * Reads the item at position first, then appends an empty UPCOMING placeholder when no item
     * carries the upcoming label. The returned item is the one read before the append, and
     * repeated calls add nothing more once an upcoming-labelled item exists.
     */
    fun getVisitItem(position: Int): VisitEntityPresentationState {
        val item = super.getItemAt(position)
        if (findItemsWithLabel(context.getString(R.string.profile_visit_entity_direction_upcoming)).isEmpty()) {
            addItem(VisitEntityPresentationState.VisitActionEmpty(VisitEntityDirection.UPCOMING))
        }
        return item
    }

    /** Removes the visit shown at adapter [position]. */
    fun removeVisit(position: Int) {
        // Out-of-range positions are ignored; removal is done by passing the item object to
        // removeItem, not the index.
        if (isValidPosition(position)) removeItem(getItem(position))
    }

    override fun getEmptyText(): String {
        return ""
    }

    /**
     * Replaces all four listeners at once; the first three are wrapped in new WeakReferences, so
     * the earlier references are dropped.
     */
    fun setListeners(
        clickListener: (VisitEntity) -> Unit,
        actionListener: (DialogMessage, Int) -> Unit,
        exploreListener: (ActionState) -> Unit,
        viewMetricsClick: (BookingDetailsState) -> Unit,
    ) {
        this.clickListener = WeakReference(clickListener)
        this.actionListener = WeakReference(actionListener)
        this.exploreListener = WeakReference(exploreListener)
        this.viewMetricsClickListener = viewMetricsClick
    }

    override fun getLayoutResId(viewType: Int): Int {
        // Any view type outside the three visit constants throws, so a new row kind needs an entry
        // here and in createViewHolder.
        return when (viewType) {
            VIEW_TYPE_PREVIOUS_ITEM -> R.layout.previous_visit_entity
            VIEW_TYPE_UPCOMING_ITEM -> R.layout.upcoming_visit_entity
            VIEW_TYPE_EXPLORE_ACTION_ITEM -> R.layout.button_row
            else -> throw IllegalStateException("Invalid view type")
        }
    }

    /**
     * Empty states are routed by item class and assume the holder is an
     * EmptyVisitEntityViewHolder; available states are routed by viewType, so an available item
     * with any other view type is left unbound.
     */
    override fun bindViewHolder(position: Int, viewHolder: RecyclerView.ViewHolder, viewType: Int) {
        val item = getItem(position) as VisitEntityPresentationState
        if (item is VisitEntityPresentationState.VisitActionEmpty) {
            with(viewHolder as EmptyVisitEntityViewHolder) {
                bind(
                    item.toEmptyScheduleState(context)
                )
            }
            return
        }

        if (item is VisitEntityPresentationState.VisitActionAvailable) {
            when (viewType) {
                VIEW_TYPE_UPCOMING_ITEM -> {
                    with(viewHolder as UpcomingVisitEntityViewHolder) {
                        bind(item)
                    }
                }

                VIEW_TYPE_PREVIOUS_ITEM -> {
                    with(viewHolder as PreviousVisitEntityViewHolder) {
                        val entity = item.entity
                        // Previous visits go through toViewState, while upcoming ones are mapped
                        // by their holder with toUiModel.
                        bind(
                            entity.toViewState(context)
                        )
                    }
                }
            }
        }
    }

    /**
     * Each branch binds the inflated view to the binding that matches the layout picked in
     * getLayoutResId for the same view type.
     */
    override fun createViewHolder(viewType: Int, view: View): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_PREVIOUS_ITEM -> {
                PreviousVisitEntityViewHolder(
                    PreviousVisitEntityBinding.bind(view)
                )
            }

            VIEW_TYPE_UPCOMING_ITEM -> {
                UpcomingVisitEntityViewHolder(
                    UpcomingVisitEntityBinding.bind(view)
                )
            }

            VIEW_TYPE_EXPLORE_ACTION_ITEM -> {
                EmptyVisitEntityViewHolder(
                    ButtonRowBinding.bind(view)
                )
            }

            else -> throw IllegalStateException("Invalid view type")
        }
    }

    /**
     * Binds the view as ContainerItemBinding, so it must come from the container_item layout
     * passed to the superclass.
     */
    override fun createConvertViewHolder(convertView: View): HeaderViewHolder {
        return BasicViewHolder(
            ContainerItemBinding.bind(convertView),
        )
    }

    /**
     * Common parent of the three visit holders so they share BaseItemViewHolder behaviour.
     */
    private open inner class BaseVisitViewHolder(itemView: View) :
        BaseItemViewHolder(itemView)

    private inner class PreviousVisitEntityViewHolder(
        private val binding: PreviousVisitEntityBinding
    ) : BaseVisitViewHolder(binding.root) {

        /**
         * For EmptyMessage only the visibility is set, to the value chosen by the caller.
         * Otherwise the button shows the message, and its click reads layoutPosition when tapped,
         * not at bind time, so it follows later moves of the row.
         */
        private fun bindActionButton(binding: Button, action: DialogMessage, noneStateVisibility: Int) {
            if (action is DialogMessage.EmptyMessage) binding.visibility = noneStateVisibility
            else {
                binding.visibility = View.VISIBLE
                binding.text = action.message
                binding.setOnDebouncedClickListener {
                    actionListener?.get()?.invoke(action, layoutPosition)
                }
            }
        }

        /**
         * Holders are recycled, and the metrics branch in bind rewires the action button's
         * constraints. This puts it back: end pinned to the parent (0 is the parent id) with start
         * and endToStart unset (-1), and the metrics button hidden.
         */
        private fun resetActionButtonLayout(binding: PreviousVisitEntityBinding) {
            binding.viewMetricsActionButton.visibility = View.GONE
            val layoutParams = binding.actionButton.layoutParams as ConstraintLayout.LayoutParams
            with(layoutParams) {
                endToEnd = 0
                startToStart = -1
                horizontalChainStyle = 1
                endToStart = -1
            }
            binding.actionButton.layoutParams = layoutParams
        }

        /**
         * Rows of this kind are not clickable as a whole. Each shown text is also appended to
         * stringBuilder, which becomes the row's content description.
         */
        fun bind(item: BookingDetailsState) = with(binding) {
            val stringBuilder = StringBuilder()
            itemView.setOnClickListener(null)

            // Title
            title.text = item.title
            stringBuilder.append(item.title).append('\n')

            // Subtitle
            subtitle.text = item.subtitle
            stringBuilder.append(item.subtitle).append('\n')

            timeZone.text = item.timeZone
            // The spoken text uses timeZoneName while the visible text is timeZone; a blank
            // timeZone adds nothing to the description.
            if (item.timeZone.isNotBlank()) {
                timeZone.isVisible = true
                stringBuilder.apply {
                    append(item.timeZoneName)
                    append('\n')
                }
            }

            // Date
            dateText.text = item.date
            // The date is read aloud from dateDescription, both on the view itself and in the row
            // description.
            dateText.contentDescription = item.dateDescription
            stringBuilder.append(item.dateDescription).append('\n')

            // Duration
            durationText.text = item.duration
            stringBuilder.append(item.duration).append('\n')

            // Staff name
            if (item.staffName.isNotBlank()) {
                staffName.text = item.staffName
                staffName.isVisible = true
                stringBuilder.append(item.staffName).append('\n')
            } else {
                staffName.visibility = View.GONE
            }

            // Duration description
            durationDescription.text = item.durationDescription
            stringBuilder.append(item.durationDescription).append('\n')

            // With no spot reservation no image is loaded and both views are hidden; with a
            // reservation but a null iconUrl only the name shows.
            val spotReservationView = item.spotReservation
            // Spot reservation
            spotReservationView?.let { view ->
                spotIcon.loadImage(view.iconUrl, null)
                val description = view.describe(context)
                spotName.text = description
                stringBuilder.append(description).append('\n')
            }

            spotIcon.isVisible = spotReservationView?.iconUrl != null
            spotName.isVisible = spotReservationView != null

            // Rating
            when (item.rating) {
                is FieldError.VisitReviewed -> {
                    ratingBar.isVisible = true
                    ratingBar.rating = item.rating.rating.rating.toFloat()
                }

                else -> ratingBar.isVisible = false
            }
            // Set once at the end, so every text appended above is spoken as one label for the
            // whole row.
            binding.root.contentDescription = stringBuilder

            // Must run before the action button is bound, so a reused holder does not keep the
            // chained layout of an earlier metrics row.
            resetActionButtonLayout(binding)

            // Action button
            bindActionButton(actionButton, item.action, View.GONE)

            // When metrics are on, the action button is bound again with INVISIBLE for an empty
            // action, so it keeps its space, and it is chained from the parent start to the
            // metrics button. Example: metrics on with an EmptyMessage action leaves an invisible
            // action button and a visible metrics button.
            if (item.metrics?.metricsEnabled == true) {
                binding.viewMetricsActionButton.visibility = View.VISIBLE
                bindActionButton(actionButton, item.action, View.INVISIBLE)
                val actionLayoutParams = actionButton.layoutParams as ConstraintLayout.LayoutParams
                with(actionLayoutParams) {
                    startToStart = 0
                    endToStart = R.id.viewMetricsActionButton
                    horizontalChainStyle = 1
                    endToEnd = -1
                }
                actionButton.layoutParams = actionLayoutParams

                binding.viewMetricsActionButton.setOnDebouncedClickListener {
                    // Passes the whole state to the strongly held listener, not only the action.
                    viewMetricsClickListener?.invoke(item)
                }
            }
        }

    }

    private inner class UpcomingVisitEntityViewHolder(
        private val binding: UpcomingVisitEntityBinding,
    ) : BaseVisitViewHolder(binding.root) {

        /**
         * Forwards only the underlying entity to the weakly held click listener; the view argument
         * is unused.
         */
        private fun onVisitClick(item: VisitEntityPresentationState.VisitActionAvailable, view: View) {
            clickListener?.get()?.invoke(item.entity)
        }

        /**
         * Sends primaryActionButtonState, with the holder's layoutPosition at click time, to the
         * action listener.
         */
        private fun onSecondaryActionClick(
            item: UpcomingVisitView,
            holder: UpcomingVisitEntityViewHolder,
            view: View
        ) {
            actionListener?.get()?.invoke(
                item.primaryActionButtonState,
                holder.layoutPosition
            )
        }

        fun bind(itemState: VisitEntityPresentationState.VisitActionAvailable) {
            // Maps the entity to its UI model on each bind, using the adapter's context.
            val item = itemState.entity.toUiModel(context)

            itemView.setOnClickListener {
                onVisitClick(itemState, it)
            }

            val stringBuilder = StringBuilder()
            binding.startDate.text = item.startDate
            stringBuilder.append(item.startDate).append('\n')

            binding.startTime.text = item.startTime
            stringBuilder.append(item.startTime).append('\n')

            binding.timeZone.text = item.timeZone
            val hasTimeZone = item.timeZone.isNotBlank()
            if (hasTimeZone) {
                binding.timeZone.isVisible = true
                stringBuilder.apply {
                    append(item.timeZoneName)
                    append('\n')
                }
            }

            binding.durationText.text = item.duration
            binding.durationText.contentDescription = item.durationDescription
            stringBuilder.append(item.durationDescription).append('\n')
            binding.className.text = item.className
            stringBuilder.append(item.className).append('\n')

            // A substitute staff member gets the substitute icon and the red colour attribute;
            // everyone else gets gray5, and a blank name hides the field.
            if (item.staffName.isNotBlank()) {
                binding.staffName.text = item.staffName
                binding.staffName.isVisible = true
                binding.substituteStaffIcon.isVisible = item.substituteStaff
                binding.staffName.setTextColor(
                    binding.staffName.context.resolveColorAttr(
                        if (item.substituteStaff) {
                            R.attr.red
                        } else {
                            R.attr.gray5
                        }
                    )
                )
                stringBuilder.append(item.staffName).append('\n')
            } else {
                binding.staffName.visibility = View.GONE
            }

            binding.locationName.text = item.locationName
            stringBuilder.append(item.locationName).append('\n')

            val spotReservationView = item.spotReservationView
            // Spot reservation
            spotReservationView?.let { view ->
                binding.spotIcon.loadImage(view.iconUrl, null)
                val description = view.describe(context)
                binding.spotName.text = description
                stringBuilder.append(description).append('\n')
            }

            binding.spotIcon.isVisible = spotReservationView?.iconUrl != null
            binding.spotName.isVisible = spotReservationView != null

            // An empty waitlist position hides both the label and the value and adds nothing to
            // the description.
            if (item.waitlistPosition.isNotEmpty()) {
                binding.waitlistPosition.text = item.waitlistPosition
                binding.waitlistLabel.isVisible = true
                binding.waitlistPosition.isVisible = true
                stringBuilder.append(item.waitlistPosition).append('\n')
            } else {
                binding.waitlistLabel.isVisible = false
                binding.waitlistPosition.isVisible = false
            }

            // While the secondary action is loading, the icon and text are cleared and the
            // progress bar is shown; the button itself stays visible whenever its message is not
            // EmptyMessage.
            binding.secondaryAction.icon = if (itemState.isSecondaryActionLoading) {
                null
            } else {
                val startIconTint =
                    binding.secondaryAction.context.resolveColorAttr(R.attr.lightGray)
                binding.secondaryAction.context.tintDrawable(
                    startIconTint,
                    R.drawable.ic_cross_small
                )
            }
            binding.secondaryProgressBar.isVisible = itemState.isSecondaryActionLoading
            binding.secondaryAction.isVisible =
                item.secondaryActionButton != DialogMessage.EmptyMessage
            // The button label joins the content description only when it is shown, so a loading
            // button is not spoken.
            binding.secondaryAction.text = if (itemState.isSecondaryActionLoading) {
                ""
            } else {
                stringBuilder.append(item.secondaryActionButton.message).append('\n')
                item.secondaryActionButton.message
            }

            // Sends the secondary button's own message with the current layoutPosition, through a
            // debounced listener.
            binding.secondaryAction.setOnDebouncedClickListener {
                actionListener?.get()?.invoke(item.secondaryActionButton, layoutPosition)
            }

            binding.primaryProgressBar.isVisible = itemState.isPrimaryActionLoading
            // Same loading pattern as the secondary button: the text is blanked and the progress
            // bar shown, and the label is spoken only when not loading.
            binding.primaryAction.text = if (itemState.isPrimaryActionLoading) {
                ""
            } else {
                stringBuilder.append(item.primaryActionButtonState.message).append('\n')
                item.primaryActionButtonState.message
            }

            // Uses a plain click listener, unlike the debounced secondary button, and goes through
            // onSecondaryActionClick.
            binding.primaryAction.setOnClickListener {
                onSecondaryActionClick(item, this@UpcomingVisitEntityViewHolder, it)
            }

            binding.root.contentDescription = stringBuilder
        }
    }

    private inner class EmptyVisitEntityViewHolder(
        private val binding: ButtonRowBinding
    ) : BaseVisitViewHolder(binding.root) {

        /**
         * Forwards only the action state to the weakly held explore listener.
         */
        private fun onExploreClick(item: ActionItemUiState, view: View) {
            exploreListener?.get()?.invoke(item.action)
        }

        fun bind(item: ActionItemUiState) = with(binding) {
            // Title and subtitle are joined with a single space into one text view.
            titleText.text = "${item.title} ${item.subtitle}"
            val action = item.action
            // Only a ClickableAction shows the button, with its label; any other action hides it
            // with GONE.
            if (action is ActionState.ClickableAction) {
                actionButton.isVisible = true
                actionButton.text = action.label
                actionButton.setOnClickListener {
                    onExploreClick(item, it)
                }
            } else {
                actionButton.isGone = true
            }
        }
    }

    private inner class BasicViewHolder(private val binding: ContainerItemBinding) :
        HeaderViewHolder(binding.root) {

        /**
         * Hands the base HeaderViewHolder the icon view from the container_item binding.
         */
        override fun getIconView(): View {
            return binding.icon
        }
    }

}
