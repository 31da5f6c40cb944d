package app.checkout

/**
 * A change to an item already in the cart.
 */
sealed class CartActionWrapper {
    /** Saves [appointment]'s note (and its other details as they are) on its cart item. */
    data class SaveNoteAction(val appointment: ConsPlatAppointment) : CartActionWrapper()
}
