package com.weldaza.fma.core.domain

/** One page of a user's visits as the visits API lists them: [pages] holds the page's items. */
data class VisitPage<T>(val pages: List<T>)
