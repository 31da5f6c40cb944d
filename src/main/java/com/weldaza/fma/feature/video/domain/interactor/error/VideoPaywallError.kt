package com.weldaza.fma.feature.video.domain.interactor.error

/** The studio's videos need a purchase the user doesn't hold (the video API refused with 402/403). */
class VideoPaywallError(cause: Throwable? = null) : Exception("Videos need a purchase", cause)
