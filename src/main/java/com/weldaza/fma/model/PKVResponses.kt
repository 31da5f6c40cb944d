/*
 * Defines the shape every perks reply shares, success plus errors, and one subclass per call that
 * adds its payload. The annotation is placed on the backing field, so Gson fills isSuccess from
 * the "success" key even though the property name differs. The subclasses only pass success and
 * errors on to the base.
 */
package com.weldaza.fma.model

import com.google.gson.annotations.SerializedName

/** The perks program's answers: each says whether it succeeded, and carries the errors when not. */
abstract class PKVResponse(
    @field:SerializedName("success") val isSuccess: Boolean,
    val errors: List<PKVErrorCode>?,
) {
    /**
     * Worked out from isSuccess on every read, so the two never disagree.
     */
    val isFailure: Boolean
        get() = !isSuccess
}

/** The perks the studio's program offers. */
class PKVGetPerksResponse(success: Boolean, errors: List<PKVErrorCode>?, val perks: List<Perk>?) : PKVResponse(success, errors)

/** The member's point balance, with their name and membership status. */
class GetBalanceResponse(success: Boolean, errors: List<PKVErrorCode>?, val entity: PKVEntity?) : PKVResponse(success, errors)

/** A perk redeemed for points; the voucher it gave is listed with the member's vouchers. */
class PKVRedeemPointsResponse(success: Boolean, errors: List<PKVErrorCode>?) : PKVResponse(success, errors)

/** The member's vouchers. */
class PKVGetVouchersResponse(success: Boolean, errors: List<PKVErrorCode>?, val expanded: List<PKVVoucher>?) : PKVResponse(success, errors)

/** The client joined to the studio's perks program. */
class PKVAddClientResponse(success: Boolean, errors: List<PKVErrorCode>?) : PKVResponse(success, errors)
