/*
 * Maps a review status to an entity value after lowercasing it with the default locale. Any
 * unrecognised status becomes None instead of failing.
 */
package app.mapper2

import com.weldaza.fma.core.domain.UserRelationToReviewEntity
import com.mindbodyonline.domain.UserRelationToReview
import java.util.Locale

fun UserRelationToReview.toEntity(): UserRelationToReviewEntity {
    return when (status.lowercase(Locale.getDefault())) {
        "upvote" -> UserRelationToReviewEntity.UpVote
        "downvote" -> UserRelationToReviewEntity.DownVote
        "author" -> UserRelationToReviewEntity.Author
        else -> UserRelationToReviewEntity.None
    }
}
