/*
 * Keeps only the active inventory items from a supplied list.
 */
package com.brademex.washiocore.objects;

import java.util.ArrayList;

public class OrderInventoryItemList {

    private ArrayList<OrderInventoryItem> items = new ArrayList<>();

    public OrderInventoryItemList(ArrayList<OrderInventoryItem> items) {
        // Copies the active items into its own list in their original order; a null list or a null
        // element throws NullPointerException.
        for (OrderInventoryItem item : items) {
            if (item.isActive()) {
                this.items.add(item);
            }
        }
    }

    public ArrayList<OrderInventoryItem> getItems() {
        return items;
    }

}
