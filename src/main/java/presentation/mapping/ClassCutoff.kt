package presentation.mapping

import com.weldaza.fma.core.domain.ClassEntity

/**
 * True while the class can still be booked, i.e. before its booking cutoff (60 minutes before a
 * timed class starts; an undated class never reaches it). The link to a class held online is only
 * shown from the cutoff on.
 */
fun ClassEntity.isBeforeCutoff(): Boolean = isBookable()
