/*
 * Resolves whose identity id the app acts for, in three forms: a suspend call, a flow, and a plain
 * call for Java. All three follow one rule: the repository's stored identity wins, and the
 * session's signed-in user is the fallback.
 */
package com.weldaza.fma.feature.familyaccounts.domain.interactor

import app.data.repository.UserIdentityRepository
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import com.weldaza.fma.feature.book.data.ClassBookingSession
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The identity user the app acts for: the family member selected (the user identity repository's),
 * else the signed-in user. Null when nobody is signed in.
 */
class GetSelectedIdentityUserId(
    private val session: ClassBookingSession,
    private val userIdentityRepository: UserIdentityRepository,
) : UseCase2<Unit, IdentityUserId?> {

    /**
     * Nothing underneath suspends: both reads are synchronous, and the params are ignored.
     */
    override suspend fun invoke(params: Unit?): IdentityUserId? = selected()

    /** The selected user now and at each later selection. */
    fun observe(): Flow<IdentityUserId?> = userIdentityRepository.getUserIdentityFlow().map { it?.userId ?: owner() }

    private fun selected(): IdentityUserId? = userIdentityRepository.getUserIdentity()?.userId ?: owner()

    /**
     * The session's raw id is wrapped in IdentityUserId. A null session id gives null rather than
     * an empty id.
     */
    private fun owner(): IdentityUserId? = session.userIdOrNull()?.let(::IdentityUserId)

    /**
     * The selected user now, for Java callers (they call it `execute()`; Kotlin callers keep the
     * suspending [execute]).
     */
    @JvmName("execute")
    fun selectedUser(): Selected = Selected(selected()?.value)

    /** The selected user: [userId] is its identity user id, null when nobody is signed in. */
    class Selected(val userId: String?)
}
