/*
 * Gson model of a sellable item, found in a CartItem, in a feed entry, and in a package's item
 * list. It implements ITemplatedItem through getTemplates, so code that reads templates treats
 * items and packages alike.
 */
package com.mindbodyonline.android.api.sales.model.pos.catalog;

import com.google.gson.annotations.SerializedName;
import com.mindbodyonline.android.api.sales.model.pos.ITemplatedItem;

import java.math.BigDecimal;

/**
 * Something a site sells on its own, such as a pricing option good for a number of sessions.
 */
public class CatalogItem implements ITemplatedItem {

    @SerializedName("Id")
    private String id;

    @SerializedName("Name")
    private String name;

    /**
     * Primitive, so a reply without SessionCount gives 0.
     */
    @SerializedName("SessionCount")
    private int sessionCount;

    @SerializedName("Price")
    private BigDecimal price;

    /**
     * Kept beside price; nothing here picks between them, so callers decide which applies.
     */
    @SerializedName("SalePrice")
    private BigDecimal salePrice;

    /**
     * Empty by default, so getTemplates can be looped over when the reply has no Templates.
     */
    @SerializedName("Templates")
    private ItemMetadataTemplate[] templates = new ItemMetadataTemplate[0];

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSessionCount() {
        return sessionCount;
    }

    public void setSessionCount(int sessionCount) {
        this.sessionCount = sessionCount;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(BigDecimal salePrice) {
        this.salePrice = salePrice;
    }

    @Override
    public ItemMetadataTemplate[] getTemplates() {
        return templates;
    }

    public void setTemplates(ItemMetadataTemplate[] templates) {
        this.templates = templates;
    }
}
