/*
 * Exercises the Koin-wired metrics repository and GetAppointmentsWithMetrics against an in-process
 * HttpServer. The server records each request's path and decoded query and answers from fields the
 * tests set: class pages by pageIndex, a visit metrics body, or an error status. The tests cover
 * paging until a short, empty or null page, keeping successful classes only, and the facility
 * override. They also cover caching through ChartBinder by data source, the single-page read
 * without metrics, HTTP failures, and padding visit metrics to five zones. The backend URL system
 * property points at the server once its port is known and is cleared afterwards.
 */
package com.weldaza.fma.feature.performancemetrics.data

import androidx.test.ext.junit.runners.AndroidJUnit4
import app.data.repository.DataSource2
import app.metrics.request.AppointmentsWithMetricsRequest
import app.metrics.request.PerformanceMetricsRequest
import com.mindbodyonline.android.auth.okhttp.domain.interactor.result.HttpException
import com.sun.net.httpserver.HttpServer
import com.weldaza.fma.core.data.remote.EnvironmentManager
import com.weldaza.fma.core.domain.SubscriberClientId
import com.weldaza.fma.feature.performancemetrics.domain.interactor.GetAppointmentsWithMetrics
import credentials.CredentialsManager
import chart.ChartBinder
import entity.AppointmentMetrics
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment
import repository.PerformanceMetricsRepository
import requests.MetricsRequest
import java.net.InetSocketAddress
import java.net.URLDecoder

/**
 * The metrics repository and use case as the app wires them (Koin), against a small metrics server
 * on 127.0.0.1 that pages the client's classes.
 */
@RunWith(AndroidJUnit4::class)
class PerformanceMetricsRepositoryTest {

    private lateinit var server: HttpServer
    /**
     * Decoded queries in arrival order, kept alongside paths under one lock because the handler
     * runs on the server's thread, not the test's.
     */
    private val queries = mutableListOf<Map<String, String>>()
    private val paths = mutableListOf<String>()

    /** Pages of classes by page index; a missing page is an empty list. */
    private var pages: Map<Int, String> = emptyMap()
    /**
     * Status for every response; anything other than 200 replaces the body with an error object.
     */
    private var status = 200
    /**
     * Body served for any path containing /visits/.
     */
    private var visitMetrics = "{}"

    /**
     * One class as JSON with facility 7 and six bpm zone values; the id, success flag and total
     * vary per test.
     */
    private fun appointment(id: String, successful: Boolean, total: Int = 10) =
        """{"appointmentExternalId":"$id","facilityExternalId":7,"startDateTime":"2024-03-01T09:30:00",
           "isSuccessful":$successful,"metrics":{"totalValue":$total,"bpmZoneScores":[1.5,2.5],
           "zoneColors":["#FF0000"],"bpmZoneValues":[60,70,80,90,100,110]}}"""

