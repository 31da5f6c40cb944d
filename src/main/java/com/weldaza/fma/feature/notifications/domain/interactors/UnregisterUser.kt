/*
 * Unregisters the stored mobile user for a gym from push notifications. It resolves the gym id,
 * from the parameter or else the selected gym, and builds the MPNS preference file name from it.
 * It then reads the mobile user id stored under that name and asks the repository to delete that
 * user, clearing the stored id only when the delete succeeds. A missing name, a guest or an
 * unavailable user all end as Skipped rather than Error.
 */
package com.weldaza.fma.feature.notifications.domain.interactors

import notificationmodel.DeleteResult
import usecaseresult.UseCaseResult
import androidx.compose.runtime.internal.StabilityInferred
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedGymId
import com.weldaza.fma.feature.notifications.data.PushNotificationRepository
import com.weldaza.fma.feature.notifications.domain.interactors.sharedPrefs.ClearMobileUserId
import com.weldaza.fma.feature.notifications.domain.interactors.sharedPrefs.GetMobileUserId
import com.weldaza.fma.feature.notifications.domain.interactors.sharedPrefs.GetMpnsSharedPrefName
import com.weldaza.fma.feature.notifications.domain.interactors.sharedPrefs.MobileUserResult

@StabilityInferred(0)
class UnregisterUser(
    private val getSelectedGymId: GetSelectedGymId,
    private val getMpnsSharedPrefName: GetMpnsSharedPrefName,
    private val getMobileUserId: GetMobileUserId,
    private val clearMobileUserId: ClearMobileUserId,
    private val pushNotificationRepository: PushNotificationRepository
) : UseCase2<Long?, UseCaseResult> {

    override suspend operator fun invoke(params: Long?): UseCaseResult {
        val entityId = params ?: getSelectedGymId.getSelectedGymId()
        // A null name comes back when the user's business link has no non-empty client id, so
        // there is nothing to unregister.
        val sharedPrefName = getMpnsSharedPrefName.invoke(entityId)
            ?: return UseCaseResult.Skipped

        when (val result = getMobileUserId.invoke(sharedPrefName)) {
            is MobileUserResult.Found -> {
                // Any delete result other than Success, whatever its kind, is reported as the same
                // generic Error.
                when (pushNotificationRepository.deleteUser(result.mobileUserId)) {
                    is DeleteResult.Success -> {
                        // The local id is cleared only after the remote delete succeeds, so a
                        // failed delete leaves it stored.
                        clearMobileUserId.invoke(sharedPrefName)
                        return UseCaseResult.Success
                    }
                    else -> {
                        return UseCaseResult.Error("Deleting user failed")
                    }
                }
            }

            MobileUserResult.Guest, MobileUserResult.Unavailable -> return UseCaseResult.Skipped
        }
    }

}
