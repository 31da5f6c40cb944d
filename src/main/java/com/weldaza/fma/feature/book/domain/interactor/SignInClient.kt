/*
 * invoke rejects a null request. With the location-gating flag on, it resolves the radius and
 * active gym, then has distanceToGym check permissions and measure from the last GPS fix before
 * any network call. Next come the visit update and the clearing of cached gyms. Any HttpException
 * is translated into domain exceptions from its status code and JSON error body.
 */
package com.weldaza.fma.feature.book.domain.interactor

import android.annotation.SuppressLint
import android.content.Context
import android.location.LocationManager
import credentials.CredentialsManager
import app.data.repository.GymRepository
import app.data.repository.VisitRepository
import request.SignInRequest
import app.responses.toHttpException
import com.weldaza.fma.core.data.remote.model.Gym
import com.weldaza.fma.core.data.remote.model.ResponseError
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.core.flags.DevelopmentFlags
import com.weldaza.fma.exception.ApplicationException
import com.weldaza.fma.feature.book.domain.interactor.error.CheckLocationException
import com.weldaza.fma.feature.book.domain.interactor.error.LocationPermissionsNotEnabledException
import com.weldaza.fma.feature.book.domain.interactor.error.OutsideCheckInRadiusException
import com.weldaza.fma.feature.book.domain.interactor.error.OutsideSignInWindowException
import com.weldaza.fma.feature.book.domain.interactor.error.PreciseLocationPermissionsNotEnabledException
import com.weldaza.fma.feature.location.util.distanceMeters
import com.weldaza.fma.util.LocationPermissionChecker
import com.google.gson.Gson
import retrofit2.HttpException

/**
 * Checks the client in to a visit at a studio (the repository's cancelVisit is that visit update),
 * optionally gated on the device being within the gym's self check-in radius.
 */
class SignInClient(
    private val userVisitsRepository: VisitRepository,
    private val homeModuleRepo: GymRepository,
    private val gson: Gson,
    private val credentialsManager: CredentialsManager,
    private val context: Context,
) : UseCase2<SignInRequest?, Unit> {

    private companion object

    /**
     * Resolved once when the use case is built, so every distance check reuses the same manager
     * from the injected context.
     */
    private val locationManager =
        context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    @SuppressLint("MissingPermission")
    private fun distanceToGym(gym: Gym): Float {
        // Lacking location permission throws the general exception; having it without precise
        // permission throws the precise-permission exception.
        if (!LocationPermissionChecker.hasLocationPermission(context)) {
            throw LocationPermissionsNotEnabledException()
        } else if (!LocationPermissionChecker.hasPreciseLocationPermission(context)) {
            throw PreciseLocationPermissionsNotEnabledException()
        } else {
            val gpsError =
                "Gym location could not be found"
            // Both coordinates must be present before any location is read, and a missing one
            // fails with the same message as an unmatched gym.
            val longitude = gym.longitude ?: throw ApplicationException(gpsError)
            val latitude = gym.latitude ?: throw ApplicationException(gpsError)

            // Reads the cached GPS fix without requesting a new one, and a null fix ends in
            // CheckLocationException rather than a distance.
            val location =
                locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            return location?.distanceMeters(
                lat = latitude,
                long = longitude
            ) ?: throw CheckLocationException()
        }
    }

    override suspend fun invoke(param: SignInRequest?) {
        param ?: throw IllegalArgumentException()
        // When the flag is off, no distance check runs and the check-in goes straight through.
        if (DevelopmentFlags.LOCATION_GATED_CONSUMER_CHECK_IN.isEnabled) {
            // Maximum allowed distance for self check-in
            val maximumDistance =
                credentialsManager.getGymSettings()?.selfCheckInRadius?.toFloat() ?: 25f
            // Find the gym matching the requested studio
            val currentGym = listOfNotNull(credentialsManager.getActiveGym()).find {
                // Only the single active gym is searched, and its studioId is compared as text, so
                // active gym 42 matches request studioId "42"; anything else fails the check-in.
                it.studioId.toString() == param.studioId
            } ?: throw ApplicationException("Gym location could not be found")

            // The comparison is strict, and the limit is 25 when settings or the radius are
            // missing: at 25, a distance of 25.0 passes while 25.1 throws.
            if (distanceToGym(currentGym) > maximumDistance) {
                throw OutsideCheckInRadiusException()
            }
        }

        // Only HttpException is translated here, and other failures from either call propagate
        // unchanged.
        try {
            userVisitsRepository.cancelVisit(param.studioId, param.visitId)
            // Cached gyms are cleared only after a successful check-in, so a failed call leaves them
            // intact.
            homeModuleRepo.clearGyms()
        } catch (err: HttpException) {
            // When there is no response, the trailing elvis converts a null body using the
            // exception's own status code.
            throw err.response()?.let { response ->
                val error = response.errorBody()

                // Only 4xx responses are inspected for a structured error, and any other status is
                // converted straight from the body.
                when (val code = response.code()) {
                    in 400..499 -> {
                        // A missing content type stringifies to "null" and so takes the non-JSON
                        // branch.
                        if (error?.contentType().toString().contains("json")) {
                            // The body text is parsed with Gson into ResponseError, and a null
                            // body or null parse result falls back to the HTTP conversion.
                            error?.string()
                                ?.let { gson.fromJson(it, ResponseError::class.java) }
                                ?.let { apiErrors ->

                                    // 622 is reported when signing in outside the allowed window
                                    if (apiErrors.errorCode == 622) {
                                        OutsideSignInWindowException(apiErrors, err)
                                    } else {
                                        // Any other API error code keeps the server message and
                                        // carries the numeric code as text, so code 610 becomes
                                        // "610".
                                        ApplicationException(
                                            apiErrors.message,
                                            err,
                                            apiErrors.errorCode.toString(),
                                            apiErrors.message
                                        )
                                    }
                                }
                                ?: error.toHttpException(code)
                        } else {
                            // A 4xx with a non-JSON body is converted directly with its status
                            // code.
                            error.toHttpException(code)
                        }
                    }

                    else -> error.toHttpException(code)
                }
            } ?: err.response()?.errorBody().toHttpException(err.code())
        }

    }
}
