package schedulestate

import com.weldaza.fma.feature.profile.presentation.VisitActionState

/** Whether this is the row of the visit [visitId] (its site visit id, as deep links name it). */
fun VisitActionState.matchesVisitId(visitId: Long): Boolean =
    this is VisitActionState.VisitActionAvailable && entity.siteVisitId == visitId
