package rankmapper

import com.mindbodyonline.fitmetrix.api.model.param.ClientRankStatusParam
import com.weldaza.fma.feature.profile.domain.ClientProfile
import progresstracking.ClientRank

/** Client ranks from the progress tracking API to the profile's domain. */
object ClientRankMapper {
    /** Missing text becomes empty and a missing level 0; a rank without a status counts as active. */
    fun map(rank: ClientRank): ClientProfile = ClientProfile(
        rankId = rank.id.orEmpty(),
        name = rank.name.orEmpty(),
        level = rank.level ?: 0,
        isActive = rank.status != ClientRankStatusParam.Inactive,
        details = rank.details,
    )
}
