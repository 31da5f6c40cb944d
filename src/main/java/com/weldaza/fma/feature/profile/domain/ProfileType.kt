package com.weldaza.fma.feature.profile.domain

/**
 * Whose profile is edited: the signed-in custodian's own, or a dependent's (a family member the
 * custodian acts for).
 */
enum class ProfileType { CUSTODIAN, DEPENDENT }
