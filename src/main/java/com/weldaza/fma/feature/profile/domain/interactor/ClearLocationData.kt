package com.weldaza.fma.feature.profile.domain.interactor

/**
 * Forgets the data kept for the studio the user leaves when picking another one.
 */
class ClearLocationData
