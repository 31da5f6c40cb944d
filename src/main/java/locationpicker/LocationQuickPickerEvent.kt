/*
 * The outcomes the quick picker emits: two data-less singletons, and Error, which carries the
 * throwable of the failed switch.
 */
package locationpicker

/**
 * What came of a location chosen in the quick picker: the app now serves that location, the new
 * location needs the user to sign in again, or the switch failed.
 */
sealed class LocationQuickPickerEvent {
    object LocationSelected : LocationQuickPickerEvent()
    object ReauthRequested : LocationQuickPickerEvent()
    data class Error(val error: Throwable) : LocationQuickPickerEvent()
}
