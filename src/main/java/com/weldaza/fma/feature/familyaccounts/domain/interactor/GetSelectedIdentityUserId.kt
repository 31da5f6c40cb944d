package com.weldaza.fma.feature.familyaccounts.domain.interactor

import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import com.weldaza.fma.feature.book.data.ClassBookingSession

/**
 * The identity user the app acts for: the signed-in user (this build has no related-user
 * selection). Null when nobody is signed in.
 */
class GetSelectedIdentityUserId(
    private val session: ClassBookingSession,
) : UseCase2<Unit, IdentityUserId?> {

    override suspend fun invoke(params: Unit?): IdentityUserId? = session.userIdOrNull()?.let(::IdentityUserId)

    /**
     * The selected user now, for Java callers (they call it `execute()`; Kotlin callers keep the
     * suspending [execute]).
     */
    @JvmName("execute")
    fun selectedUser(): Selected = Selected(session.userIdOrNull())

    /** The selected user: [userId] is its identity user id, null when nobody is signed in. */
    class Selected(val userId: String?)
}
