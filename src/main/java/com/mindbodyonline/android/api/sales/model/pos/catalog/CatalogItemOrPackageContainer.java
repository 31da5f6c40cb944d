/*
 * Gson model of one feed entry wrapping an item or a package. Nothing enforces that just one is
 * set: both fields are plain and the two-argument constructor takes either or both, so readers
 * check each for null.
 */
package com.mindbodyonline.android.api.sales.model.pos.catalog;

import com.google.gson.annotations.SerializedName;
import com.mindbodyonline.android.api.sales.model.pos.packages.CatalogPackage;

/**
 * One entry of a catalog feed: either a single item or a package, the other left null.
 */
public class CatalogItemOrPackageContainer {

    @SerializedName("Item")
    private CatalogItem item;

    @SerializedName("Package")
    private CatalogPackage catalogPackage;

    /**
     * Gson uses this no-argument constructor; both fields start null.
     */
    public CatalogItemOrPackageContainer() {
    }

    public CatalogItemOrPackageContainer(CatalogItem item, CatalogPackage catalogPackage) {
        this.item = item;
        this.catalogPackage = catalogPackage;
    }

    public CatalogItem getItem() {
        return item;
    }

    public void setItem(CatalogItem item) {
        this.item = item;
    }

    public CatalogPackage getPackage() {
        return catalogPackage;
    }

    public void setPackage(CatalogPackage catalogPackage) {
        this.catalogPackage = catalogPackage;
    }
}
