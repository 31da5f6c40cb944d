/*
 * Tests GetDistanceToLocation built by hand over in-memory fakes. The gym id storage starts at gym
 * 2, the repository returns two gyms 0.1° of latitude apart, and the owner id is fixed. Without a
 * device position, distances are measured from the selected gym; with a last known GPS fix, they
 * are measured from that point. A null or empty list gives no entries. The default locale is set
 * to US before each test and restored after, and the expected strings depend on it.
 */
package com.weldaza.fma.feature.location.domain.interactor

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.data.repository.DataSource2
import app.data.repository.GymRepository2
import app.params.FindWapLocationsParam
import com.weldaza.fma.core.domain.WapLocationEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import storage.GymIdStorage
import usecase.GetOwnerId
import java.util.Locale

@RunWith(AndroidJUnit4::class)
class GetDistanceToLocationTest {

    /**
     * Only the id and the coordinates vary, so the two gyms differ only in position.
     */
    private fun gym(id: Long, latitude: Double, longitude: Double) = WapLocationEntity(
        id = id, locationName = "Studio $id", country = "US", city = "Town", state = "ST", address = "1 Main St",
        siteId = 10, locationId = id, latitude = latitude, longitude = longitude, isFavorite = false,
    )

    /**
     * north lies 0.1° of latitude, about 11.1 km, due north of selected on the same longitude.
     */
    private val north = gym(1, 45.1, -75.0)
    private val selected = gym(2, 45.0, -75.0)
    private val gyms = listOf(north, selected)

    private val storage = object : GymIdStorage {
        // Starts at 2, so the selected gym is the one named selected. A null id would read back as
        // -1.
        val id = MutableStateFlow<Long?>(2L)
        override fun getSelectedGymId(): Long = id.value ?: -1L
        override fun observeSelectedGymId(): Flow<Long?> = id
        override fun setSelectedGymId(gymId: Long) { id.value = gymId }
    }

    /**
     * Only the list lookups are implemented. Every other call throws, so the test fails if the use
     * case reaches for one of them.
     */
    private val repository = object : GymRepository2 {
        override fun getLocationList(params: FindWapLocationsParam, source: DataSource2?) = flowOf(gyms)
        override suspend fun getLocationListSuspend(params: FindWapLocationsParam, source: DataSource2?) = gyms
        override suspend fun getOwnerInfo(ownerId: Int) = error("not used")
        override fun getLocation(gymId: Int, source: DataSource2?) = error("not used")
        override suspend fun getLocationSuspend(gymId: Int, source: DataSource2) = error("not used")
        override suspend fun getGlobalSettingsSuspend(ownerId: Int, source: DataSource2?) = error("not used")
        override fun getGlobalSettings(ownerId: Int, source: DataSource2?) = error("not used")
    }

    private val ownerId = object : GetOwnerId {
        // A fixed owner id for GetSelectedLocation's lookup.
        override fun invoke(params: Unit?): Int = 7
    }

    private val context: Context get() = RuntimeEnvironment.getApplication()
    /**
     * A new use case is built on each call, so a test that sets up permission and position first
     * gets it with those in place.
     */
    private fun useCase() = GetDistanceToLocation(GetSelectedLocation(ownerId, repository, GetSelectedGymId(storage)), context)

    private lateinit var saved: Locale

    @Before
    fun miles() {
        // The default locale is saved so that the restore below puts back whatever was there
        // before.
        saved = Locale.getDefault()
        Locale.setDefault(Locale.US)
    }

    @After
    fun restore() = Locale.setDefault(saved)

    @Test
    fun `without the user's position distances are measured from the selected studio`() = runBlocking {
        // No permission is granted here, so no device position is available.
        val result = useCase()(gyms)

        // About 11.1 km is about 6.9 miles, matching one decimal place under the US locale. The
        // selected gym's distance to itself is 0.
        assertEquals("6.9", result[north])
        assertEquals("0", result[selected])
    }

    @Test
    fun `with a known position distances are measured from the user`() = runBlocking {
        // Fine-location permission plus a last known fix at 45.2° makes the user, not the selected
        // gym, the origin.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val here = Location(LocationManager.GPS_PROVIDER).apply { latitude = 45.2; longitude = -75.0 }
        shadowOf(context.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            .setLastKnownLocation(LocationManager.GPS_PROVIDER, here)

        val result = useCase()(gyms)

        // From 45.2°, north is 0.1° away, about 6.9 mi, and selected is 0.2° away, about 22.2 km
        // or 13.8 mi.
        assertEquals("6.9", result[north])
        assertEquals("13.8", result[selected])
    }

    @Test
    fun `no list gives no distances`() = runBlocking {
        // A null list and an empty list both give an empty result.
        assertTrue(useCase()(null).isEmpty())
        assertTrue(useCase()(emptyList()).isEmpty())
    }
}
