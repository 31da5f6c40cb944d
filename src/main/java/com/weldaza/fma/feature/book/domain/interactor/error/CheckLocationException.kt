package com.weldaza.fma.feature.book.domain.interactor.error

/** The device has no location fix, so the distance to the gym can't be checked. */
class CheckLocationException : Exception("The device location could not be found")
