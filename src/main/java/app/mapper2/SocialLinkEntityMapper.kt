/*
 * Builds a SocialLinkEntity for the given gym from a domain link, copying name and url and always
 * setting id to 0 regardless of the link.
 */
package app.mapper2

import com.weldaza.fma.core.domain.SocialLink
import entity.SocialLinkEntity

object SocialLinkEntityMapper {
    fun toSocialLinkEntity(socialLink: SocialLink, gymId: Int): SocialLinkEntity =
        SocialLinkEntity(
            id = 0,
            gymId = gymId,
            name = socialLink.name,
            url = socialLink.url,
        )
}
