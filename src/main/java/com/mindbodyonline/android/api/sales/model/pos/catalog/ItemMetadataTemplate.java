/*
 * Base Gson model of a named template; ContractItemMetadataTemplate extends it, and items and
 * packages expose arrays of it through getTemplates.
 */
package com.mindbodyonline.android.api.sales.model.pos.catalog;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Named metadata attached to a catalog entry, as key/value pairs.
 */
public class ItemMetadataTemplate {

    @SerializedName("Name")
    private String name;

    @SerializedName("Metadata")
    private Map<String, String> metadata;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Map<String, String> getMetadata() {
        return metadata;
    }

    public void setMetadata(Map<String, String> metadata) {
        this.metadata = metadata;
    }

    /** The value stored under {@code key}, or null. */
    public String getMetadataValue(String key) {
        // Guards the null map Gson leaves when the reply has no Metadata, so a missing map and a
        // missing key both give null.
        return metadata == null ? null : metadata.get(key);
    }
}
