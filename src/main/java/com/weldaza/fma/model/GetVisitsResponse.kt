/*
 * Adds the visit list to the shared response base, empty by default, and a date comparator that
 * Java code can call statically and pass to a sort.
 */
package com.weldaza.fma.model

/**
 * The client's visits as the server sends them for a schedule request.
 */
class GetVisitsResponse(
    val visits: List<Visit> = emptyList(),
) : BaseLorreNorResponse() {

    companion object {
        /** Orders visits by start, earliest first; a visit without a start comes last. */
        @JvmStatic
        fun getVisitComparatorByDate(): Comparator<Visit> =
            compareBy(nullsLast()) { visit: Visit -> visit.startDateTime }
    }
}
