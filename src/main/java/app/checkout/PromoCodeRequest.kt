/*
 * Promo codes are added either by ID within a Connect site, or by entered text.
 */
package app.checkout

sealed class PromoCodeRequest {
    data class ConnectAddPromoCode(
        val siteId: Int,
        val userId: String?,
        val promoCodeId: String
    ) : PromoCodeRequest()

    data class ConsPlatAddPromoCode(
        val promoCodeInputted: String
    ) : PromoCodeRequest()
}
