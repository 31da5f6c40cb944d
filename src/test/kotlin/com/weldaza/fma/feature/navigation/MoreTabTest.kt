package com.weldaza.fma.feature.navigation

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.data.repository.AuthTokenManager
import backend.StudioServer
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.weldaza.fma.R
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import testsupport.idleUntil
import testsupport.openMainTabs

/**
 * The More tab as the signed-in client opens it from the main tabs: its rows end in "Sign out";
 * signing out there (confirmed in the dialog) ends the session and the rows offer sign-in again.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1200dp")
class MoreTabTest {

    private lateinit var server: StudioServer

    @Before
    fun startServer() {
        server = StudioServer.start().pointAppHere()
    }

    @After
    fun stopServer() = server.stop()

    @Test
    fun signingOutFromTheMoreTabReturnsToTheSignedOutRows() {
        val activity = server.openMainTabs()
        activity.requireViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_more

        idleUntil { row(activity, R.string.more_sign_out) != null }
        assertNotNull(row(activity, R.string.more_settings))

        row(activity, R.string.more_sign_out)!!.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        idleUntil { row(activity, R.string.more_sign_in) != null }
        assertNotNull(row(activity, R.string.more_create_account))
        assertNull(row(activity, R.string.more_sign_out))
        assertNull(GlobalContext.get().get<AuthTokenManager>().getAccessToken())
    }

    /** The More list's row titled with string [title], once it is laid out. */
    private fun row(activity: Activity, title: Int): View? {
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view) ?: return null
        val text = activity.getString(title)
        return (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { ((it as? ViewGroup)?.getChildAt(0) as? TextView)?.text?.toString() == text }
    }
}
