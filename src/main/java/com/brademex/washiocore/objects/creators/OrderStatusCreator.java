/*
 * Request body setting an order's status for a user; the order, status and user ids are all
 * strings filled by Jackson from JSON.
 */
package com.brademex.washiocore.objects.creators;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.brademex.washiocore.objects.BaseObject;

/**
 * Null ids are dropped on serialization instead of being sent as JSON null.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OrderStatusCreator extends BaseObject {
    public final String orderId;
    public final String statusId;
    public final String userId;

    @JsonCreator
    public OrderStatusCreator(@JsonProperty("orderId") String orderId,
                              @JsonProperty("statusId") String statusId,
                              @JsonProperty("userId") String userId) {
        this.orderId = orderId;
        this.statusId = statusId;
        this.userId = userId;
    }
}
