/*
 * Holds one item of an order's inventory as read from JSON. Jackson skips unknown properties, and
 * when writing it leaves out null fields. Stain and damage stay untyped, so they keep whatever
 * shape the JSON gives. Only brand and colour can be changed after reading. The class is
 * Serializable so that it can be stored whole in a Bundle argument.
 */
package com.brademex.washiocore.objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OrderInventoryItem implements Serializable {

    private String id;
    /**
     * Names the JSON property "isActive", where the isActive() getter alone would name it
     * "active".
     */
    @JsonProperty(value = "isActive")
    private boolean isActive;
    private Item item;
    /**
     * Left as Object: Jackson fills it with the JSON's own shape, such as a Map for an object, and
     * readers must inspect it.
     */
    private Object orderStain;
    private Object orderDamage;
    private String url;
    private String brand;
    private String color;

    public String getId() {
        return id;
    }

    public boolean isActive() {
        return isActive;
    }

    public Item getItem() {
        return item;
    }

    public Object getOrderStain() {
        return orderStain;
    }

    public Object getOrderDamage() {
        return orderDamage;
    }

    public String getUrl() {
        return url;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * Must be Serializable as well, because it is serialized along with its owning
     * OrderInventoryItem.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Item implements Serializable {

        private String title;

        public String getTitle() {
            return title;
        }
    }
}
