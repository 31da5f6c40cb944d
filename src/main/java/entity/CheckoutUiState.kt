package entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The zones ([ctaState]) and recorded values ([sessionMetrics]) of one workout's metrics.
 */
@Parcelize
data class CheckoutUiState(
    val ctaState: CheckoutCtaState,
    val sessionMetrics: SessionMetrics,
) : Parcelable
