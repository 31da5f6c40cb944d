/*
 * ViewModel that holds the selectable users and the selected one as LiveData. refreshUser builds
 * the owner from the identity token and shows it at once. It then loads the related users in a
 * coroutine and reapplies the repository's stored selection, and the init collector reapplies the
 * selection whenever the repository's identity flow emits. setUsers is the only writer of the
 * derived state (selected user, visibility, whether selection is enabled), and the many alias
 * members all read userState or the selection event. Either constructor dependency may be null;
 * without a repository no related users load and no selection is stored.
 */
package com.weldaza.fma.feature.familyaccounts.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.data.repository.UserIdentityRepository
import com.weldaza.fma.core.functional.SingleLiveEvent
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import com.weldaza.fma.feature.authentication.domain.interactor.GetIdentityTokenPayload
import com.weldaza.fma.feature.profile.domain.UserIdentityInfo
import com.weldaza.fma.util.AnalyticsTracker
import kotlinx.coroutines.launch

/**
 * The user a screen acts for: the signed-in account owner or one of the family members related to
 * it (the related users of [userIdentityRepository], which also keeps the member selected, so
 * every screen's instance follows one selection). The screens show the selected user and, when
 * there is more than one user to choose from, let the client open the user selection.
 */
class UserViewModel internal constructor(
    private val getIdentityTokenPayload: GetIdentityTokenPayload? = null,
    private val userIdentityRepository: UserIdentityRepository? = null,
) : ViewModel() {

    /**
     * Starts as an empty list, not null, so readers see no users before the first refresh.
     */
    private val mutableUsers = MutableLiveData<List<UserIdentityState>>(emptyList())
    val users: LiveData<List<UserIdentityState>> = mutableUsers

    private val mutableUserState = MutableLiveData<UserIdentityState?>()

    /** The selected user, or null while no user is signed in. */
    val userState: LiveData<UserIdentityState?> = mutableUserState

    private val mutableUserVisible = MutableLiveData(false)

    /** True while there is a user to show. */
    val userVisible: LiveData<Boolean> = mutableUserVisible

    private val mutableUserSelectionEnabled = MutableLiveData(false)

    /** True when the client can choose between users (the owner has related users). */
    val userSelectionEnabled: LiveData<Boolean> = mutableUserSelectionEnabled

    private val openUserSelectionEvent = SingleLiveEvent<List<UserIdentityState>>()

    /** The users to choose from, each time the user selector is tapped and selection is enabled. */
    fun openUserSelection(): LiveData<List<UserIdentityState>> = openUserSelectionEvent

    /** The user selector's taps ([showUserSelection]), for callers that read it as a property. */
    val openUserSelection: LiveData<Boolean> get() = showUserSelection

    init {
        // Whenever the stored identity changes, the marks are redone on the users already loaded.
        // A change that arrives before any users are loaded is dropped.
        userIdentityRepository?.let { repository ->
            viewModelScope.launch { repository.getUserIdentityFlow().collect { markSelected(it?.userId) } }
        }
    }

    /** Marks the member with [userId] selected, else the account owner. */
    private fun markSelected(userId: IdentityUserId?) {
        val users = mutableUsers.value.orEmpty()
        // An id that is not in the list, or a null id, selects the first user, the owner. An empty
        // list leaves everything as it is.
        val selected = users.firstOrNull { it.userId == userId } ?: users.firstOrNull() ?: return
        // Going through setUsers also recomputes the selected user and the visibility and
        // selection flags from the new marks.
        setUsers(users.map { it.copy(isSelected = it.userId == selected.userId) })
    }

    /**
     * Shows [users]: the one marked selected, else the first (the account owner). An empty list
     * means no one is signed in.
     */
    fun setUsers(users: List<UserIdentityState>) {
        mutableUsers.value = users
        // A list with no mark shows its first entry. With several marked, the first marked one
        // wins.
        val selected = users.firstOrNull { it.isSelected } ?: users.firstOrNull()
        mutableUserState.value = selected
        mutableUserVisible.value = selected != null
        // Selection needs at least two users; the owner alone gives false.
        mutableUserSelectionEnabled.value = users.size > 1
    }

    /**
     * Selects the user with [userId]; an id not among the users changes nothing. The repository keeps
     * the selection before the screens hear of it, so what they load is the selected user's.
     */
    fun selectUser(userId: IdentityUserId) {
        val users = mutableUsers.value.orEmpty()
        // Looking the user up first means an unknown id neither saves nor clears the stored
        // identity.
        val user = users.firstOrNull { it.userId == userId } ?: return
        // Choosing the owner passes null, so only related users are ever saved as a profile, with
        // their id, full name and picture.
        userIdentityRepository?.saveUserIdentity(
            user.takeIf { it.isRelated }?.let { UserIdentityInfo.ProfileData(it.userId, it.fullName, profileImageUrl = it.profileImageUrl) },
        )
        // The marks are set here directly. The repository's flow may then emit and mark the same
        // user again through the init collector.
        setUsers(users.map { it.copy(isSelected = it.userId == userId) })
    }

    fun onUserSelectorClicked() {
        // Taps while selection is disabled are ignored, so a single-user account never opens the
        // selector.
        if (mutableUserSelectionEnabled.value == true) {
            openUserSelectionEvent.value = mutableUsers.value.orEmpty()
        }
    }

    /** The selected user under the names the screens read it by. */
    val currentUser: LiveData<UserIdentityState?> get() = userState
    val userIdentity: LiveData<UserIdentityState?> get() = userState
    val selectedUserIdentity: LiveData<UserIdentityState?> get() = userState
    val selectedUser: LiveData<UserIdentityState?> get() = userState

    fun selectedUser(): LiveData<UserIdentityState?> = userState

    fun userIdentityState(): LiveData<UserIdentityState?> = userState

    /** The account owner: the first user that is not a related one. */
    val accountOwner: LiveData<UserIdentityState?> = users.map { list -> list.firstOrNull { !it.isRelated } }

    /**
     * First name of the selected user, whether owner or related; null while nobody is signed in.
     */
    val firstName: LiveData<String?> = userState.map { it?.firstName }

    /** The selected user's name while a related user is selected, else null. */
    fun selectedUserName(): LiveData<String?> = userState.map { state -> state?.takeIf { it.isRelated }?.firstName }

    /** True while the selected user is a related one rather than the account owner. */
    fun isUserSelected(): LiveData<Boolean> = userState.map { it?.isRelated == true }

    /** True when the owner has related users to choose from. */
    val hasRelatedUsers: LiveData<Boolean> get() = userSelectionEnabled
    val hasFamilyAccounts: LiveData<Boolean> get() = userSelectionEnabled

    /**
     * These getters read the LiveData's current value at call time. They are null before the first
     * refresh and cannot be observed.
     */
    val currentUserId: IdentityUserId? get() = userState.value?.userId
    val identityUserId: IdentityUserId? get() = currentUserId
    val fullName: String? get() = userState.value?.fullName

    /** The signed-in account's e-mail, from its identity token. */
    val email: String? get() = getIdentityTokenPayload?.invoke()?.email

    /**
     * Signed in means a selected user exists, which setUsers guarantees whenever the list is not
     * empty.
     */
    val isLoggedIn: Boolean get() = userState.value != null

    private val mutableUserLoaded = MutableLiveData(false)

    /** True once the users were loaded at least once. */
    val userLoaded: LiveData<Boolean> = mutableUserLoaded

    /**
     * Has no initial value, so observers hear nothing until the first refresh.
     */
    private val mutableRefresh = MutableLiveData<Boolean>()

    /** Emits each time the users are reloaded; true when a reload was forced. */
    val refresh: LiveData<Boolean> = mutableRefresh

    /**
     * Errors from reading the token and from loading the related users both land here.
     */
    private val mutableErrors = SingleLiveEvent<Throwable>()
    val errors: LiveData<Throwable> = mutableErrors

    /** Set while the screen on top may change the account (sign-in, account creation, buying). */
    var isRefreshPending: Boolean = false
        /**
         * Only the setters below and refreshUser change it; a successful token read clears it.
         */
        private set

    fun setRefreshPending(pending: Boolean) {
        isRefreshPending = pending
    }

    /**
     * This setter and the next two are aliases that all set the same flag.
     */
    fun setAuthenticationPending(pending: Boolean) = setRefreshPending(pending)

    fun setAccountCreationRequested(requested: Boolean) = setRefreshPending(requested)

    fun setCreatingAccount(creating: Boolean) = setRefreshPending(creating)

    private val loginRequests = SingleLiveEvent<Unit>()

    /** Emits each time a screen asks the user to sign in first. */
    val showForceLoginEvent: LiveData<Unit> = loginRequests

    fun requestLogin() {
        // The flag is set before the event fires, so an observer reacting to the event already
        // sees it.
        setRefreshPending(true)
        loginRequests.value = Unit
    }

    /** Opens the user selection when there is more than one user, as a tap on the selector does. */
    val showMemberProfileSelector: LiveData<List<UserIdentityState>> get() = openUserSelectionEvent
    fun userSelectionRequested(): LiveData<List<UserIdentityState>> = openUserSelectionEvent
    fun onUserSelectionClicked() = onUserSelectorClicked()

    /** Emits true each time the user selector is tapped with users to choose from. */
    val showUserSelection: LiveData<Boolean> = openUserSelectionEvent.map { true }

    /** True while a screen has the user selection open. */
    var isUserSelectionShown: Boolean = false
        private set

    fun setShowUserSelection(show: Boolean) {
        isUserSelectionShown = show
    }

    /** Set while the profile shown is the selected user's own (Home's header). */
    var isActiveProfile: Boolean = false

    /** Selects the user with [userId] picked on the [region] screen. */
    fun selectUser(userId: IdentityUserId, region: String?) = selectUser(userId)

    /**
     * Loads the signed-in user again from the stored identity token; with no token no one is
     * signed in and the users are cleared. The selection is kept when the user stays the same.
     */
    fun refreshUser(force: Boolean = false) {
        // A token read that throws reports the error and returns early, leaving the users, the
        // pending flag and the loaded flag unchanged.
        val payload = try {
            getIdentityTokenPayload?.invoke()
        } catch (e: Exception) {
            mutableErrors.value = e
            return
        }
        isRefreshPending = false
        val owner = payload?.let {
            // Missing names become empty. With only a first name Ada, the full name is Ada and the
            // initials are A.
            val first = it.firstName.orEmpty()
            val last = it.lastName.orEmpty()
            UserIdentityState(
                userId = IdentityUserId(it.subject),
                firstName = first,
                fullName = listOf(first, last).filter { name -> name.isNotBlank() }.joinToString(" "),
                initials = listOf(first, last).mapNotNull { name -> name.firstOrNull()?.uppercaseChar() }.joinToString(""),
            )
        }
        // Of the old list, only an entry with the owner's id survives, keeping its earlier names
        // and selection mark. Related users drop out until the reload below.
        val kept = mutableUsers.value.orEmpty().filter { owner != null && it.userId == owner.userId }
        // With no payload the list is emptied, which makes userState null and isLoggedIn false.
        setUsers(if (owner == null) emptyList() else kept.ifEmpty { listOf(owner) })
        mutableUserLoaded.value = true
        // Set on every refresh; it is true only for refreshUsers and an explicit force.
        mutableRefresh.value = force
        val repository = userIdentityRepository ?: return
        // Related users load only for a signed-in owner, and only when a repository was given.
        if (owner != null) viewModelScope.launch {
            // The owner's family members, as the identity gateway lists them (kept after the first load).
            val related = try {
                // A null source leaves the choice between cache and gateway to the repository.
                repository.getUserIdentityList(null)
            } catch (e: Exception) {
                mutableErrors.value = e
                return@launch
            }
            // The owner is always first, which markSelected and setUsers rely on for their
            // fallback.
            setUsers(listOf(owner) + related.map { it.toUserIdentityState() })
            // Applies the stored selection to the rebuilt list. A stored id that is not in the
            // list falls back to the owner.
            markSelected(repository.getUserIdentity()?.userId)
        }
    }

    private fun UserIdentityInfo.ProfileData.toUserIdentityState(): UserIdentityState {
        // The name is split on single spaces: Ada King Lovelace gives the initials AKL and, when
        // no first name is given, the first name Ada. An empty name gives empty initials.
        val name = displayName.orEmpty()
        return UserIdentityState(
            userId = userId,
            firstName = firstName ?: name.substringBefore(' '),
            fullName = name,
            initials = name.split(' ').mapNotNull { it.firstOrNull()?.uppercaseChar() }.joinToString(""),
            profileImageUrl = avatarUrl,
            isRelated = true,
        )
    }

    /**
     * Same as refreshUser with force set, so the refresh LiveData emits true.
     */
    fun refreshUsers() = refreshUser(true)

    /** Records a tap on the user selection popup of the [screenId] screen. */
    fun trackPopupClick(screenId: String, eventName: String) {
        // The event name comes from the caller; the properties are the region and a fixed tap
        // action.
        AnalyticsTracker.getInstance().trackEvent(eventName, mapOf("region" to screenId, "action" to "tap"))
    }

    /**
     * Same as a refresh without force.
     */
    fun initialize() = refreshUser()

    /** Records that the user selection of the [screenId] screen was opened for [type]. */
    fun trackUserSelectionOpened(screenId: String, type: selection.UserSelectionType) {
        // The type's value string is sent as the type property.
        AnalyticsTracker.getInstance().trackEvent("user-selection-opened", mapOf("region" to screenId, "type" to type.value))
    }

    /** Records that the profile switcher of the [region] screen was shown; [category] names which one. */
    fun trackProfileSwitcherImpression(region: String, category: String) {
        AnalyticsTracker.getInstance().trackEvent("profile-switcher-impression", mapOf("region" to region, "category" to category))
    }
}
