package com.weldaza.fma.views.fragments

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import backend.StudioServer
import com.weldaza.fma.core.data.remote.model.AutopaysLabel
import com.weldaza.fma.core.domain.ServiceCategory2
import com.weldaza.fma.feature.buy.BuyServicesActivity
import com.mindbodyonline.domain.ProgramType
import mapper.CategoryMapper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testsupport.idleUntil
import testsupport.openMainTabs

/**
 * A tapped pricing option of a buy category goes, once the seeded client's details pass, to the
 * point-of-sale checkout of that option. Waits on POSCheckoutActivity joining the build.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1200dp")
class POSServicesCheckoutTest {

    private lateinit var server: StudioServer

    @Before
    fun startServer() {
        server = StudioServer.start().pointAppHere()
    }

    @After
    fun stopServer() = server.stop()

    @Test
    fun aTappedPricingOptionOpensItsCheckout() {
        server.openMainTabs()
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val category = ServiceCategory2.ServiceCategoryEntry(1, 1, 5001, "Classes", ProgramType.CLASS)
        val intent = Intent(context, BuyServicesActivity::class.java)
            .putExtra("posServicesFragment_ARG_CATEGORY", CategoryMapper.map(category, context, AutopaysLabel.Contracts))
        val activity = Robolectric.buildActivity(BuyServicesActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(android.R.id.list)!!
        idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        list.getChildAt(0).performClick()
        var started: Intent? = null
        idleUntil { shadowOf(activity).nextStartedActivity?.also { started = it } != null }
        assertEquals("com.weldaza.fma.views.POSCheckoutActivity", started!!.component!!.className)
    }
}
