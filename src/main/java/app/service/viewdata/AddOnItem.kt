/*
 * Holds the view state of the add-on screens: the list wraps each item with its selection, the
 * list state holds those wrappers, and the detail sheet holds a bare item. AddOnItem is the one
 * mutable piece, so a change made through one wrapper shows in every other wrapper or state
 * holding the same instance. Its availability and pricing option are constructor properties, so
 * they take part in equals and hashCode, and those results change when either is set.
 */
package app.service.viewdata

/**
 * One add-on as the add-on screens show it: its price availability (unknown until looked up) and
 * the pricing option picked for it.
 */
data class AddOnItem(
    val standardId: String,
    val name: String,
    var availability: AvailabilityState,
    var pricingOptionStandardId: String?,
    val description: String?,
) {
    /** The add-on's standard id. */
    val id: String get() = standardId

    /** The pricing option picked for the add-on, the same as [pricingOptionStandardId]. */
    var pricingOptionId: String?
        get() = pricingOptionStandardId
        set(value) {
            // Writes through to the constructor property, so both names always read the same
            // value.
            pricingOptionStandardId = value
        }
}

/** An add-on in the list with its selection: selected, not (yet) selected, deselected, or failed to price. */
sealed class AddOnItem2 {
    /**
     * Each of the four kinds wraps exactly one item; the kind alone carries the selection.
     */
    abstract val addOn: AddOnItem

    /** The same as [addOn]. */
    val item: AddOnItem get() = addOn

    data class Selected(override val addOn: AddOnItem) : AddOnItem2()
    data class Unselected(override val addOn: AddOnItem) : AddOnItem2()
    data class Deselected(override val addOn: AddOnItem) : AddOnItem2()
    data class Failed(override val addOn: AddOnItem) : AddOnItem2()
}

/** The add-on list: waiting (for prices or the cart), idle, or freshly built content. */
sealed class AddOnListState {
    /**
     * Loading and Idle can be rebuilt with new items while keeping their kind; Content has no such
     * helper and is built with its constructor.
     */
    abstract val items: List<AddOnItem2>

    data class Loading(override val items: List<AddOnItem2>) : AddOnListState() {
        fun withItems(items: List<AddOnItem2>) = Loading(items)
    }

    data class Idle(override val items: List<AddOnItem2>) : AddOnListState() {
        fun withItems(items: List<AddOnItem2>) = Idle(items)
    }

    data class Content(override val items: List<AddOnItem2>) : AddOnListState()
}

/** The add-on shown in the detail sheet: its price still loading, or known. */
sealed class AddOnViewState {
    /**
     * Both kinds carry the item, so the sheet can show its name and description whether or not the
     * price is known.
     */
    abstract val item: AddOnItem

    data class Pending(override val item: AddOnItem) : AddOnViewState()
    data class Selected(override val item: AddOnItem) : AddOnViewState()
}
