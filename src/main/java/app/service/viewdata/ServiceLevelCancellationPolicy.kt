/*
 * Holds a service's cancellation rules as display strings, and either charge may be absent.
 */
package app.service.viewdata

data class ServiceLevelCancellationPolicy(
    val consumerCancellationEnabled: Boolean,
    val earlyCancelDate: String,
    val earlyCancelTime: String,
    val lateCancelCharges: String?,
    val noShowCharges: String?
)
