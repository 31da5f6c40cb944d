/*
 * Maps session metrics into a class details target, and a checkout state into graph states keyed
 * by filter. buildGraphMap pairs each filter with chart data from the graph mappers and axis data
 * from the view-state mappers.
 */
package app.metrics.mapping

import com.weldaza.fma.feature.performancemetrics.presentation.GraphFilter
import entity.ActivityEntity
import entity.CheckoutUiState
import entity.SessionMetrics
import viewstate.ClassDetailsTarget
import viewstate.GraphState

/**
 * visitDetails is always null. Instructor, score, BPM axis, client, location and program come from
 * the session metrics, and the rest come from the arguments.
 */
fun SessionMetrics.buildClassSession(
    siteId: Long,
    visitId: Long,
    className: String,
    classDate: String,
    classTime: String,
    classDuration: String,
    classDurationDescription: String,
    activityEntity: ActivityEntity?
) = ClassDetailsTarget(
    visitId = visitId,
    className = className,
    classDate = classDate,
    classTime = classTime,
    classDuration = classDuration,
    classDurationDescription = classDurationDescription,
    instructorId = instructorId,
    totalValue = totalValue,
    bpmStep = bpmStep,
    bpmStart = bpmStart,
    clientId = clientId,
    visitDetails = null,
    siteId = siteId,
    activityEntity = activityEntity,
    locationId = locationId,
    programId = programId
)

fun CheckoutUiState.buildGraphMap() = mapOf(
    GraphFilter.RPM to GraphState(buildRpmGraph(), buildRpmViewState()),
    GraphFilter.BPM to GraphState(buildBpmGraph(), buildBpmViewState())
)
