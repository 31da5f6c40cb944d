package schedule

/** The schedule cache that BookModuleDefinition registers, over the schedule data source. */
class ScheduleCache(
    @Suppress("unused") private val dataSource: ScheduleDataSource,
)
