package schedule

import app.data.repository.ScheduleRepository

/** The schedule data source that BookModuleDefinition registers, over the schedule repository. */
class ScheduleDataSource(
    @Suppress("unused") private val scheduleRepository: ScheduleRepository,
)
