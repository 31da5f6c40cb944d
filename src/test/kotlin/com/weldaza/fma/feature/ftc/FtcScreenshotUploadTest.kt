package com.weldaza.fma.feature.ftc

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.data.repository.AuthTokenManager
import backend.StudioServer
import com.weldaza.fma.feature.ftc.data.FTCScreenShotSource
import app.params.ClassSummary
import java.io.ByteArrayInputStream
import java.util.zip.ZipInputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Shadows.shadowOf

/**
 * The FTC contract audit as the app wires it (Koin's screenshot manager over the app's API): the
 * contract screens' screenshots go up as one zip to the pre-signed URL the backend stand-in hands out,
 * and the order confirms them.
 */
@RunWith(AndroidJUnit4::class)
class FtcScreenshotUploadTest {

    private lateinit var server: StudioServer

    @Before
    fun signIn() {
        server = StudioServer.start().pointAppHere()
        val tokens = KoinJavaComponent.get<AuthTokenManager>(AuthTokenManager::class.java)
        val signIn = CoroutineScope(Dispatchers.IO).async {
            tokens.login(ClassSummary(code = server.username, description = server.password, timestamp = 0L))
        }
        while (!signIn.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        signIn.getCompletionExceptionOrNull()?.let { throw it }
    }

    @After
    fun stop() = server.stop()

    private val manager: FTCContractScreenshotManager
        get() = KoinJavaComponent.get(FTCContractScreenshotManager::class.java)

    private fun screen(color: Int) = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }

    @Test
    fun contractScreenshotsAreZippedUploadedAndConfirmedWithTheOrder() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        manager.saveScreenshot(screen(Color.WHITE), context, "pkg-9", FTCScreenShotSource.CONTRACT_DETAILS, null)
        manager.uploadScreenshot(screen(Color.BLUE), context, "5001", "pkg-9", "cart-1", "user-77", FTCScreenShotSource.CART_SCREEN).join()

        val upload = server.studio.ftc.uploads.single()
        assertEquals("application/zip", upload.contentType)
        val entries = ZipInputStream(ByteArrayInputStream(upload.bytes!!)).use { zip ->
            generateSequence { zip.nextEntry }.map { it.name to zip.readBytes().size }.toList()
        }
        assertEquals(listOf("cart_screen.png", "contract_details.png"), entries.map { it.first })
        assertTrue(entries.all { it.second > 0 })
        // Uploaded screenshots are not kept on the device.
        assertFalse(context.cacheDir.resolve("ftc/pkg-9").exists())

        assertTrue(manager.confirmUpload("5001", "pkg-9", "user-77", "cart-1", "order-31"))
        assertEquals("order-31", upload.orderId)
    }

    @Test
    fun anOrderWithoutUploadedScreenshotsIsNotConfirmed() = runBlocking {
        try {
            manager.confirmUpload("5001", "pkg-9", "user-77", "cart-2", "order-32")
            fail("Confirmed screenshots that were never uploaded")
        } catch (e: java.io.IOException) {
            assertTrue(e.message!!.contains("404"))
        }
    }
}
