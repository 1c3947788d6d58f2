/*
 * Wraps a list of v1 order statuses, held by reference as given; a null list is kept and returned
 * as null.
 */
package com.welriren.washio.pojo;

import com.brademex.washiocore.objects.OrderStatusV1;

import java.util.ArrayList;

public class OrderStatusList {
    private final ArrayList<OrderStatusV1> orderStatusListV1;

    public OrderStatusList(ArrayList<OrderStatusV1> orderStatusListV1) {
        this.orderStatusListV1 = orderStatusListV1;
    }

    public ArrayList<OrderStatusV1> getOrderStatusListV1() {
        return orderStatusListV1;
    }
}
