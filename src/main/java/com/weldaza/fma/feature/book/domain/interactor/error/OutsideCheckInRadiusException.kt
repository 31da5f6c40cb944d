package com.weldaza.fma.feature.book.domain.interactor.error

/** The device is farther from the gym than its self check-in radius allows. */
class OutsideCheckInRadiusException : Exception("Outside the gym's check-in radius")
