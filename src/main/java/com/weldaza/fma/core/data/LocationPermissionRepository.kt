package com.weldaza.fma.core.data

import android.content.Context
import app.data.repository.PermissionRepository
import com.weldaza.fma.util.LocationPermissionChecker

/** The app's location permission, as LocationEnabledCheck asks for it. */
class LocationPermissionRepository(private val context: Context) : PermissionRepository {
    override suspend fun hasPermission(): Boolean = LocationPermissionChecker.hasLocationPermission(context)
}
