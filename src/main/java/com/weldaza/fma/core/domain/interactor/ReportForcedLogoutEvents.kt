/*
 * Starts a collection of session events on the main dispatcher, drops user-initiated logouts and
 * reports every other one as a built logout event.
 */
package com.weldaza.fma.core.domain.interactor

import app.data.repository.SessionManager
import app.mapper2.buildLogoutEvent
import logging.LogoutEventReporter
import com.weldaza.fma.core.domain.UseCase
import com.weldaza.fma.core.functional.DispatcherProvider
import com.weldaza.fma.feature.profile.domain.param.LogoutReason
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class ReportForcedLogoutEvents(
    private val userLogoutReportingService: SessionManager,
    private val dispatcherProvider: DispatcherProvider,
    private val mainCoroutineScope: CoroutineScope = MainScope()
) : UseCase<Unit, Unit> {

    override fun invoke(params: Unit?) {
        // Each invoke launches another collector in this scope, so two calls would report each
        // forced logout twice; a collector lasts while the flow emits and the scope is active.
        mainCoroutineScope.launch(dispatcherProvider.main) {
            userLogoutReportingService.getSessionEvents()
                .filter { it.reason != LogoutReason.UserInitiated }
                .map { it.buildLogoutEvent() }
                .collect { LogoutEventReporter.report(it) }
        }
    }
}
