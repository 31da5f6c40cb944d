/*
 * Models how many reservations to show as two singleton cases plus one case that holds an explicit
 * count.
 */
package com.weldaza.fma.core.domain

/**
 * How many reservations the video tab shows: none beyond the default, all of them, or a fixed
 * number.
 */
sealed class ReservationPolicy {
    object Default : ReservationPolicy() {
        /**
         * Overridden so the object prints its bare name, not the default class-and-hash text.
         */
        override fun toString(): String = "Default"
    }

    object AllReservations : ReservationPolicy() {
        override fun toString(): String = "AllReservations"
    }

    data class LimitedReservations(val value: Long) : ReservationPolicy()
}
