package com.weldaza.fma.feature.profile.domain

/** Whether a client is signed in. */
enum class LoginStatus { AUTHENTICATED, UNAUTHENTICATED }
