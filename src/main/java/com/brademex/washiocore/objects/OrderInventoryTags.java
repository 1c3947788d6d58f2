/*
 * Wraps a list of order tags, and its getter hands back the same list reference the constructor
 * received, without filtering or copying.
 */
package com.brademex.washiocore.objects;

import java.util.ArrayList;

public class OrderInventoryTags {

    private ArrayList<OrderTag> orderTags;

    public OrderInventoryTags(ArrayList<OrderTag> orderTags) {
        this.orderTags = orderTags;
    }

    public ArrayList<OrderTag> getOrderTags() {
        return orderTags;
    }

}
