package classsettings

import fitmetrix.FitmetrixSettings

/**
 * What the class screens show for the selected gym and how its classes book: the gym's display
 * flags, the site's waitlist and its Fitmetrix booking. GetClassSettings builds it positionally, in
 * this order.
 *
 * @property showSubstituteInRed true when a substitute teacher is shown highlighted
 * @property spaceInClassAvailable true when clients are shown whether a class has room left
 */
data class ClassSettings(
    val isWaitlistEnabled: Boolean,
    val showClassAndAppointmentsFooterIconText: Boolean,
    val showScheduleFilter: Boolean,
    val showModalityFilter: Boolean,
    val showLocationFooter: Boolean,
    val showStaffModalityFilter: Boolean,
    val showAppointmentsLocationName: Boolean,
    val showClassesLocationName: Boolean,
    val useCustomButtonTextColor: Boolean,
    val useCustomButtonColor: Boolean,
    val waitlistCapacity: Int,
    val fitmetrixSettings: FitmetrixSettings,
    val isZen: Boolean,
    val showSubstituteInRed: Boolean = false,
    val spaceInClassAvailable: Boolean = false,
)
