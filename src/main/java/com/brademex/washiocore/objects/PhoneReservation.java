/*
 * Reply shape with a reservation text and an error text; Jackson sets the private fields and skips
 * unknown properties, and either field stays null when absent.
 */
package com.brademex.washiocore.objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PhoneReservation {

    private String reservation;
    private String error;

    public String getReservation() {
        return reservation;
    }

    public String getError() {
        return error;
    }
}
