/*
 * Turns a remote link into a SocialLink, using empty text for a null label or url.
 */
package app.mapper2

import com.weldaza.fma.core.data.remote.model.ExtraLink
import com.weldaza.fma.core.domain.SocialLink

fun ExtraLink.toExtraLinkInfo(): SocialLink = SocialLink(
    name = label.orEmpty(),
    url = url.orEmpty(),
)
