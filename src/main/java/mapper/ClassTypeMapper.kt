package mapper

import com.weldaza.fma.core.domain.ClassEntity
import com.weldaza.fma.feature.book.data.ScheduleClassMapper
import model.ScheduleClass
import java.time.ZoneId

/**
 * Maps a class the Connect class service answers with to the domain's class.
 */
object ClassTypeMapper {

    /** [item] at site [siteId] (0 when unknown), its times read in [zone] unless it names its own. */
    fun toClassEntity(item: ScheduleClass, siteId: Int = 0, zone: ZoneId = ZoneId.systemDefault()): ClassEntity =
        ScheduleClassMapper.toClassEntity(item, siteId, zone)
}
