package com.brademex.washiocore.objects.creators;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.brademex.washiocore.objects.BaseObject;

import org.joda.time.DateTime;

public final class OrderCreator extends BaseObject {
    public final int addressId;
    public final String zip;
    public final String pickupDate; ///< YYYY-MM-dd format
    public final String pickupTime; ///< HH:mm format
    public final String dropoffDate; ///< YYYY-MM-dd format
    public final String dropoffTime; ///< HH:mm format
    public final String stripeCardId;
    public final String notes;
    public final String couponCode;
    public final Boolean isFreeAndClear;
    public final String nanigansTrackingId;

    /**
     * Class for new order request.
     * @param addressId ID of address in user's address book
     * @param pickupDateTime requested pickup date/time
     * @param dropoffDateTime requested dropoff date/time
     * @param stripeCardId Stripe token of the card to use
     * @param notes additional notes for the order
     * @param couponCode coupon code for this order
     * @param isFreeAndClear true if free and clear is requested
     */
    public OrderCreator(int addressId, String zip, DateTime pickupDateTime, DateTime dropoffDateTime,
            String stripeCardId, String notes, String couponCode, Boolean isFreeAndClear, String nanigansTrackingId) {
        // Date and time come from the same DateTime and are printed in that DateTime's own zone,
        // with no conversion. A null argument throws here.
        this.addressId = addressId;
        this.zip = zip;
        // In Joda, Y is year of era, so this gives the calendar year. Month and day are
        // zero-padded to two digits.
        this.pickupDate = pickupDateTime.toString("YYYY-MM-dd");
        // Uses the 24-hour clock, so 2:05 PM becomes "14:05". Seconds and milliseconds are
        // dropped.
        this.pickupTime = pickupDateTime.toString("HH:mm");
        this.dropoffDate = dropoffDateTime.toString("YYYY-MM-dd");
        this.dropoffTime = dropoffDateTime.toString("HH:mm");
        this.stripeCardId = stripeCardId;
        this.notes = notes;
        this.couponCode = couponCode;
        this.isFreeAndClear = isFreeAndClear;
        this.nanigansTrackingId = nanigansTrackingId;
    }
    /**
     * Values are stored verbatim, so the formats noted on the fields hold only if the sender
     * follows them.
     */
    @JsonCreator
    public OrderCreator(@JsonProperty("addressId") int addressId,
                        @JsonProperty("zip") String zip,
                        @JsonProperty("pickupDate") String pickupDate,
                        @JsonProperty("pickupTime") String pickupTime,
                        @JsonProperty("dropoffDate") String dropoffDate,
                        @JsonProperty("dropoffTime") String dropoffTime,
                        @JsonProperty("stripeCardId") String stripeCardId,
                        @JsonProperty("notes") String notes,
                        @JsonProperty("couponCode") String couponCode,
                        @JsonProperty("isFreeAndClear") Boolean isFreeAndClear,
                        @JsonProperty("nanigansTrackingId") String nanigansTrackingId) {
        this.addressId = addressId;
        this.zip = zip;
        this.pickupDate = pickupDate;
        this.pickupTime = pickupTime;
        this.dropoffDate = dropoffDate;
        this.dropoffTime = dropoffTime;
        this.stripeCardId = stripeCardId;
        this.notes = notes;
        this.couponCode = couponCode;
        this.isFreeAndClear = isFreeAndClear;
        this.nanigansTrackingId = nanigansTrackingId;
    }
}
