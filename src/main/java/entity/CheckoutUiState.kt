package entity

/**
 * The zones ([ctaState]) and recorded values ([sessionMetrics]) of one workout's metrics.
 */
data class CheckoutUiState(
    val ctaState: CheckoutCtaState,
    val sessionMetrics: SessionMetrics,
)
