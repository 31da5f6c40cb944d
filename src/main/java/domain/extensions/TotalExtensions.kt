package domain.extensions

import com.weldaza.fma.core.domain.Review

/**
 * Adds the up and down votes; no overflow check, so very large counts wrap around.
 */
fun Review.sumTotal(): Int = upVotes + downVotes
