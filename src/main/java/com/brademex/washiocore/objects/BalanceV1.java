/*
 * Bean holding a single balance value read from JSON; unknown keys are ignored, and a missing
 * balance stays 0.
 */
package com.brademex.washiocore.objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown=true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BalanceV1 {

    private double balance;

    public double getBalance() {
        return balance;
    }

}
