/*
 * Picks which visits a list holds: all of them, past ones, or upcoming ones.
 */
package com.weldaza.fma.feature.profile.domain

/**
 * Which visits a list shows: past ones, coming ones, or both.
 */
enum class VisitEntityDirection {
    ALL,
    PREVIOUS,
    UPCOMING
}
