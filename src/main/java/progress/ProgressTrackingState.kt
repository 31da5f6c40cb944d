package progress

/** What the progress-tracking card shows: one entry per studio the client belongs to. */
data class ProgressTrackingState(val profiles: List<ProgressProfile>)

/** A studio on the progress-tracking card. */
data class ProgressProfile(val siteId: Int, val title: String, val subtitle: String)
