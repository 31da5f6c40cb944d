/*
 * Gives catalog entries that expose a template array a shared lookup by template name.
 * findTemplate only reads getTemplates, so any implementer gets the lookup for free.
 */
package com.mindbodyonline.android.api.sales.model.pos;

import com.mindbodyonline.android.api.sales.model.pos.catalog.ItemMetadataTemplate;

/**
 * A catalog entry that carries metadata templates (contract terms, autopay flags and the like).
 */
public interface ITemplatedItem {

    ItemMetadataTemplate[] getTemplates();

    /** The first template of the given name, or null when the item has none. */
    default ItemMetadataTemplate findTemplate(String name) {
        ItemMetadataTemplate[] templates = getTemplates();
        // A null array or a null name returns null rather than throwing.
        if (templates == null || name == null) {
            return null;
        }
        for (ItemMetadataTemplate template : templates) {
            // Null entries are skipped, and the name must match exactly, case included. With
            // duplicates, the earliest in the array wins.
            if (template != null && name.equals(template.getName())) {
                return template;
            }
        }
        return null;
    }
}
