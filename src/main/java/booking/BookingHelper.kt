package booking

import com.weldaza.fma.feature.familyaccounts.domain.interactor.HasRelatedUsers

/** The booking helper that BookModuleDefinition registers, over whether the client has related users. */
class BookingHelper internal constructor(
    @Suppress("unused") private val hasRelatedUsers: HasRelatedUsers,
)
