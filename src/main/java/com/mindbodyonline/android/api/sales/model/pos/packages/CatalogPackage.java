/*
 * Gson model of a package as the catalog describes it, used in feed entries and inside a
 * CartPackage. It implements ITemplatedItem through getTemplates, as CatalogItem does, so
 * template-reading code handles both. Contract status has two sources, the HasContract flag and a
 * non-null contractTemplate, and isContract joins them with or.
 */
package com.mindbodyonline.android.api.sales.model.pos.packages;

import com.google.gson.annotations.SerializedName;
import com.mindbodyonline.android.api.sales.model.pos.ITemplatedItem;
import com.mindbodyonline.android.api.sales.model.pos.catalog.CatalogItem;
import com.mindbodyonline.android.api.sales.model.pos.catalog.CatalogPricing;
import com.mindbodyonline.android.api.sales.model.pos.catalog.ContractItemMetadataTemplate;
import com.mindbodyonline.android.api.sales.model.pos.catalog.ItemMetadataTemplate;

/**
 * Catalog items sold together as one package; a package with contract terms is a contract.
 */
public class CatalogPackage implements ITemplatedItem {

    /**
     * An int, while CatalogItem and the cart models use String ids; a reply without Id gives 0.
     */
    @SerializedName("Id")
    private int id;

    @SerializedName("Name")
    private String name;

    /**
     * Empty by default, so the item list can be looped over when the reply has no Items.
     */
    @SerializedName("Items")
    private CatalogItem[] items = new CatalogItem[0];

    @SerializedName("Pricing")
    private CatalogPricing pricing;

    @SerializedName("HasContract")
    private boolean hasContract;

    @SerializedName("ContractTemplate")
    private ContractItemMetadataTemplate contractTemplate;

    /**
     * Empty by default for the same reason as items.
     */
    @SerializedName("Templates")
    private ItemMetadataTemplate[] templates = new ItemMetadataTemplate[0];

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CatalogItem[] getItems() {
        return items;
    }

    public void setItems(CatalogItem[] items) {
        this.items = items;
    }

    public CatalogPricing getPricing() {
        return pricing;
    }

    public void setPricing(CatalogPricing pricing) {
        this.pricing = pricing;
    }

    public ContractItemMetadataTemplate getContractTemplate() {
        return contractTemplate;
    }

    public void setContractTemplate(ContractItemMetadataTemplate contractTemplate) {
        this.contractTemplate = contractTemplate;
    }

    /** A contract when the catalog marks it so or it carries contract terms. */
    public boolean isContract() {
        return hasContract || contractTemplate != null;
    }

    /**
     * Sets only the flag: with a contract template present, isContract() stays true after
     * setContract(false).
     */
    public void setContract(boolean hasContract) {
        this.hasContract = hasContract;
    }

    @Override
    public ItemMetadataTemplate[] getTemplates() {
        return templates;
    }

    public void setTemplates(ItemMetadataTemplate[] templates) {
        this.templates = templates;
    }
}
