package params

import app.params.GetGenderOptionsParam
import com.weldaza.fma.core.domain.SubscriberProfileRequiredFieldsEntity
import com.weldaza.fma.feature.profile.presentation.SubscriberClientProfileEditorState

/**
 * How the selected client's profile is checked for the information a site requires: the gender
 * options it is matched against, and the site's required fields when already known.
 */
data class RequiredInfoRequest(
    val genderOptionsParam: GetGenderOptionsParam = GetGenderOptionsParam(),
    val requiredFields: SubscriberProfileRequiredFieldsEntity? = null,
) {
    /** The editor state of a client with no profile at the site yet: every field empty. */
    fun emptyEditorState(): SubscriberClientProfileEditorState = SubscriberClientProfileEditorState()
}
