/*
 * Holds an optional service-level policy object and an optional studio-level policy as text.
 */
package app.service.viewdata

data class CancellationPolicyViewState(
    val serviceLevelPolicy: ServiceLevelCancellationPolicy? = null,
    val studioLevelPolicy: String? = null
)
