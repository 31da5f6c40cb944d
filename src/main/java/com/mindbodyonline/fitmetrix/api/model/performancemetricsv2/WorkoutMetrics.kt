package com.mindbodyonline.fitmetrix.api.model.performancemetricsv2

import com.google.gson.annotations.SerializedName

/**
 * The metrics recorded in one workout, as the metrics API sends them: the five heart-rate (bpm)
 * and effort (rpm) zone scores with their colours, the values recorded in each zone, the axis
 * labels, and the ids of the class it was recorded in. Lists hold one entry a zone, zone 1 first;
 * missing entries count as 0.
 */
data class WorkoutMetrics(
    @SerializedName("instructorId") val instructorId: Long? = null,
    @SerializedName("clientId") val clientId: Long? = null,
    @SerializedName("locationId") val locationId: Long? = null,
    @SerializedName("programId") val programId: Long? = null,
    @SerializedName("totalValue") val totalValue: Int? = null,
    @SerializedName("bpmStart") val bpmStart: Int? = null,
    @SerializedName("bpmStep") val bpmStep: Int? = null,
    @SerializedName("bpmZoneScores") val bpmZoneScores: List<Float>? = null,
    @SerializedName("rpmZoneScores") val rpmZoneScores: List<Float>? = null,
    @SerializedName("zoneColors") val zoneColors: List<String>? = null,
    @SerializedName("bpmZoneValues") val bpmZoneValues: List<Int>? = null,
    @SerializedName("rpmZoneValues") val rpmZoneValues: List<Long>? = null,
    @SerializedName("bpmLabels") val bpmLabels: List<Double>? = null,
    @SerializedName("rpmLabels") val rpmLabels: List<Double>? = null,
)
