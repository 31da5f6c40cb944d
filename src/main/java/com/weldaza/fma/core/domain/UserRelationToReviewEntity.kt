/*
 * Lists the four ways the signed-in user can relate to a review.
 */
package com.weldaza.fma.core.domain

/**
 * How the signed-in user stands to a review: its author, a voter either way, or none of these.
 */
enum class UserRelationToReviewEntity {
    Author,
    UpVote,
    DownVote,
    None,
}
