/*
 * Fetches staff members from the appointment service, maps each response to the domain StaffMember
 * and records every mapped member in one shared in-memory map. Both list reads fill the map and
 * turn any exception into AppointmentResult.Failure. getStaffProfile looks in the map first only
 * when the caller's source allows it, and it lets errors propagate to the caller.
 */
package com.weldaza.fma.feature.staff.data

import app.data.repository.AppointmentRepository
import app.data.repository.DataSource2
import app.mapper.toDomainStaff
import appointmentservices.AppointmentRestService
import com.weldaza.fma.core.domain.StaffMember
import result.AppointmentResult
import java.util.concurrent.ConcurrentHashMap

/**
 * Staff from the site's appointment API. Staff members read once are kept by site and id, so a
 * local read (or a cache policy that does not skip the cache) answers from memory when it can.
 */
class StaffRepositoryImpl(
    private val appointmentRestService: AppointmentRestService,
) : AppointmentRepository {

    /**
     * Concurrent, since the suspend reads may run on several threads at once; entries are never
     * removed, so a later read of the same member overwrites the earlier one.
     */
    private val cache = ConcurrentHashMap<String, StaffMember>()

    /**
     * Example: site "s1" and staff 7 give "s1|7", so the same staff id on different sites stays
     * apart.
     */
    private fun key(siteId: String, staffId: Long) = "$siteId|$staffId"

    /**
     * A null source, or a cache policy with skipCaching set, always goes to the network.
     */
    private fun usesCache(source: DataSource2?) =
        source is DataSource2.LocalSource || (source is DataSource2.CachePolicy && !source.skipCaching)

    private fun remember(siteId: String, staff: List<StaffMember>) =
        staff.onEach { cache[key(siteId, it.id)] = it }

    override suspend fun getPagedItems(siteId: String, pageSize: Int, source: DataSource2?): AppointmentResult =
        try {
            AppointmentResult.Success(
                remember(siteId, appointmentRestService.getStaffPage(siteId, pageSize).map { it.toDomainStaff() })
            )
        } catch (e: Exception) {
            // Only the exception's message is passed on, and it may be null.
            AppointmentResult.Failure(e.message)
        }

    /**
     * The numeric site id is turned into a string, so these members land under the same keys that
     * getStaffProfile looks up.
     */
    override suspend fun getAppointmentSlots(siteId: Long, locationId: Long, appointmentTypeId: Int): AppointmentResult =
        try {
            AppointmentResult.Success(
                remember(
                    siteId.toString(),
                    appointmentRestService.getStaffForSessionType(siteId, locationId, appointmentTypeId)
                        .map { it.toDomainStaff() }
                )
            )
        } catch (e: Exception) {
            AppointmentResult.Failure(e.message)
        }

    override suspend fun getStaffProfile(staffId: Long, siteId: String, source: DataSource2?): StaffMember {
        // A miss falls through to the network read, and its result is stored for the next lookup.
        if (usesCache(source)) cache[key(siteId, staffId)]?.let { return it }
        return appointmentRestService.getStaff(siteId, staffId).toDomainStaff()
            .also { cache[key(siteId, staffId)] = it }
    }
}
