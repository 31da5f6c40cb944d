package com.weldaza.fma.feature.buy

import android.app.Activity
import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import backend.StudioServer
import com.weldaza.fma.core.domain.ServiceCategory2
import com.weldaza.fma.core.functional.Result2
import com.weldaza.fma.feature.location.domain.interactor.SaveSelectedGymId
import credentials.CredentialsManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import testsupport.signInSeededAccount
import java.time.Duration

/**
 * The Buy screen's categories as the app wires them (Koin's BuyViewModel over the categories use
 * cases and the API host of the backend stand-in), for the signed-in client at the selected studio.
 */
@RunWith(AndroidJUnit4::class)
class BuyCategoriesTest {

    private lateinit var server: StudioServer
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun startServer() {
        server = StudioServer.start().pointAppHere()
    }

    @After
    fun stopServer() = server.stop()

    @Test
    fun theStudiosCategoriesAreListedByNameWithTheContractsEntryLast() {
        openMainTabs()
        // The studio picked in the app's picker is the gym whose catalog the Buy screen reads.
        GlobalContext.get().get<SaveSelectedGymId>()(1L)
        val viewModel = GlobalContext.get().get<BuyViewModel>()
        viewModel.refreshCategories(true)
        idleUntil { viewModel.categories().value != null && viewModel.isLoading().value == false }

        val result = viewModel.categories().value
        assertTrue(result.toString(), result is Result2.Success)
        val categories = (result as Result2.Success).value
        val names = categories.filterIsInstance<ServiceCategory2.ServiceCategoryEntry>().map { it.name }
        assertEquals(listOf("Bodywork", "Classes", "Pilates"), names)
        assertTrue(categories.last() is ServiceCategory2.AutoPayCategory)
    }

    private fun openMainTabs(): Activity {
        CredentialsManager.getInstance(app).storeSite("5001", "1", "America/Los_Angeles", null)
        server.signInSeededAccount()
        val main = launch()
        assertNotNull(main)
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(main!!.component!!.className) as Class<out Activity>, main)
            .setup().get()
    }

    private fun launch(): android.content.Intent? {
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        Robolectric.buildActivity(Class.forName(launcher.component!!.className) as Class<out Activity>, launcher).setup()
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            shadowOf(app).nextStartedActivity?.let { return it }
            Thread.sleep(10)
        }
        return null
    }

    private fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }
}
