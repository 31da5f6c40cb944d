/*
 * Holds the current session in process-wide fields. initialize records the app id, a new random
 * session id and its start time, and copies the id and time into the global preferences file.
 * getSessionId makes a session on demand if initialize was not called.
 */
package com.weldaza.fma.util

import android.content.Context
import java.util.UUID

/**
 * The app's launch session: started by the launcher activity with the app (brand) id; every start
 * gets a new session id, which analytics use to group the events of one launch.
 */
object SessionManager {

    private var sessionId: String? = null
    private var appId: Int = 0
    private var startedAt: Long = 0L

    @JvmStatic
    fun initialize(context: Context, appId: Int) {
        this.appId = appId
        sessionId = UUID.randomUUID().toString()
        startedAt = System.currentTimeMillis()
        context.applicationContext.getSharedPreferences(PreferenceWriter.PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_LAST_SESSION_ID, sessionId)
            .putLong(KEY_LAST_SESSION_START, startedAt)
            .apply()
    }

    /** The id of the running session; a session is started on first use if none was. */
    @JvmStatic
    fun getSessionId(): String = sessionId ?: UUID.randomUUID().toString().also {
        // A session made here keeps app id 0 and is not written to the preferences.
        sessionId = it
        startedAt = System.currentTimeMillis()
    }

    @JvmStatic
    fun getAppId(): Int = appId

    /**
     * Also true once getSessionId has made a session on demand.
     */
    @JvmStatic
    fun isInitialized(): Boolean = sessionId != null

    private const val KEY_LAST_SESSION_ID = "SessionManager.LAST_SESSION_ID"
    private const val KEY_LAST_SESSION_START = "SessionManager.LAST_SESSION_START"
}
