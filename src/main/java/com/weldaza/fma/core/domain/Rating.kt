package com.weldaza.fma.core.domain

/** A client's review as the review screens name it; the same thing as [Review]. */
typealias Rating = Review
