package com.weldaza.fma.feature.ftc

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import backend.StudioServer
import backend.approveSalesCardCharges
import com.weldaza.fma.R
import com.weldaza.fma.core.data.remote.model.AutopaysLabel
import com.weldaza.fma.core.domain.ServiceCategory2
import com.weldaza.fma.feature.buy.BuyServicesActivity
import com.weldaza.fma.views.ContractDetailsActivity
import com.weldaza.fma.views.POSCheckoutActivity
import java.io.ByteArrayInputStream
import java.util.zip.ZipInputStream
import kotlinx.coroutines.runBlocking
import mapper.CategoryMapper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import testsupport.idleUntil
import testsupport.logInSeededClient
import testsupport.openMainTabs
import testsupport.closeScreens

/**
 * The FTC contract audit as a client buys a contract through its screens (Buy -> contracts -> a contract, its
 * terms and signature, its checkout paid with the card on file). In native graphics the screens draw into the
 * audit's bitmaps: the contract details and the cart screen go up as one zip to the pre-signed URL the backend
 * stand-in hands out for the buyer, and the completed sale's order confirms them. This class runs in a JVM of
 * its own (the pom's isolated-tests execution), so native graphics touch no other test.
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

    private val manager: FTCContractScreenshotManager
        get() = KoinJavaComponent.get(FTCContractScreenshotManager::class.java)

    @Test
    fun aContractBoughtThroughItsScreensUploadsBothScreenshotsForTheBuyerAndConfirmsTheOrder() {
        server.openMainTabs()
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val buy = Intent(context, BuyServicesActivity::class.java)
            .putExtra("posServicesFragment_ARG_CATEGORY", CategoryMapper.map(ServiceCategory2.AutoPayCategory(1, 5001), context, AutopaysLabel.Contracts))
            .putExtra("posServicesFragment_ARG_REGION", "buy-categories")
        val buyActivity = Robolectric.buildActivity(BuyServicesActivity::class.java, buy).setup().get()
        val list = buyActivity.findViewById<RecyclerView>(android.R.id.list)!!
        idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        list.getChildAt(0).performClick()
        idleUntil { shadowOf(buyActivity).peekNextStartedActivity() != null }
        val details = Robolectric.buildActivity(ContractDetailsActivity::class.java, shadowOf(buyActivity).nextStartedActivity).setup().get()
        idleUntil { !details.progressDialog.isShowing }

        // Continue (the details screen is captured), agree to the terms, sign, and pay at the checkout.
        details.findViewById<View>(R.id.submit_button)!!.performClick()
        shadowOf(details).receiveResult(shadowOf(details).nextStartedActivity, Activity.RESULT_OK, null)
        shadowOf(details).receiveResult(shadowOf(details).nextStartedActivity, Activity.RESULT_OK, null)
        val pos = Robolectric.buildActivity(POSCheckoutActivity::class.java, shadowOf(details).nextStartedActivity).setup().get()
        idleUntil { pos.findViewById<TextView>(R.id.text_payment_method)!!.text.isNotEmpty() }
        server.studio.approveSalesCardCharges()
        pos.findViewById<View>(R.id.button_submit_order)!!.performClick()
        idleUntil { pos.isFinishing }

        val upload = server.studio.ftc.uploads.single()
        idleUntil { upload.bytes != null }
        idleUntil { upload.orderId != null }
        assertEquals("application/zip", upload.contentType)
        val entries = ZipInputStream(ByteArrayInputStream(upload.bytes!!)).use { zip ->
            generateSequence { zip.nextEntry }.map { it.name to zip.readBytes().size }.toList()
        }
        assertEquals(listOf("cart_screen.png", "contract_details.png"), entries.map { it.first })
        assertTrue(entries.all { it.second > 0 })
        // For the client who bought, and confirmed with the order of the sale.
        assertEquals(server.studio.seed.client.sourceId.toString(), upload.userId)
        assertEquals(server.studio.purchases.last().transactionId.toString(), upload.orderId)
        // Uploaded screenshots are not kept on the device.
        assertFalse(context.cacheDir.resolve("ftc/${upload.contractId}").exists())
    }

    @Test
    fun anOrderWithoutUploadedScreenshotsIsNotConfirmed() = runBlocking {
        server.logInSeededClient()
        try {
            manager.confirmUpload("5001", "pkg-9", "user-77", "cart-2", "order-32")
            fail("Confirmed screenshots that were never uploaded")
        } catch (e: java.io.IOException) {
            assertTrue(e.message!!.contains("404"))
        }
    }
}
