/*
 * Request body linking an order to a driver and a customer by email and phone; all values are the
 * strings given in the JSON, and nulls are left out on output.
 */
package com.brademex.washiocore.objects.creators;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.brademex.washiocore.objects.BaseObject;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class PhoneReservationCreator extends BaseObject {
    public final String orderId;
    /**
     * Contact values are kept verbatim, with no email or phone format check, and any of them may
     * be null and so be absent from the serialized body.
     */
    public final String driverEmail;
    public final String driverPhone;
    public final String customerEmail;
    public final String customerPhone;

    @JsonCreator
    public PhoneReservationCreator(@JsonProperty("orderId") String orderId,
                                   @JsonProperty("driverEmail") String driverEmail,
                                   @JsonProperty("driverPhone") String driverPhone,
                                   @JsonProperty("customerEmail") String customerEmail,
                                   @JsonProperty("customerPhone") String customerPhone) {
        this.orderId = orderId;
        this.driverEmail = driverEmail;
        this.driverPhone = driverPhone;
        this.customerEmail = customerEmail;
        this.customerPhone = customerPhone;
    }
}
