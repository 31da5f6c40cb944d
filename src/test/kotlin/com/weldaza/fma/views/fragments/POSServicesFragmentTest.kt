/*
 * Opens BuyServicesActivity directly with the extras a buy category carries, after the main tabs
 * are up. It waits for the list to fill and lays it out, then checks the rows' labels in order and
 * where a tapped row leads. Each test gets a freshly started StudioServer, stopped after the
 * screens close.
 */
package com.weldaza.fma.views.fragments

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import backend.StudioServer
import com.weldaza.fma.R
import com.weldaza.fma.core.domain.ServiceCategory2
import com.weldaza.fma.core.data.remote.model.AutopaysLabel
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
import testsupport.closeScreens

/**
 * A buy category opened as the Buy screen opens it (BuyServicesActivity with the category's
 * arguments): the list loads the category's pricing options from the site's catalog feed, and a tapped
 * option opens its checkout.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1200dp")
class POSServicesFragmentTest {

    private lateinit var server: StudioServer
    /**
     * Set by open, which each test calls first; the checkout test reads started activities from
     * it.
     */
    private lateinit var activity: BuyServicesActivity

    @Before
    fun startServer() {
        server = StudioServer.start().pointAppHere()
    }

    @After
    fun stopServer() {
        closeScreens()
        server.stop()
    }

    private fun open(category: ServiceCategory2): RecyclerView {
        server.openMainTabs()
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // The extra keys must match the ones the screen reads; the category goes in as
        // CategoryMapper maps it, with the Contracts label for autopays.
        val intent = Intent(context, BuyServicesActivity::class.java)
            .putExtra("posServicesFragment_ARG_CATEGORY", CategoryMapper.map(category, context, AutopaysLabel.Contracts))
            .putExtra("posServicesFragment_ARG_REGION", "buy-categories")
        activity = Robolectric.buildActivity(BuyServicesActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(android.R.id.list)!!
        // Waits for at least one row, so rowNames never compares an unloaded list.
        idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        // Measured and laid out by hand in a 1000 by 2000 box, since only laid-out rows are
        // children for rowNames and for the tap.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        return list
    }

    /**
     * Reads only the attached rows, top to bottom; a row without tv_label fails the !!.
     */
    private fun RecyclerView.rowNames(): List<String> = (0 until childCount).map {
        getChildAt(it).findViewById<TextView>(R.id.tv_label)!!.text.toString()
    }

    @Test
    fun theClassesCategoryListsItsPricingOptionsInTheSitesOrderAndATappedOneOpensItsCheckout() {
        // The seeded site lists its services alphabetically.
        val list = open(ServiceCategory2.ServiceCategoryEntry(1, 1, 5001, "Classes", ProgramType.CLASS))
        // Alphabetical by text: the digit 1 sorts before D, so the 10-class pack comes first.
        assertEquals(listOf("10-class pack", "Drop-in class"), list.rowNames())

        // A tapped option goes, once the seeded client's details pass, to its point-of-sale checkout.
        list.getChildAt(0).performClick()
        var started: Intent? = null
        // The first started activity is taken and kept.
        idleUntil { shadowOf(activity).nextStartedActivity?.also { started = it } != null }
        assertEquals("com.weldaza.fma.views.POSCheckoutActivity", started!!.component!!.className)
    }

    @Test
    fun theContractsEntryListsTheAutopayContracts() {
        val list = open(ServiceCategory2.AutoPayCategory(1, 5001))
        assertEquals(listOf("Monthly unlimited"), list.rowNames())
    }
}
