/*
 * Parses a flag payload for blocked locations with Gson into FlagDataLocationsToBlock and checks
 * isBlocked. Country and area are compared ignoring case, an empty area list blocks the whole
 * country, and countries that are not listed or entries without a country never block. The fixture
 * mixes letter case on both sides to exercise this.
 */
package locations.block

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class LocationBlockTest {

    private val flagJson = """
        {"locationsToBlock": [
          {"country": "US", "areas": ["CA", "ny"]},
          {"country": "gb", "areas": []},
          {"areas": ["XX"]}
        ]}
    """.trimIndent()

    /**
     * JUnit makes a new instance for each test, so each test parses its own copy.
     */
    private val blockList = Gson().fromJson(flagJson, FlagDataLocationsToBlock::class.java)

    @Test
    fun flagJsonIsReadByItsKeys() {
        assertEquals(3, blockList.locationsToBlock.size)
        assertEquals("US", blockList.locationsToBlock[0].country)
        // Areas are kept exactly as written; case is only ignored when comparing.
        assertEquals(listOf("CA", "ny"), blockList.locationsToBlock[0].areas)
    }

    @Test
    fun listedAreasAreBlockedIgnoringCase() {
        assertTrue(blockList.isBlocked("us", "ca"))
        assertTrue(blockList.isBlocked("US", "NY"))
        assertFalse(blockList.isBlocked("US", "TX"))
    }

    @Test
    fun aCountryWithNoAreasIsBlockedWhole() {
        assertTrue(blockList.isBlocked("GB", "anything"))
        assertTrue(blockList.isBlocked("gb", ""))
    }

    @Test
    fun unlistedCountriesAndEntriesWithoutCountryNeverBlock() {
        assertFalse(blockList.isBlocked("FR", "XX"))
        // A list built with no entries blocks nothing.
        assertFalse(FlagDataLocationsToBlock().isBlocked("US", "CA"))
    }
}
