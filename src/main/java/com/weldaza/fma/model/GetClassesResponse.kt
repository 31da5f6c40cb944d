/*
 * Gives class lists one date comparator; @JvmStatic lets Java code call it as a plain static
 * method and pass it to a sort.
 */
package com.weldaza.fma.model

/**
 * The classes the server sends for a class request; here the order they are shown in.
 */
class GetClassesResponse : BaseLorreNorResponse() {

    companion object {
        /** Orders classes by start, earliest first; a class without a start comes last. */
        @JvmStatic
        fun getClassDataComparatorByDate(): Comparator<ClassData> =
            compareBy(nullsLast()) { classData: ClassData -> classData.startDateTime }
    }
}
