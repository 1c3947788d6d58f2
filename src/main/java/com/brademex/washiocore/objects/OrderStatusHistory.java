/*
 * Immutable history entry tying a named status change to the order, status and user involved.
 * Jackson binds each nested object before the constructor stores it.
 */
package com.brademex.washiocore.objects;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
public final class OrderStatusHistory extends BaseObject {

    public final String name;
    public final Order order;
    public final OrderStatus orderStatus;
    /**
     * Held as plain text, not as an OrderRefundReason object; it stays null when absent and is
     * then left out of output.
     */
    public final String orderRefundReason;
    public final User user;

    @JsonCreator
    public OrderStatusHistory(
            @JsonProperty("id") final int id,
            @JsonProperty("name") final String name,
            @JsonProperty("order") final Order order,
            @JsonProperty("orderStatus") final OrderStatus orderStatus,
            @JsonProperty("orderRefundReason") final String orderRefundReason,
            @JsonProperty("user") final User user
            ) {
        super(id);
        this.name = name;
        this.order = order;
        this.orderStatus = orderStatus;
        this.orderRefundReason = orderRefundReason;
        this.user = user;
    }
}
