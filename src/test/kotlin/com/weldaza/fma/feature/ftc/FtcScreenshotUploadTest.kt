/*
 * Walks the app's own screens with testsupport helpers. The test then inspects what the
 * StudioServer recorded in studio.ftc.uploads and studio.purchases. The first test needs a
 * declined tap before the paid one, and the card charges are approved in between. The second test
 * calls FTCContractScreenshotManager.confirmUpload directly for an order that has no upload.
 * Teardown closes screens before stopping the server.
 */
package com.weldaza.fma.feature.ftc

import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import backend.StudioServer
import backend.approveSalesCardCharges
import com.weldaza.fma.R
import java.io.ByteArrayInputStream
import java.util.zip.ZipInputStream
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import testsupport.idleUntil
import testsupport.logInSeededClient
import testsupport.openMainTabs
import testsupport.closeScreens
import testsupport.openMonthlyUnlimited
import testsupport.continueToCheckout

/**
 * The FTC contract audit as a client buys a contract through its screens (Buy -> contracts -> a contract, its
 * terms and signature, its checkout paid with the card on file). In native graphics the screens draw into the
 * audit's bitmaps: the contract details and the cart screen go up as one zip to the pre-signed URL the backend
 * stand-in hands out for the buyer (at each Buy tap, a declined one too), and the completed sale's order confirms
 * them. This class runs in a JVM of its own (the pom's isolated-tests execution), so native graphics touch no other
 * test.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h1200dp")
class FtcScreenshotUploadTest {

    private lateinit var server: StudioServer

    @Before
    fun startServer() {
        server = StudioServer.start().pointAppHere()
    }

    @After
    fun stop() {
        closeScreens()
        server.stop()
    }

    /**
     * Looked up from Koin on each access.
     */
    private val manager: FTCContractScreenshotManager
        get() = KoinJavaComponent.get(FTCContractScreenshotManager::class.java)

    @Test
    fun aContractBoughtThroughItsScreensAfterADeclinedCardUploadsBothScreenshotsForTheBuyerAndConfirmsTheOrder() {
        server.openMainTabs()
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // Continue (the details screen is captured), agree to the terms, sign, and pay at the checkout.
        val pos = continueToCheckout(openMonthlyUnlimited())
        // The tap waits until the card on file is shown as the payment method.
        idleUntil { pos.findViewById<TextView>(R.id.text_payment_method)!!.text.isNotEmpty() }
        // The card is declined first: that Buy tap uploads the screenshots too, and the paid one uploads them again.
        pos.findViewById<View>(R.id.button_submit_order)!!.performClick()
        // The test waits for both the failure dialog and the first upload's bytes, since the
        // declined tap triggers both.
        idleUntil { pos.supportFragmentManager.findFragmentByTag("CHECKOUT_FAILURE_DIALOG_TAG") != null && server.studio.ftc.uploads.firstOrNull()?.bytes != null }
        (pos.supportFragmentManager.findFragmentByTag("CHECKOUT_FAILURE_DIALOG_TAG") as androidx.fragment.app.DialogFragment).dismiss()
        // From here the server accepts card charges, so the second tap completes the sale.
        server.studio.approveSalesCardCharges()
        pos.findViewById<View>(R.id.button_submit_order)!!.performClick()
        // The checkout screen finishing is taken as the sign that the sale went through.
        idleUntil { pos.isFinishing }

        // The last upload is the one from the paid tap.
        val upload = server.studio.ftc.uploads.last()
        idleUntil { upload.bytes != null }
        // The bytes and the order id are awaited separately; the order id is filled in by the
        // later confirmation.
        idleUntil { upload.orderId != null }
        assertEquals("application/zip", upload.contentType)
        // Lists each zip entry's name with its size; readBytes reads only up to the end of the
        // current entry.
        val entries = ZipInputStream(ByteArrayInputStream(upload.bytes!!)).use { zip ->
            generateSequence { zip.nextEntry }.map { it.name to zip.readBytes().size }.toList()
        }
        // Entry order is checked too: cart_screen.png comes before contract_details.png.
        assertEquals(listOf("cart_screen.png", "contract_details.png"), entries.map { it.first })
        assertTrue(entries.all { it.second > 0 })
        // For the client who bought, and confirmed with the order of the sale.
        assertEquals(server.studio.seed.client.sourceId.toString(), upload.userId)
        assertEquals(server.studio.purchases.last().transactionId.toString(), upload.orderId)
        // Confirmed screenshots are not kept on the device.
        idleUntil { !context.cacheDir.resolve("ftc/${upload.contractId}").exists() }
    }

    @Test
    fun anOrderWithoutUploadedScreenshotsIsNotConfirmed() = runBlocking {
        server.logInSeededClient()
        try {
            // Confirms an order nobody uploaded for; the server must answer with an error whose
            // message contains 404.
            manager.confirmUpload("5001", "pkg-9", "user-77", "cart-2", "order-32")
            // Reached only if confirmUpload returned normally. The AssertionError from fail is not
            // an IOException, so the catch below does not swallow it.
            fail("Confirmed screenshots that were never uploaded")
        } catch (e: java.io.IOException) {
            assertTrue(e.message!!.contains("404"))
        }
    }
}
