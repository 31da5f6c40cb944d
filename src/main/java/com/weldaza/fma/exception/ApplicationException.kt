package com.weldaza.fma.exception

/**
 * An error whose message is meant to be shown to the user as is.
 *
 * @property errorMessage the text to show
 * @property errorCode the server's error code, when the error came from a reply
 * @property errorTitle the title to show with the message, when there is one
 */
class ApplicationException @JvmOverloads constructor(
    val errorMessage: String?,
    cause: Throwable? = null,
    val errorCode: String? = null,
    val errorTitle: String? = null,
) : Exception(errorMessage, cause)
