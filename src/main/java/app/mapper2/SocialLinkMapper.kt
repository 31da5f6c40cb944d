/*
 * Converts a stored SocialLinkEntity back into a domain SocialLink, keeping only url and name and
 * dropping the row id and gym id.
 */
package app.mapper2

import com.weldaza.fma.core.domain.SocialLink
import entity.SocialLinkEntity

object SocialLinkMapper {
    fun toDomain(socialLinkEntity: SocialLinkEntity): SocialLink = SocialLink(
            url = socialLinkEntity.url,
            name = socialLinkEntity.name,
        )
}
