/*
 * Runs the Room DAOs of FmaDatabase against an in-memory database that is opened before each test
 * and closed after it, so no rows carry over. Each test stores rows through one DAO and reads them
 * back. It checks the keys that partition the data (country, user and site, gym, user and active
 * flag, site and location), the ORDER BY taken from OrderBy, paging, and how storing again,
 * purging or deleting affects other partitions. Flow reads are checked with first(), the first
 * list emitted.
 */
package com.weldaza.fma.core.data.cache

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.mindbodyonline.domain.ProgramType
import com.weldaza.fma.core.data.cache.entities.CountryEntity
import com.weldaza.fma.core.domain.Pass2
import com.weldaza.fma.core.domain.Province2
import com.weldaza.fma.core.domain.PurchaseHistory
import com.weldaza.fma.core.domain.ServiceCategory2
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import java.math.BigDecimal
import java.util.Date

@RunWith(AndroidJUnit4::class)
class CacheDaoTest {

    private lateinit var db: FmaDatabase

    @Before
    fun openDatabase() {
        // allowMainThreadQueries lets DAO calls issued directly on the test thread pass Room's
        // main-thread check.
        db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), FmaDatabase::class.java)
            .allowMainThreadQueries()
            .build()
    }

    @After
    fun closeDatabase() = db.close()

    /**
     * The ids tie these countries to the stored provinces: rows with countryId 1 come back for
     * canada and rows with 2 for usa. Both countries share the same phoneCode.
     */
    private val canada = CountryEntity(id = 1, name = "Canada", code = "CA", phoneCode = "1")
    private val usa = CountryEntity(id = 2, name = "United States", code = "US", phoneCode = "1")

    /**
     * The code is the name's first two letters upper-cased, so Ontario gives ON. countryCode stays
     * empty, which leaves countryId as the only link to a country.
     */
    private fun province(id: Int, name: String, countryId: Int) =
        Province2(id = id, name = name, code = name.take(2).uppercase(), countryCode = "", countryId = countryId)

    @Test
    fun provincesAreReadPerCountryInTheRequestedOrder() = runBlocking<Unit> {
        val dao = db.provinceDao()
        // The rows are stored out of id and name order, so any order read back comes from the
        // OrderBy clause.
        dao.storeProvinces(
            listOf(province(3, "Ontario", 1), province(1, "Alberta", 1), province(2, "Texas", 2), province(4, "Quebec", 1)),
        )

        // true means ascending, giving Canada's names in alphabetical order.
        val byName = dao.getByCountry(canada, OrderBy(listOf("name" to true)))
        assertEquals(listOf("Alberta", "Ontario", "Quebec"), byName.map { it.name })

        // Descending id gives 4, 3, 1; Texas, id 2, belongs to the other country.
        val byIdDescending = dao.observeByCountry(canada, OrderBy(listOf("id" to false))).first()
        assertEquals(listOf(4, 3, 1), byIdDescending.map { it.id })

        assertEquals(listOf("Texas"), dao.getByCountry(usa, OrderBy.NONE).map { it.name })
        assertEquals(4, dao.deleteAll())
        assertEquals(emptyList<Any>(), dao.getByCountry(canada, OrderBy.NONE))
    }

    @Test
    fun storingAProvinceAgainReplacesTheRow() = runBlocking<Unit> {
        val dao = db.provinceDao()
        dao.storeProvinces(listOf(province(1, "Alberta", 1)))
        // Storing id 1 again with countryId 2 replaces the first row, so Alberta moves from canada
        // to usa.
        dao.storeProvinces(listOf(province(1, "Alberta", 2)))
        assertEquals(emptyList<Any>(), dao.getByCountry(canada, OrderBy.NONE))
        assertEquals(1, dao.getByCountry(usa, OrderBy.NONE).size)
    }

    /**
     * Each date is a fixed base plus id milliseconds, so every row's date differs. amount is read
     * back as balanceChanged, and total is the same for every row.
     */
    private fun purchase(id: Long, amount: String) =
        PurchaseHistory(id = id, date = Date(1_700_000_000_000L + id), description = "Item $id", amount = BigDecimal(amount), total = BigDecimal("100.10"))

    @Test
    fun purchaseHistoryIsKeptPerUserAndSiteAndPurgeClearsEveryone() = runBlocking<Unit> {
        val dao = db.purchaseHistoryDao()
        dao.storePurchaseHistory("u1", "10", listOf(purchase(1, "9.99"), purchase(2, "0.01")))
        dao.storePurchaseHistory("u2", "10", listOf(purchase(3, "5.00")))

        val u1 = dao.observeHistory("u1", "10", "id").first()
        // The ids are compared as sets so the check does not depend on row order.
        assertEquals(setOf(1L, 2L), u1.map { it.id }.toSet())
        assertEquals(BigDecimal("9.99"), u1.first { it.id == 1L }.balanceChanged)
        assertEquals(emptyList<Any>(), dao.observeHistory("u1", "11", "id").first())

        dao.purgeAndStorePurchaseHistory("u1", "10", listOf(purchase(4, "1.50")))
        assertEquals(listOf(4L), dao.observeHistory("u1", "10", "id").first().map { it.id })
        // The purge is not limited to the given user and site.
        assertEquals(emptyList<Any>(), dao.observeHistory("u2", "10", "id").first())
    }

    @Test
    fun serviceCategoriesAreKeptPerGymIncludingEachGymsAutopayEntry() = runBlocking<Unit> {
        val dao = db.serviceCategoryDao()
        // Gym 100 gets two entries and an autopay row, and gym 200 gets only an autopay row.
        // parentId is the gym passed to observeByGym.
        dao.storeCategories(
            listOf(
                ServiceCategory2.ServiceCategoryEntry(id = 7, parentId = 100, siteId = 1, name = "Yoga", type = ProgramType.CLASS),
                ServiceCategory2.ServiceCategoryEntry(id = 8, parentId = 100, siteId = 1, name = "Massage", type = ProgramType.APPOINTMENT),
                ServiceCategory2.AutoPayCategory(parentId = 100, siteId = 1),
                ServiceCategory2.AutoPayCategory(parentId = 200, siteId = 2),
            ),
        )

        val gym100 = dao.observeByGym(100, OrderBy(listOf("type" to true))).first()
        // The autopay row has an empty type, so it sorts before APPOINTMENT and CLASS in ascending
        // order.
        assertEquals(listOf("", "APPOINTMENT", "CLASS"), gym100.map { it.type })
        // Gym 200's only row is its autopay entry, whose objectId reads -99.
        assertEquals(listOf(-99L), dao.observeByGym(200, OrderBy.NONE).first().map { it.objectId })

        dao.deleteByGym(100)
        assertEquals(emptyList<Any>(), dao.observeByGym(100, OrderBy.NONE).first())
        assertEquals(1, dao.observeByGym(200, OrderBy.NONE).first().size)
    }

    /**
     * expireDate is a fixed base plus expiresDay whole days of 86,400,000 ms each, so expiresDay
     * alone sets the expiry order.
     */
    private fun pass(id: Long, active: Boolean, expiresDay: Int) = Pass2(
        id = id, clientId = 5, name = "Pass $id", visits = 1, limit = 10, isActive = active,
        expireDate = Date(1_700_000_000_000L + expiresDay * 86_400_000L), activatedDate = Date(1_700_000_000_000L),
        paymentDate = Date(1_700_000_000_000L), isAutoRenew = false, isUnlimited = false, price = 20.0,
        status = Pass2.Status.ACTIVE, type = "membership", expiresAt = null, balance = null,
    )

    @Test
    fun passesArePagedPerUserAndActiveFlagInTheRequestedOrder() = runBlocking<Unit> {
        val dao = db.passesDao()
        dao.storePasses("u1", listOf(pass(1, true, 3), pass(2, true, 1), pass(3, true, 2), pass(4, false, 0)))
        // u2 reuses pass id 1. u1's pass 1 still reads back below, so the same id under two users
        // does not collide.
        dao.storePasses("u2", listOf(pass(1, true, 9)))

        // The OrderBy names the column expiration_date, not the property expireDate.
        val byExpiry = OrderBy(listOf("expiration_date" to true))
        // Ascending expiry orders u1's active passes as 2 (day 1), 3 (day 2), 1 (day 3). Limit 2
        // at offset 0 gives 2 and 3; offset 2 gives 1.
        assertEquals(listOf(2L, 3L), dao.observePasses("u1", true, byExpiry, limit = 2, offset = 0).first().map { it.id })
        assertEquals(listOf(1L), dao.observePasses("u1", true, byExpiry, limit = 2, offset = 2).first().map { it.id })
        assertEquals(listOf(4L), dao.observePasses("u1", false, OrderBy.NONE, limit = 10, offset = 0).first().map { it.id })
    }

    @Test
    fun purgeAndStoreReplacesOnlyTheRowsWithTheSameActiveFlag() = runBlocking<Unit> {
        val dao = db.passesDao()
        dao.storePasses("u1", listOf(pass(1, true, 1), pass(2, false, 1)))
        dao.storePasses("u2", listOf(pass(3, true, 1)))

        dao.purgeAndStorePasses("u1", listOf(pass(5, true, 1)), active = true)

        assertEquals(listOf(5L), dao.observePasses("u1", true, OrderBy.NONE, 10, 0).first().map { it.id })
        assertEquals(listOf(2L), dao.observePasses("u1", false, OrderBy.NONE, 10, 0).first().map { it.id })
        assertEquals(listOf(3L), dao.observePasses("u2", true, OrderBy.NONE, 10, 0).first().map { it.id })
    }

    @Test
    fun blockedReviewsAreKeptPerSiteAndLocationAndReportingTwiceKeepsOneRow() = runBlocking<Unit> {
        val dao = db.blockedReviewDao()
        dao.addBlockedReview(reviewId = 11, siteId = -99, locationId = "1")
        // Reporting the same review, site and location a second time keeps a single row.
        dao.addBlockedReview(reviewId = 11, siteId = -99, locationId = "1")
        dao.addBlockedReview(reviewId = 12, siteId = -99, locationId = "1")
        dao.addBlockedReview(reviewId = 13, siteId = -99, locationId = "2")

        // Review ids are stored as numbers and read back as strings.
        assertEquals(setOf("11", "12"), dao.getBlockedReviewIds("-99", "1").toSet())
        assertEquals(2, dao.getBlockedReviewIds("-99", "1").size)
        assertEquals(listOf("13"), dao.getBlockedReviewIds("-99", "2"))
        assertEquals(emptyList<String>(), dao.getBlockedReviewIds("-98", "1"))
        // The count is three because the repeated report was stored once.
        assertEquals(3, dao.deleteAll())
    }
}
