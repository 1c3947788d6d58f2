/*
 * Holds an immutable saved-card record with the last four digits, the card type, and the expiry
 * month and year as strings. It also holds a CVC check flag, an external card id and the owning
 * user. Jackson fills it through the annotated constructor and leaves null fields out on output.
 */
package com.brademex.washiocore.objects;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonInclude(JsonInclude.Include.NON_NULL)
public final class CreditCard extends BaseObject implements Serializable {
    
    public final String lastFour;
    public final String type;
    public final String expMonth;
    public final String expYear;
    /**
     * Boxed, so a card with no check result keeps null instead of false.
     */
    public final Boolean cvcCheck;
    public final String stripeCardId;
    public final User user;
    
    @JsonCreator
    public CreditCard(@JsonProperty("id") int id, @JsonProperty("lastFour") String lastFour, @JsonProperty("type") String type, @JsonProperty("expMonth") String expMonth, @JsonProperty("expYear") String expYear, @JsonProperty("cvcCheck") Boolean cvcCheck, @JsonProperty("stripeCardId") String stripeCardId, @JsonProperty("user") User user) {
        super(id);
        this.lastFour = lastFour;
        this.type = type;
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.cvcCheck = cvcCheck;
        this.stripeCardId = stripeCardId;
        this.user = user;
    }
    
}
