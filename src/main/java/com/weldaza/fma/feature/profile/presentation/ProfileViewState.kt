/*
 * Turns each screen state into the visibility flags and data the edit profile layout binds. The
 * base class sets every flag to false and every datum to null, and each state overrides only what
 * it shows. A binder can read the same properties from any state without a when. Loaded and
 * Unavailable build their header and phone row on every read from the data they hold.
 */
package com.weldaza.fma.feature.profile.presentation

import androidx.annotation.ColorInt

/**
 * What the edit profile screen shows. Each state says which parts are visible; [Form] carries the
 * editable fields, [Loaded] only the name header (editing is turned off at the studio) and
 * [Unavailable] how to reach the studio when no client profile may be created in the app.
 * [Success] is a valid edit the user asked to save; the screen then sends it.
 */
sealed class ProfileViewState {
    /**
     * Every flag starts false here, so a new state shows nothing until it overrides one.
     */
    open val loadingOverlayVisible: Boolean get() = false
    open val scrollViewVisible: Boolean get() = false
    open val emptyVisible: Boolean get() = false
    open val formFieldsVisible: Boolean get() = false
    open val userAccountVisible: Boolean get() = false
    open val callLocationGroupVisible: Boolean get() = false
    open val callLocation: ProfileCallLocation? get() = null
    open val userInfo: ProfileUserInfo? get() = null
    open val formView: ProfileFormView? get() = null

    /**
     * Overrides nothing, so every part of the screen is hidden.
     */
    object Idle : ProfileViewState()

    /**
     * Shows only the overlay, with no form under it.
     */
    object Loading : ProfileViewState() {
        override val loadingOverlayVisible: Boolean get() = true
    }

    /**
     * Empty, LoggedOut and Error all show the same empty view; only Error carries text for it.
     */
    object Empty : ProfileViewState() {
        override val emptyVisible: Boolean get() = true
    }

    /**
     * Saving and Success show the same parts: the form and the account header stay visible under
     * the loading overlay.
     */
    object Saving : ProfileViewState() {
        override val loadingOverlayVisible: Boolean get() = true
        override val scrollViewVisible: Boolean get() = true
        override val formFieldsVisible: Boolean get() = true
        override val userAccountVisible: Boolean get() = true
    }

    object Success : ProfileViewState() {
        override val loadingOverlayVisible: Boolean get() = true
        override val scrollViewVisible: Boolean get() = true
        override val formFieldsVisible: Boolean get() = true
        override val userAccountVisible: Boolean get() = true
    }

    object LoggedOut : ProfileViewState() {
        override val emptyVisible: Boolean get() = true
    }

    /**
     * emptyTitle and emptySubtitle are the text of the empty view, and the Throwable is kept
     * beside them.
     */
    data class Error(
        val error: Throwable,
        val emptyTitle: String,
        val emptySubtitle: String,
    ) : ProfileViewState() {
        override val emptyVisible: Boolean get() = true
    }

    /** Editing is off at the studio: only the client's name and e-mail show. */
    data class Loaded(val name: ProfileName) : ProfileViewState() {
        override val scrollViewVisible: Boolean get() = true
        override val userAccountVisible: Boolean get() = true
        /**
         * Built on every read with no first or last name. A missing e-mail becomes "", which hides
         * the e-mail line through isEmailVisible.
         */
        override val userInfo: ProfileUserInfo
            get() = ProfileUserInfo(
                firstName = null,
                lastName = null,
                displayName = name.fullName,
                displayColor = name.fullNameColor,
                emailText = name.email.orEmpty(),
            )
    }

    /** The client has no profile at the studio and may not create one here. */
    data class Unavailable(val contact: SiteContactInformation) : ProfileViewState() {
        override val scrollViewVisible: Boolean get() = true
        /**
         * The call group shows only when the studio gave a phone. It is then a CopyableLocation
         * with displayPhone as its text and phone as the number; None gives null.
         */
        override val callLocationGroupVisible: Boolean get() = contact is SiteContactInformation.Available
        override val callLocation: ProfileCallLocation?
            get() = (contact as? SiteContactInformation.Available)?.let { ProfileCallLocation.CopyableLocation(it.displayPhone, it.phone) }
    }

    /** The editable profile: the header with [userInfo] and the form's fields. */
    data class Form(
        override val userInfo: ProfileUserInfo,
        override val formView: ProfileFormView,
        val editorState: SubscriberClientProfileEditorState,
    ) : ProfileViewState() {
        /**
         * userInfo and formView come from the constructor and override the null defaults.
         */
        override val scrollViewVisible: Boolean get() = true
        override val formFieldsVisible: Boolean get() = true
        override val userAccountVisible: Boolean get() = true
    }
}

/** The header of the edit screen: the client's name in [displayColor] and the e-mail under it. */
data class ProfileUserInfo(
    val firstName: String?,
    val lastName: String?,
    val displayName: String,
    @ColorInt val displayColor: Int,
    val emailText: String,
) {
    /**
     * Blank text hides the line: "" and "   " both give false.
     */
    val isEmailVisible: Boolean get() = emailText.isNotBlank()
}

/** How a client reaches the studio: its phone number in [displayPhone] and dialable ([phone]) form. */
sealed class SiteContactInformation {
    /**
     * phone is the number to dial or copy; displayPhone is the form shown on screen.
     */
    data class Available(val phone: String, val displayPhone: String) : SiteContactInformation()

    /**
     * With no phone, Unavailable hides its call group and gives a null callLocation.
     */
    object None : SiteContactInformation()
}

/** The studio's number shown on the edit screen; a [CopyableLocation] copies [text] on a tap. */
sealed class ProfileCallLocation {
    abstract val text: String

    /**
     * text is what shows; phone is carried beside it.
     */
    data class CopyableLocation(override val text: String, val phone: String) : ProfileCallLocation()
}
