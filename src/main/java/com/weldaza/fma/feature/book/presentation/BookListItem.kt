/*
 * Sealed with two row kinds, so a when over it is complete with Header and Content.
 */
package com.weldaza.fma.feature.book.presentation

import com.mindbodyonline.android.api.sales.model.pos.catalog.CatalogItemOrPackageContainer

/** A row of a list of things to book or buy: a section label, or a pricing option or package. */
sealed class BookListItem {
    data class Header(val title: String) : BookListItem()
    data class Content(val data: CatalogItemOrPackageContainer) : BookListItem()
}
