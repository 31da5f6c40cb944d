/*
 * Gives Appointment2 lists per string site id by suspend call or as a Flow, whose DataSource2
 * defaults to null.
 */
package app.data.repository

import com.weldaza.fma.core.domain.Appointment2
import kotlinx.coroutines.flow.Flow

interface SiteSettingsRepository {
    suspend fun getSiteSettings(siteId: String, source: DataSource2): List<Appointment2>
    fun getSiteSettingsFlow(siteId: String, source: DataSource2? = null): Flow<List<Appointment2>>
}
