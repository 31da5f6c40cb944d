package com.weldaza.fma.core.domain

/** The suspending use case under the name some callers use; the same contract as [UseCase2]. */
typealias SuspendUseCase<P, R> = UseCase2<P, R>
