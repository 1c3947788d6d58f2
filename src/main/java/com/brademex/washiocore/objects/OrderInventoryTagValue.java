/*
 * Read-only JSON shape pairing a category lookup key, an item id and a tag value name. Jackson
 * fills the private fields of the outer and nested classes, since none of them has a setter, and
 * skips unknown properties.
 */
package com.brademex.washiocore.objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OrderInventoryTagValue {

    private Category category;
    private Item item;
    private TagValue tagValue;

    public Item getItem() {
        return item;
    }

    public TagValue getTagValue() {
        return tagValue;
    }

    public Category getCategory() {
        return category;
    }

    /**
     * Each nested type holds one field, and any of the three parts is null when its JSON object is
     * missing.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Category {

        private String lookupKey;

        public String getLookupKey() {
            return lookupKey;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class TagValue {

        private String name;

        public String getName() {
            return name;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Item {

        private String id;

        public String getId() {
            return id;
        }
    }

}
