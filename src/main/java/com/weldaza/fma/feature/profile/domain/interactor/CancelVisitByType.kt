/*
 * Sends a visit cancellation down one of two flows chosen by its program type: class and
 * enrollment visits go to cancelClass with the visit mapped by toFailedReport, and appointments go
 * to cancelAppointment mapped by toErrorReport. A null visit throws IllegalArgumentException.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import com.weldaza.fma.core.domain.FlowUseCase
import com.weldaza.fma.core.domain.VisitEntity
import com.mindbodyonline.domain.ProgramType
import kotlinx.coroutines.flow.Flow
import app.mapper2.toErrorReport
import app.mapper2.toFailedReport

class CancelVisitByType(
    private val cancelClass: CancelClass,
    private val cancelAppointment: CancelAppointmentFlow,
) : FlowUseCase<VisitEntity, Boolean> {

    private fun VisitEntity.flowForAppointment(): Flow<Boolean> =
        cancelAppointment.invoke(toErrorReport())

    private fun VisitEntity.flowForClass(): Flow<Boolean> =
        cancelClass.invoke(toFailedReport())

    override operator fun invoke(params: VisitEntity?): Flow<Boolean> {
        if (params == null) throw IllegalArgumentException()
        return when (params.programType) {
            // Enrollment visits share the class path, so they are cancelled through cancelClass.
            ProgramType.CLASS, ProgramType.ENROLLMENT -> params.flowForClass()
            ProgramType.APPOINTMENT -> params.flowForAppointment()
            else -> TODO()
        }
    }
}
