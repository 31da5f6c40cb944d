package com.weldaza.fma.core.data.cache.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A cached stored card of a client.
 */
@Entity(tableName = "credit_cards")
data class CreditCardEntity(
    @PrimaryKey @ColumnInfo(name = "id") val id: String,
    @ColumnInfo(name = "last_four") val lastFour: String,
    @ColumnInfo(name = "brand") val brand: String,
    @ColumnInfo(name = "expiration_month") val expirationMonth: Int,
    @ColumnInfo(name = "expiration_year") val expirationYear: Int,
    @ColumnInfo(name = "cardholder_name") val cardholderName: String?,
    @ColumnInfo(name = "billing_postal_code") val billingPostalCode: String?,
    @ColumnInfo(name = "is_default") val isDefault: Boolean,
    @ColumnInfo(name = "client_id") val clientId: String,
)
