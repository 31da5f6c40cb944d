/*
 * Maps a ProgramType to the matching ReviewTypeEntity for class, appointment and enrollment. Any
 * other program type throws UnsupportedOperationException, so callers must only pass those three.
 */
package app.mapper

import com.weldaza.fma.core.domain.ReviewTypeEntity
import com.mindbodyonline.domain.ProgramType

fun ProgramType.toReviewType(): ReviewTypeEntity {
    return when (this) {
        ProgramType.CLASS -> ReviewTypeEntity.CLASS
        ProgramType.APPOINTMENT -> ReviewTypeEntity.APPOINTMENT
        ProgramType.ENROLLMENT -> ReviewTypeEntity.ENROLLMENT
        else -> throw UnsupportedOperationException("Unsupported program Type")
    }
}
