/*
 * Checks the global settings mappers. The remote videoTab text is parsed into a ReservationPolicy,
 * missing flags take per-field defaults, and CheckUser text picks the version state.
 * toFilterString and toClassFilterEntity write a policy and label back as settings text that
 * parses to the same values, so the cache and the remote form agree.
 */
package app.mapper

import app.mapping.toClassFilterEntity
import app.mapping.toFilterString
import com.weldaza.fma.core.data.remote.model.CheckUser
import com.weldaza.fma.core.data.remote.model.WhatsHotLabel
import com.weldaza.fma.core.domain.GlobalSettings
import com.weldaza.fma.core.domain.ReservationPolicy
import com.weldaza.fma.core.domain.WapVersionStateEntity
import com.weldaza.fma.model.WapGlobalSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class SettingsMappersTest {

    /**
     * Only videoTab and whatsHotLabel vary between tests; every other flag is null except
     * showVisitClassCount.
     */
    private fun settings(videoTab: String? = null, whatsHotLabel: String? = null) = WapGlobalSettings(
        showSignedInVisitsOnly = null,
        showVisitClassCount = true,
        deferAddUser = null,
        hideHomeScreen = null,
        videoTab = videoTab,
        syncCreditCardWithProfile = null,
        enableMetrics = null,
        whatsHotLabel = whatsHotLabel,
        enableAchievements = null,
        enableInviteAFriend = null,
    )

    @Test
    fun videoTabTextBecomesReservationPolicy() {
        // "all" gives AllReservations, "disabled" gives Default, and a number such as "5" gives
        // LimitedReservations(5).
        assertEquals(ReservationPolicy.AllReservations, settings("all").toDomainSettings(1).videoTab)
        assertEquals(ReservationPolicy.Default, settings("disabled").toDomainSettings(1).videoTab)
        assertEquals(ReservationPolicy.LimitedReservations(5), settings("5").toDomainSettings(1).videoTab)
        // Any other text, and null, falls back to Default.
        assertEquals(ReservationPolicy.Default, settings("weekly").toDomainSettings(1).videoTab)
        assertEquals(ReservationPolicy.Default, settings(null).toDomainSettings(1).videoTab)
    }

    @Test
    fun missingFlagsTakeTheirDefaultsAndHideHomeScreenDefaultsToTrue() {
        // The owner id is not in the remote settings and comes from the argument.
        val domain = settings().toDomainSettings(7)
        assertEquals(7, domain.ownerId)
        // A null hideHomeScreen becomes true, while a null deferAddUser becomes false, so the
        // defaults differ per flag.
        assertTrue(domain.hideHomeScreen)
        assertTrue(domain.showVisitClassCount)
        assertFalse(domain.deferAddUser)
        // A null label gives Updates, while the WhatsHot value text gives WhatsHot.
        assertEquals(WhatsHotLabel.Updates, domain.whatsHotLabel)
        assertEquals(WhatsHotLabel.WhatsHot, settings(whatsHotLabel = WhatsHotLabel.WhatsHot.value).toDomainSettings(7).whatsHotLabel)
        // WHATS_HOT_LABEL_VALUE does not select WhatsHot; it maps to Updates.
        assertEquals(
            WhatsHotLabel.Updates,
            settings(whatsHotLabel = WapGlobalSettings.WHATS_HOT_LABEL_VALUE).toDomainSettings(7).whatsHotLabel
        )
    }

    @Test
    fun checkUserVersionStateAndMissingSettings() {
        // Only "obsolete" and "deprecated" select a non-active state; other text and null give
        // VERSION_ACTIVE, whatever the first flag is.
        assertEquals(WapVersionStateEntity.VERSION_OBSOLETE, CheckUser(true, "obsolete", null).toDomainUser(3).versionState)
        assertEquals(WapVersionStateEntity.VERSION_DEPRECATED, CheckUser(true, "deprecated", null).toDomainUser(3).versionState)
        assertEquals(WapVersionStateEntity.VERSION_ACTIVE, CheckUser(true, "retired", null).toDomainUser(3).versionState)
        assertEquals(WapVersionStateEntity.VERSION_ACTIVE, CheckUser(false, null, null).toDomainUser(3).versionState)
        // Missing settings become a GlobalSettings with only the owner id set and defaults for
        // everything else.
        assertEquals(GlobalSettings(ownerId = 3), CheckUser(true, null, null).toDomainUser(3).settings)
    }

    @Test
    fun cachedSettingsKeepThePolicyAndLabelAsTheirSettingsText() {
        // These are the same texts the remote parsing accepts: the number, "all" and "disabled".
        assertEquals("3", ReservationPolicy.LimitedReservations(3).toFilterString())
        assertEquals("all", ReservationPolicy.AllReservations.toFilterString())
        assertEquals("disabled", ReservationPolicy.Default.toFilterString())

        val entity = GlobalSettings(ownerId = 9, videoTab = ReservationPolicy.LimitedReservations(2), whatsHotLabel = WhatsHotLabel.WhatsHot)
            .toClassFilterEntity()
        // What is stored reads back through the remote mapping as the same settings.
        val readBack = settings(videoTab = entity.videoTab, whatsHotLabel = entity.whatsHotLabel).toDomainSettings(9)
        assertEquals(ReservationPolicy.LimitedReservations(2), readBack.videoTab)
        assertEquals(WhatsHotLabel.WhatsHot, readBack.whatsHotLabel)
    }
}
