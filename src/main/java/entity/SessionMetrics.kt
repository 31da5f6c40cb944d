package entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The values recorded for one workout: the time spent in each bpm and rpm zone, the axis labels
 * and bpm axis layout, and the ids of the class it was recorded in.
 */
@Parcelize
data class SessionMetrics(
    val instructorId: Long = 0,
    val clientId: Long = 0,
    val locationId: Long = 0,
    val programId: Long = 0,
    val totalValue: Int = 0,
    val bpmStart: Int = 0,
    val bpmStep: Int = 0,
    val bpmValue1: Int = 0,
    val bpmValue2: Int = 0,
    val bpmValue3: Int = 0,
    val bpmValue4: Int = 0,
    val bpmValue5: Int = 0,
    val rpmValue1: Long = 0,
    val rpmValue2: Long = 0,
    val rpmValue3: Long = 0,
    val rpmValue4: Long = 0,
    val rpmValue5: Long = 0,
    val bpmLabels: List<Double> = emptyList(),
    val rpmLabels: List<Double> = emptyList(),
) : Parcelable
