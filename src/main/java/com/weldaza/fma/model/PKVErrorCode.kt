/*
 * Wraps one perks error and maps its string code onto a known enum entry by exact, case-sensitive
 * match.
 */
package com.weldaza.fma.model

/** An error the perks program answers with: its code and a message to show. */
class PKVErrorCode(
    val code: String?,
    val message: String?,
) {
    /** The known kind of [code]; any other code is [PKVErrorCodes.PKVUnknownError]. */
    val codeType: PKVErrorCodes
        get() = PKVErrorCodes.values().firstOrNull { it.code == code } ?: PKVErrorCodes.PKVUnknownError

    enum class PKVErrorCodes(val code: String?) {
        PKVNotEnoughPointsError("NotEnoughPoints"),
        PKVAlreadySubscribedError("AlreadySubscribed"),
        /**
         * A null code matches this entry directly, since its own code is null.
         */
        PKVUnknownError(null),
    }
}
