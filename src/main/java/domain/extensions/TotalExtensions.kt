package domain.extensions

import com.weldaza.fma.core.domain.Review

/**
 * Adds both counts; no overflow check, so very large counts wrap around.
 */
fun Review.sumTotal(): Int = ratingCount + reviewCount
