package com.weldaza.fma.feature.book.domain.interactor.error

import com.weldaza.fma.core.data.remote.model.ResponseError

/** The server refused the check-in because it is outside the class's sign-in window (error 622). */
class OutsideSignInWindowException(
    val error: ResponseError,
    cause: Throwable? = null,
) : Exception(error.message, cause)
