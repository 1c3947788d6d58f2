/*
 * Reads an invoice's id, order id and external charge id from JSON. The ids are primitives, so
 * absent keys give 0.
 */
package com.brademex.washiocore.objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Invoice {
    private int id;
    private int orderId;
    private String stripeChargeId;

    public int getId() {
        return id;
    }

    public String getStripeChargeId() {
        return stripeChargeId;
    }

    public int getOrderId() {
        return orderId;
    }
}
