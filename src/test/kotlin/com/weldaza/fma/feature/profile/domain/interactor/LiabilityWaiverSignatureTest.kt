/*
 * Exercises saving a liability waiver signature through the app's Koin-wired use case, against a
 * locally started studio server with the seeded client logged in. sign() passes a small white
 * bitmap to the use case on an IO coroutine and idles the main thread until it finishes.
 * serverWaiver() then reads the client's waiver record straight from the server, using the app's
 * stored access token. signatureFiles() lists the signature images left in the app's files
 * directory. Together they check both outcomes: Uploaded leaves no file behind, while Stored keeps
 * one file and the server still reports the waiver unsigned.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import backend.StudioServer
import com.mindbodyonline.android.auth.okhttp.domain.interactor.param.TokenStorage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import testsupport.idleUntil
import waiver.WaiverSaveResult
import java.net.HttpURLConnection
import java.net.URL
import testsupport.logInSeededClient
import testsupport.launch
import testsupport.closeScreens
import android.content.Intent
import android.net.Uri

/**
 * The liability waiver signature: uploaded for the client the studio knows, kept as a pending
 * change while the client has no profile at the studio yet.
 */
@RunWith(AndroidJUnit4::class)
class LiabilityWaiverSignatureTest {

    private lateinit var server: StudioServer
    /**
     * A getter, so every use reads the application context of the test that is currently running.
     */
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        server = StudioServer.start().pointAppHere()
        server.logInSeededClient()
    }

    @After
    fun tearDown() = server.stop()

    private fun sign(): WaiverSaveResult {
        // A 40 by 20 ARGB_8888 bitmap filled with white; only the presence of an image matters,
        // not its content.
        val bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        val call = CoroutineScope(Dispatchers.IO).async {
            GlobalContext.get().get<StoreOrUploadPendingLiabilityWaiverSignature>()(bitmap)
        }
        idleUntil { call.isCompleted }
        // getCompleted is valid only because idleUntil waited for completion; if the use case
        // failed, its exception is rethrown here.
        return call.getCompleted()
    }

    private fun serverWaiver(): JSONObject {
        val clientId = server.studio.seed.client.subscriberId
        // Builds the waiver path from site 5001 and the seeded subscriber id, so the server is
        // asked about the same client the app signed for.
        val connection = URL("${server.baseUrl}/sites/5001/clients/$clientId/liabilityWaiver").openConnection() as HttpURLConnection
        // The `!!` makes the request fail at once with a NullPointerException if token storage
        // holds no token.
        connection.setRequestProperty("Authorization", "Bearer " + GlobalContext.get().get<TokenStorage>().getToken()!!.accessToken)
        return JSONObject(connection.inputStream.bufferedReader().readText())
    }

    /**
     * orEmpty covers listFiles returning null. Only files whose names start with signature_ are
     * counted.
     */
    private fun signatureFiles() = app.filesDir.listFiles().orEmpty().filter { it.name.startsWith("signature_") }

    @Test
    fun theSignatureIsUploadedForTheStudiosClient() {
        assertEquals(WaiverSaveResult.Uploaded, sign())
        assertTrue(serverWaiver().getBoolean("Signed"))
        // The uploaded image is not kept on the device.
        assertEquals(emptyList<Any>(), signatureFiles())
    }

    @Test
    fun withoutAClientTheSignatureWaitsAsAPendingChange() {
        // A link to a site where the account has no business link (no client there yet) selects that site.
        launch(app, Intent(Intent.ACTION_VIEW, Uri.parse("bma1927://lorrenor.bma/siteId/5002/locationId/2/class/42")))
        // Closes the screens that the link opened, so the use case runs with that site selected
        // and no screen left on top.
        closeScreens()
        assertEquals(WaiverSaveResult.Stored, sign())
        assertTrue(!serverWaiver().getBoolean("Signed"))
        // The image stays on the device for the pending change.
        assertEquals(1, signatureFiles().size)
    }
}
