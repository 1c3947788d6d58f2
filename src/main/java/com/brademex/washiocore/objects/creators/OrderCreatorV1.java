/*
 * Order request that carries every value as the string received from JSON, including the address
 * id, the free-and-clear choice and recurrence. Jackson builds it through the annotated
 * constructor. The card id alone is non-final, so a caller can replace it after deserialization
 * and before the object is serialized again. Null fields are omitted from output.
 */
package com.brademex.washiocore.objects.creators;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.brademex.washiocore.objects.BaseObject;

@JsonInclude(JsonInclude.Include.NON_NULL)
public final class OrderCreatorV1 extends BaseObject {
    /**
     * addressId is a String here, unlike the int in OrderCreator, so a missing id stays null and
     * is not written out.
     */
    public final String addressId;
    public final String zip;
    /**
     * The pickup date-time and time are separate strings stored without parsing; nothing here
     * checks their format or that they agree.
     */
    public final String pickupDateTime;
    public final String pickupTime;
    /**
     * The dropoff pair uses capitalised "dropOff" JSON keys, unlike the "dropoff" keys of
     * OrderCreator.
     */
    public final String dropOffDateTime;
    public final String dropOffTime;
    /**
     * This is the only non-final field, and both this public field and setStripeCardId write it
     * without any check.
     */
    public String stripeCardId;
    public final String notes;
    /**
     * The free-and-clear choice is a string, so whatever text the JSON holds passes through
     * untouched.
     */
    public final String isFreeAndClear;
    public final String nanigansTrackingId;
    public final String display;
    public final String recurrence;

    /**
     * Class for new order request.
     * @param addressId ID of address in user's address book
     * @param pickupDateTime requested pickup date/time
     * @param dropOffDateTime requested dropoff date/time
     * @param stripeCardId Stripe token of the card to use
     * @param notes additional notes for the order
     * @param isFreeAndClear whether free and clear is requested
     */
    @JsonCreator
    public OrderCreatorV1(@JsonProperty("addressId") String addressId,
                          @JsonProperty("zip") String zip,
                          @JsonProperty("pickupDateTime") String pickupDateTime,
                          @JsonProperty("pickupTime") String pickupTime,
                          @JsonProperty("dropOffDateTime") String dropOffDateTime,
                          @JsonProperty("dropOffTime") String dropOffTime,
                          @JsonProperty("stripeCardId") String stripeCardId,
                          @JsonProperty("notes") String notes,
                          @JsonProperty("isFreeAndClear") String isFreeAndClear,
                          @JsonProperty("nanigansTrackingId") String nanigansTrackingId,
                          @JsonProperty("display") String display,
                          @JsonProperty("recurrence") String recurrence) {
        this.addressId = addressId;
        this.zip = zip;
        this.pickupDateTime = pickupDateTime;
        this.pickupTime = pickupTime;
        this.dropOffDateTime = dropOffDateTime;
        this.dropOffTime = dropOffTime;
        this.stripeCardId = stripeCardId;
        this.notes = notes;
        this.isFreeAndClear = isFreeAndClear;
        this.nanigansTrackingId = nanigansTrackingId;
        this.display = display;
        this.recurrence = recurrence;
    }
    
    /**
     * Replaces the card id, null included; because of NON_NULL, setting null removes the
     * stripeCardId key from the next serialization.
     */
    public void setStripeCardId(String stripeCardId){
        this.stripeCardId = stripeCardId;
    }
}