    @Before
    fun startServer() {
        // Port 0 lets the system pick a free port, read back from server.address below.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }
                .associate { part ->
                    val (k, v) = part.split('=', limit = 2) + listOf("")
                    // Appending an empty string guarantees a value for a bare key: "a" splits to
                    // [a], becomes [a, ""], and the destructuring takes the first two.
                    URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
                }
            val path = exchange.requestURI.path
            synchronized(queries) {
                queries += query
                paths += path
            }
            // Error body when status is not 200, visit metrics on visit paths, otherwise the page
            // for pageIndex (1 when absent), or [] for a page missing from the map.
            val body = when {
                status != 200 -> """{"error":"down"}"""
                path.contains("/visits/") -> visitMetrics
                else -> pages[query["pageIndex"]?.toInt() ?: 1] ?: "[]"
            }.toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            // The declared length is the exact byte count, and use closes the body after writing.
            exchange.sendResponseHeaders(status, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        // Set after start so the bound port is the real one.
        System.setProperty(EnvironmentManager.BACKEND_URL_PROPERTY, "http://127.0.0.1:${server.address.port}")
    }

    @After
    fun stopServer() {
        // Cleared before stopping so the property does not outlive this server.
        System.clearProperty(EnvironmentManager.BACKEND_URL_PROPERTY)
        server.stop(0)
    }

    /**
     * Getters, so each access reads from the current Koin graph.
     */
    private val koin get() = GlobalContext.get()
    private val repository get() = koin.get<PerformanceMetricsRepository>()
    private val cache get() = koin.get<ChartBinder>()

    /**
     * Facility 42, location 3 and two class ids; pageSize 2 makes short pages easy to stage.
     */
    private fun request(includeMetrics: Boolean = true, pageSize: Int = 2) = AppointmentsWithMetricsRequest(
        facilityExternalId = 42,
        facilityLocationExternalId = 3,
        appointmentExternalIds = "11,12",
        includeMetrics = includeMetrics,
        pageSize = pageSize,
    )

    @Test
    fun `the signed-in client's classes of a site come with their metrics`() = runBlocking {
        val credentials = CredentialsManager.getInstance(RuntimeEnvironment.getApplication())
        // Site 42, location 3 and client 555 are what should turn into the path and query checked
        // below.
        credentials.storeSite("42", "3", null, null)
        credentials.saveClientId(SubscriberClientId("555"))
        pages = mapOf(1 to "[${appointment("11", true, total = 30)}]")

        // MetricsRequest supplies facility 42 and the class ids; the location and the client come
        // from the stored credentials.
        val result = koin.get<GetAppointmentsWithMetrics>()(MetricsRequest(42, "11,12"))!!

        assertEquals(listOf("11"), result.map { it.appointmentId })
        // The served total of 30 reaches the checkout UI state.
        assertEquals(30, result.single().checkoutUiState!!.sessionMetrics.totalValue)
        assertTrue(paths.single().endsWith("/v2/clients/555/appointments"))
        assertEquals("42", queries.single()["facilityExternalId"])
        assertEquals("3", queries.single()["facilityLocationExternalId"])
        assertEquals("11,12", queries.single()["appointmentExternalIds"])
        assertEquals("true", queries.single()["includeMetrics"])
    }

    @Test
    fun `nobody signed in means no request and no metrics`() = runBlocking {
        // With credentials cleared, the use case returns null and the server sees no request.
        CredentialsManager.getInstance(RuntimeEnvironment.getApplication()).clearCredentials(null)

        assertNull(koin.get<GetAppointmentsWithMetrics>()(MetricsRequest(42, "")))
        assertTrue(paths.isEmpty())
    }

    @Test
    fun `pages are read until one is shorter than the page size, keeping successful classes only`() = runBlocking {
        pages = mapOf(
            1 to "[${appointment("a", true)},${appointment("b", false)}]",
            2 to "[${appointment("c", true)},${appointment("d", true)}]",
            3 to "[${appointment("e", true)}]",
        )

        // Page 1 gives a and b, and b is dropped as unsuccessful. Page 2 is full, so page 3 is
        // read, and its single class is shorter than pageSize 2, which stops paging: a, c, d, e
        // from pages 1 to 3.
        val result = repository.getAppointmentsWithMetrics("9", request(), DataSource2.RemoteSourceNoCache)!!

        assertEquals(listOf("a", "c", "d", "e"), result.map { it.appointmentId })
        assertEquals(listOf("1", "2", "3"), queries.map { it["pageIndex"] })
        // the facility the request asked for replaces the one the API names
        assertEquals(setOf(42L), result.map { it.facilityExternalId }.toSet())
        // A remote read stores the result in ChartBinder, and LocalSource then answers from it
        // without a request, as the count still at three shows.
        assertEquals(result, cache.getItems())
        assertEquals(result, repository.getAppointmentsWithMetrics("9", request(), DataSource2.LocalSource))
        assertEquals(3, queries.size)
    }

    @Test
    fun `a later page without a body ends the paging`() = runBlocking {
        pages = mapOf(
            1 to "[${appointment("a", true)},${appointment("b", true)}]",
            2 to "null",
            3 to "[${appointment("c", true)},${appointment("d", true)}]",
        )

        // Page 2 answers with JSON null, which ends paging even though page 3 exists.
        val result = repository.getAppointmentsWithMetrics("9", request(), DataSource2.RemoteSourceNoCache)!!

        assertEquals(listOf("a", "b"), result.map { it.appointmentId })
        assertEquals(listOf("1", "2"), queries.map { it["pageIndex"] })
    }

    @Test
    fun `a full last page costs one more request and an empty remote keeps the cache`() = runBlocking {
        // The seeded entry shows that a remote read with no successful class leaves the cache
        // untouched.
        cache.update(listOf(AppointmentMetrics(date = "2024-01-01T00:00:00", appointmentId = "old")))
        pages = mapOf(1 to "[${appointment("a", false)},${appointment("b", false)}]")

        val result = repository.getAppointmentsWithMetrics("9", request(), DataSource2.RemoteSourceNoCache)

        // two unsuccessful classes, then an empty page: no successful class at all gives null
        assertNull(result)
        // Page 1 held two entries, a full page, so page 2 was requested and came back as []
        // because the map has no entry for it.
        assertEquals(listOf("1", "2"), queries.map { it["pageIndex"] })
        assertEquals(listOf("old"), cache.getItems().map { it.appointmentId })
    }

    @Test
    fun `the default source answers from the cache and goes remote only when it is empty`() = runBlocking {
        pages = mapOf(1 to "[${appointment("a", true)}]")

        // RemoteSource goes to the server only while the cache is empty; the second call is
        // answered from what the first stored, hence one request.
        val first = repository.getAppointmentsWithMetrics("9", request(), DataSource2.RemoteSource)
        val second = repository.getAppointmentsWithMetrics("9", request(), DataSource2.RemoteSource)

        assertEquals(listOf("a"), first!!.map { it.appointmentId })
        assertEquals(first, second)
        assertEquals(1, queries.size)
    }

    @Test
    fun `without metrics one page is read as is and the cache is left alone`() = runBlocking {
        pages = mapOf(1 to "[${appointment("a", true)},${appointment("b", false)}]")

        // Without includeMetrics even LocalSource reads from the server, once: both classes come
        // back unfiltered and nothing is cached.
        val result = repository.getAppointmentsWithMetrics("9", request(includeMetrics = false), DataSource2.LocalSource)!!

        assertEquals(listOf("a", "b"), result.map { it.appointmentId })
        // the single-page read names no facility of its own
        assertEquals(listOf(7L, 7L), result.map { it.facilityExternalId })
        assertEquals(1, queries.size)
        assertTrue(cache.getItems().isEmpty())
    }

    @Test
    fun `a failed page throws with the server's answer and stores nothing`() = runBlocking {
        // Every response now carries 503 with the error body.
        status = 503
        try {
            repository.getAppointmentsWithMetrics("9", request(), DataSource2.RemoteSourceNoCache)
            fail("expected an HttpException")
        } catch (e: HttpException) {
            assertEquals(503, e.httpCode)
            // The HttpException carries the status code and the raw error body.
            assertTrue(e.errorBody.contains("down"))
        }
        // The failure leaves ChartBinder empty.
        assertTrue(cache.getItems().isEmpty())
    }

    @Test
    fun `a visit's metrics fill the five zones, missing ones as zero`() = runBlocking {
        // Three bpm scores, six rpm scores, two colors and two bpm values: each list is expected
        // to be cut or padded to five, with 0 or an empty string filling the gaps.
        visitMetrics = """{"bpmZoneScores":[1,2,3],"rpmZoneScores":[4,5,6,7,8,9],"zoneColors":["#111111","#222222"],
            "bpmZoneValues":[60,70],"bpmStart":50,"bpmStep":10,"bpmLabels":[50.0,60.0]}"""

        // Client 9, visit 77; the request's third argument is expected to appear as
        // usingProfileExternalId=true in the query.
        val metrics = repository.getPerformanceMetrics("9", 77L, PerformanceMetricsRequest(42, 3, true))

        assertTrue(paths.single().endsWith("/v1/clients/9/visits/77/metrics"))
        assertEquals("true", queries.single()["usingProfileExternalId"])
        with(metrics.ctaState) {
            assertEquals(listOf(1f, 2f, 3f, 0f, 0f), listOf(bpmScore1, bpmScore2, bpmScore3, bpmScore4, bpmScore5))
            // The sixth rpm score, 9, is dropped, which shows longer lists are cut to five.
            assertEquals(listOf(4f, 5f, 6f, 7f, 8f), listOf(rpmScore1, rpmScore2, rpmScore3, rpmScore4, rpmScore5))
            assertEquals(listOf("#111111", "#222222", "", "", ""), listOf(label1, label2, label3, label4, label5))
        }
        with(metrics.sessionMetrics) {
            // Bpm values 60 and 70 are padded with zeros, while the start and labels pass through
            // unchanged.
            assertEquals(listOf(60, 70, 0, 0, 0), listOf(bpmValue1, bpmValue2, bpmValue3, bpmValue4, bpmValue5))
            assertEquals(50, bpmStart)
            assertEquals(listOf(50.0, 60.0), bpmLabels)
        }
    }
}
