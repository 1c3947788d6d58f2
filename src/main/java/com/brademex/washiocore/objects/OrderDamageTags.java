/*
 * Wraps a list of order tags, and its getter returns the very list given to the constructor,
 * neither filtered nor copied.
 */
package com.brademex.washiocore.objects;

import java.util.ArrayList;

public class OrderDamageTags {

    private ArrayList<OrderTag> orderTags;

    public OrderDamageTags(ArrayList<OrderTag> orderTags) {
        this.orderTags = orderTags;
    }

    public ArrayList<OrderTag> getOrderTags() {
        return orderTags;
    }

}
