/*
 * Pairs a CheckoutDetails with what is being bought: a package string, a catalog item string, or
 * nothing more. Each subclass writes its own string first and then delegates to
 * CheckoutDetails.writeToParcel. Its creator reads that string and hands the same parcel on to
 * CheckoutDetails.CREATOR, so the nested fields follow with no marker between them. The parcel
 * content itself holds no tag naming the subclass, so whoever reads it must use the matching
 * CREATOR.
 */
package com.weldaza.fma.views.viewmodels

import android.os.Parcel
import android.os.Parcelable

/**
 * This sealed class determines the sub class that contains the position item or package object to render to users
 */
sealed class PurchaseInitializer : Parcelable {
    /**
     * Parcel layout is the package string, then the CheckoutDetails fields in their own order.
     */
    data class PackageIntializer(val catalogPackage: String, val otherValues: CheckoutDetails) : PurchaseInitializer() {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<PackageIntializer> = PackageInitializerCreator()
        }
        private class PackageInitializerCreator : Parcelable.Creator<PackageIntializer> {
            override fun createFromParcel(parcel: Parcel): PackageIntializer {
                // The string must be read before the details because writeToParcel writes it
                // first. catalogPackage is non-null, so a string is always present for readString.
                return PackageIntializer(parcel.readString()!!, CheckoutDetails.CREATOR.createFromParcel(parcel))
            }
            override fun newArray(size: Int): Array<PackageIntializer?> { return arrayOfNulls(size) }
        }
        override fun describeContents(): Int { return 0 }
        override fun writeToParcel(parcel: Parcel, p1: Int) {
            parcel.writeString(catalogPackage)
            // The details are appended inline rather than as a nested Parcelable, which is why
            // createFromParcel calls CheckoutDetails.CREATOR directly.
            otherValues.writeToParcel(parcel, p1)
        }
    }

    /**
     * Has the same layout as PackageIntializer, but the leading string holds the catalog item
     * instead of the package.
     */
    data class CatalogItemInitializer(val catalogItem: String, val otherValues: CheckoutDetails) : PurchaseInitializer() {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<CatalogItemInitializer> = CatalogItemInitializerCreator()
        }
        private class CatalogItemInitializerCreator : Parcelable.Creator<CatalogItemInitializer> {
            override fun createFromParcel(parcel: Parcel): CatalogItemInitializer {
                // Reads the catalog item string first, matching writeToParcel, and then lets
                // CheckoutDetails consume the rest of the parcel.
                return CatalogItemInitializer(parcel.readString()!!, CheckoutDetails.CREATOR.createFromParcel(parcel))
            }
            override fun newArray(size: Int): Array<CatalogItemInitializer?> { return arrayOfNulls(size) }
        }
        override fun describeContents(): Int { return 0 }
        override fun writeToParcel(parcel: Parcel, p1: Int) {
            parcel.writeString(catalogItem)
            otherValues.writeToParcel(parcel, p1)
        }
    }

    /**
     * Carries only the checkout details, so its parcel layout is identical to that of a bare
     * CheckoutDetails.
     */
    data class ConsPlatIntializer(val otherValues: CheckoutDetails) : PurchaseInitializer() {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ConsPlatIntializer> = ConsPlatInitializerCreator()
        }
        private class ConsPlatInitializerCreator : Parcelable.Creator<ConsPlatIntializer> {
            override fun createFromParcel(parcel: Parcel): ConsPlatIntializer {
                return ConsPlatIntializer(CheckoutDetails.CREATOR.createFromParcel(parcel))
            }
            override fun newArray(size: Int): Array<ConsPlatIntializer?> { return arrayOfNulls(size) }
        }
        override fun describeContents(): Int { return 0 }
        override fun writeToParcel(parcel: Parcel, p1: Int) {
            otherValues.writeToParcel(parcel, p1)
        }
    }
}
