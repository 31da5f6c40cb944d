package params

import androidx.annotation.ColorInt
import com.weldaza.fma.core.domain.GenderOption

/**
 * The texts and settings the edit profile view is built with: the titles of its error and
 * read-only states, the colours of the header name, the error text of a refused field, the
 * waiver's label and the studio's defaults ([siteConfig]).
 */
data class ProfileEditViewParam(
    val errorTitle: String,
    val noNetworkErrorTitle: String,
    val noNetworkErrorMessage: String,
    val readOnlyTitle: String,
    @ColorInt val emptyNameColor: Int,
    @ColorInt val nameColor: Int,
    val fieldErrorText: String,
    val notApplicableText: String,
    val liabilityWaiverText: String,
    val siteConfig: SiteConfig = SiteConfig(),
) {
    /**
     * @property defaultCountryCode the locale whose country a profile without one is shown in
     * @property defaultGender the gender the studio preselects; null when it has none
     */
    data class SiteConfig(
        val defaultCountryCode: String? = null,
        val defaultGender: GenderOption? = null,
    )
}
