/*
 * Checks four small mappers: a list draft flattened into its request model, remote promos turned
 * into domain promos with empty defaults, visit cancellation text turned into
 * VisitCancellationState, and cached staff members turned into domain staff. Each test builds the
 * input directly and asserts field by field, including the null and empty cases.
 */
package app.mapper

import app.mapper2.MemberEntityMapper
import com.mindbodyonline.domain.apiModels.VisitCancelModel
import com.weldaza.fma.core.data.cache.entities.MemberEntity
import com.weldaza.fma.core.data.remote.model.PromoEntity
import com.weldaza.fma.core.domain.SiteId
import com.weldaza.fma.feature.book.presentation.result.VisitCancellationState
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import params.ListItemDraft
import presentation.mapping.toCancellationState

class DraftPromoStaffAndCancellationMappersTest {

    @Test
    fun listDraftFlattensSiteIdsInOrder() {
        // The sites are deliberately out of numeric order, so the assertion below shows their
        // order is kept and not sorted.
        val model = ListItemDraft(
            sites = listOf(SiteId(30), SiteId(10), SiteId(20)),
            planGroup = ListItemDraft.PlanGroup(7),
            includeAccessTime = true,
            maxSessionCount = null,
        ).toListModel()

        assertArrayEquals(intArrayOf(30, 10, 20), model.classesBySite)
        assertEquals(7, model.planGroupId)
        // A null session limit passes through as null; it is not replaced by 0.
        assertNull(model.maxSessionCount)
    }

    @Test
    fun missingPromoPartsBecomeEmptyValues() {
        // With no promo details at all, every text field becomes "" and the number becomes 0.
        val missing = PromoEntity(promo = null).toDomainPromo()
        assertEquals("", missing.title)
        assertEquals("", missing.fullUrl)
        assertEquals("", missing.link)
        assertEquals(0, missing.number)

        // PromoDetails takes title, image URL, link and number in that order, as the asserts below
        // show: the null second argument gives an empty fullUrl.
        val partial = PromoEntity(PromoEntity.PromoDetails("Spring", null, "https://gym.test/p", null))
            .toDomainPromo()
        assertEquals("Spring", partial.title)
        assertEquals("", partial.fullUrl)
        assertEquals("https://gym.test/p", partial.link)
        assertEquals(0, partial.number)

        val promos = listOf(
            PromoEntity(PromoEntity.PromoDetails("A", "https://img/a", "l", 2)),
            PromoEntity(null),
        ).toDomainPromos()
        // The list mapper maps each element in order, so a null promo still takes its place as an
        // entry with an empty title.
        assertEquals(listOf("A", ""), promos.map { it.title })
        assertEquals(2, promos.first().number)
    }

    @Test
    fun cancellableValuesPickTheirStateAndAnythingElseIsUnknown() {
        // Each of these states is rebuilt from its own value text, so the text and the enum
        // round-trip.
        listOf(
            VisitCancellationState.CLASS_HAS_STARTED_OR_CANNOT_CANCEL_IN_CONSUMER_MODE,
            VisitCancellationState.EARLY_CANCELLABLE,
            VisitCancellationState.LATE_CANCELLABLE,
            VisitCancellationState.VISIT_ALREADY_CANCELLED,
        ).forEach { state ->
            assertEquals(state, VisitCancelModel(state.value).toCancellationState())
        }
        // The mapper has no branch of its own for NOT_CANCELLABLE.
        assertEquals(
            VisitCancellationState.UNKNOWN,
            VisitCancelModel(VisitCancellationState.NOT_CANCELLABLE.value).toCancellationState(),
        )
        // Text that matches no state, and a missing value, both fall back to UNKNOWN without
        // throwing.
        assertEquals(VisitCancellationState.UNKNOWN, VisitCancelModel("SomethingNew").toCancellationState())
        assertEquals(VisitCancellationState.UNKNOWN, VisitCancelModel(null).toCancellationState())
    }

    @Test
    fun cachedStaffKeepOrderAndNarrowTheDisplayOrder() {
        // Builds a cached member whose displayOrder is a Long, while the domain sortOrder is an
        // Int.
        fun member(id: Long, order: Long) = MemberEntity(
            id = id, firstName = "F$id", lastName = "L$id", email = null, phone = "555",
            photoUrl = null, title = "Coach", bio = null, displayOrder = order,
            isActive = true, isBookable = false, role = "trainer",
        )

        // Int.MAX_VALUE + 1L is 2147483648, which does not fit in an Int; narrowed the way toInt
        // does, it wraps to Int.MIN_VALUE, -2147483648.
        val staff = MemberEntityMapper.toDomainList(listOf(member(2, 5), member(1, Int.MAX_VALUE + 1L)))

        // The output keeps the input order (2 then 1); it is not sorted by id or by displayOrder.
        assertEquals(listOf(2L, 1L), staff.map { it.id })
        assertEquals(5, staff[0].sortOrder)
        assertEquals(Int.MIN_VALUE, staff[1].sortOrder)
        // A null photoUrl reaches the domain as a null imageUrl, and isBookable is copied as is.
        assertNull(staff[0].imageUrl)
        assertEquals(false, staff[0].isBookable)
        // Empty input gives an empty list.
        assertEquals(emptyList<Any>(), MemberEntityMapper.toDomainList(emptyList()))
    }
}
