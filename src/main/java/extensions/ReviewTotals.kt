package extensions

import com.weldaza.fma.core.domain.Review

/** How many users voted on the review, either way. */
fun Review.sumTotal(): Int = upVotes + downVotes
