/*
 * Holds a list of order tags given at construction, and its getter returns that exact list,
 * unfiltered and uncopied.
 */
package com.brademex.washiocore.objects;

import java.util.ArrayList;

public class OrderStainTags {

    private ArrayList<OrderTag> orderTags;

    public OrderStainTags(ArrayList<OrderTag> orderTags) {
        this.orderTags = orderTags;
    }

    public ArrayList<OrderTag> getOrderTags() {
        return orderTags;
    }

}
