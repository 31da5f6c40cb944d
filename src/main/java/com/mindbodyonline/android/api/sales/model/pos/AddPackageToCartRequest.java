/*
 * Wraps one CatalogPackage under the CatalogPackage key as the body of a request; the package
 * stays null until it is set.
 */
package com.mindbodyonline.android.api.sales.model.pos;

import com.google.gson.annotations.SerializedName;
import com.mindbodyonline.android.api.sales.model.pos.packages.CatalogPackage;

/**
 * Asks the sales API to put a catalog package in the client's cart.
 */
public class AddPackageToCartRequest {

    @SerializedName("CatalogPackage")
    private CatalogPackage catalogPackage;

    public CatalogPackage getCatalogPackage() {
        return catalogPackage;
    }

    public void setCatalogPackage(CatalogPackage catalogPackage) {
        this.catalogPackage = catalogPackage;
    }
}
