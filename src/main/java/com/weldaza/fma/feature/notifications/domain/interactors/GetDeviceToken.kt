package com.weldaza.fma.feature.notifications.domain.interactors

import android.content.Context
import com.weldaza.fma.util.PreferenceWriter
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * The token the push service gave this device, as kept in the global preferences under
 * [KEY_DEVICE_TOKEN]; null when the device has none.
 */
class GetDeviceToken(private val context: Context) {

    operator fun invoke(): Flow<String?> = flow {
        emit(
            context.getSharedPreferences(PreferenceWriter.PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_DEVICE_TOKEN, null)
        )
    }

    companion object {
        const val KEY_DEVICE_TOKEN = "deviceToken"
    }
}
