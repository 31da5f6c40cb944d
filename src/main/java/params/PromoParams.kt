package params

/** Loads the promos of the promo group [promoGroupId]; [forceRefresh] skips the cached promos. */
data class PromoParams(val promoGroupId: String, val forceRefresh: Boolean)
