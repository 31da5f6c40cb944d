package com.mindbodyonline.domain

import com.google.gson.annotations.SerializedName

/**
 * How the signed-in user stands to a review: "upvote", "downvote", "author" or anything else for
 * no relation.
 */
data class UserRelationToReview(
    @SerializedName("Status") val status: String = "",
)
