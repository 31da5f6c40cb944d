/*
 * Each test starts its own StudioServer, points the app at it and signs in through the app's own
 * screens. It then asks a PosCheckoutPresenter for one category's catalog and compares the names
 * the presenter hands its listener. load waits on the main looper until either callback fires, so
 * a load that never calls back fails after idleUntil's 15 s limit. After each test, the screens
 * the sign-in opened are closed and then the server is stopped.
 */
package pos.checkout

import androidx.test.ext.junit.runners.AndroidJUnit4
import backend.StudioServer
import com.mindbodyonline.android.api.sales.model.pos.catalog.CatalogItemOrPackageContainer
import com.weldaza.fma.core.data.remote.model.ServiceCategory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import testsupport.idleUntil
import testsupport.openMainTabs
import testsupport.closeScreens

/**
 * A buy category's catalog as the pricing-option list loads it: the presenter creates the site's
 * catalog feed for the category (over the sales API of the backend stand-in) and hands the list
 * its pricing options, sorted as the site sorts them; the contracts entry gets the contracts.
 */
@RunWith(AndroidJUnit4::class)
class PosCheckoutPresenterTest {

    /**
     * Set by startServer before every test, so each test talks to a server of its own.
     */
    private lateinit var server: StudioServer

    @Before
    fun startServer() {
        server = StudioServer.start().pointAppHere()
    }

    @After
    fun stopServer() {
        closeScreens()
        server.stop()
    }

    private fun load(category: ServiceCategory): List<CatalogItemOrPackageContainer> {
        server.openMainTabs()
        var loaded: List<CatalogItemOrPackageContainer>? = null
        var failure: Exception? = null
        val presenter = PosCheckoutPresenter()
        presenter.setCatalogListener(object : PosCheckoutPresenter.CatalogListener {
            override fun onCatalogLoaded(category: ServiceCategory, items: List<CatalogItemOrPackageContainer>) {
                // A copy, so a later change to the presenter's own list can't alter what the test
                // compares.
                loaded = items.toList()
            }

            override fun onFailure(e: Exception) {
                failure = e
            }
        })
        presenter.loadCatalog(category)
        // Either callback ends the wait; if neither fires, idleUntil throws after 15 s.
        idleUntil { loaded != null || failure != null }
        // A failed load fails here, and the presenter's exception is shown as the actual value.
        assertEquals(null, failure)
        // Not null here: failure is null, and idleUntil only returns once one of the two is set.
        return loaded!!
    }

    @Test
    fun theClassesCategoryListsItsPricingOptionsInTheSitesOrder() {
        // The seeded gym sorts its services alphabetically.
        val items = load(ServiceCategory(1, "Classes", "CLASS", false, false, false))
        // An entry with no item maps to null and fails the comparison, so both entries must be
        // items.
        assertEquals(listOf("10-class pack", "Drop-in class"), items.map { it.item?.name })
    }

    @Test
    fun theContractsEntryListsTheContractsOnly() {
        val items = load(ServiceCategory(42096, "Contracts", "OTHER", false, true, true))
        // Only packages count: an entry without a package maps to null and fails the comparison.
        assertEquals(listOf("Monthly unlimited"), items.map { it.`package`?.name })
        assertTrue(items.single().`package`!!.isContract)
    }
}
