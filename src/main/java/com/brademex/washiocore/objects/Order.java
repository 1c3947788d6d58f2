/*
 * Immutable order record that Jackson builds from JSON by handing each named property to the
 * annotated constructor. The constructor stores every value in a final field and passes the id up
 * to the base class. Unknown JSON properties are skipped on read, and null fields are left out on
 * write. Nested invoices, address, drop shop, driver stops and status are bound by Jackson before
 * the constructor runs, so an Order arrives fully assembled in one call.
 */
package com.brademex.washiocore.objects;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.brademex.washiocore.objects.driver.DriverStop;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public final class Order extends BaseObject implements Serializable {
	public final String stripeCardId;
	public final String adminNotes;
	public final String customerNotes;
	public final String driverNotes;
	public final String cleanerNotes;

	/**
	 * Boxed Booleans stay null when the JSON omits them, so callers must null-check before
	 * unboxing; NON_NULL then drops them from output.
	 */
	public final Boolean isFirstOrder;
	public final Boolean isDoNotBill;
	public final Boolean hasImages;

	public final String nanigansTrackingId;

	public final Boolean isFreeAndClear;
	/**
	 * Primitive counts and the tip fall back to 0 when the property is absent, and since they are
	 * never null they are always written out.
	 */
	public final int dryCleaningBagCount;
	public final int laundryBagCount;
	public final double tip;

	public final Boolean isPreauthorizationSuccessful;
	public final String preauthorizationStripeChargeId;

	/**
	 * The lists are stored as the references passed in, so final only fixes the reference; their
	 * contents can still be changed through these fields.
	 */
	public final ArrayList<Invoice> invoices;
	public final Address address;
	public final DropShop dropShop;
	public final ArrayList<DriverStop> driverStops;

	public final OrderStatus orderStatus;

    public final String couponCode;
    public final ArrayList<String> orderLineItems;

	@JsonCreator
	public Order(
			@JsonProperty("id") final int id,
            @JsonProperty("stripeCardId") final String stripeCardId,
			@JsonProperty("adminNotes") final String adminNotes,
			@JsonProperty("customerNotes") final String customerNotes,
			@JsonProperty("driverNotes") final String driverNotes,
			@JsonProperty("cleanerNotes") final String cleanerNotes,
			@JsonProperty("isFirstOrder") final Boolean isFirstOrder,
			@JsonProperty("isDoNotBill") final Boolean isDoNotBill,
			@JsonProperty("hasImages") final Boolean hasImages,
			@JsonProperty("nanigansTrackingId") final String nanigansTrackingId,
			@JsonProperty("isFreeAndClear") final Boolean isFreeAndClear,
			@JsonProperty("dryCleaningBagCount") final int dryCleaningBagCount,
			@JsonProperty("laundryBagCount") final int laundryBagCount,
			@JsonProperty("tip") final double tip,
			@JsonProperty("isPreauthorizationSuccessful") final Boolean isPreauthorizationSuccessful,
			@JsonProperty("preauthorizationStripeChargeId") final String preauthorizationStripeChargeId,
			@JsonProperty("invoices") final ArrayList<Invoice> invoices,
			@JsonProperty("address") final Address address,
			@JsonProperty("dropShop") final DropShop dropShop,
			@JsonProperty("driverStops") final ArrayList<DriverStop> driverStops,
			@JsonProperty("orderStatus") final OrderStatus orderStatus,
			@JsonProperty("couponCode") final String couponCode,
			@JsonProperty("orderLineItems") final ArrayList<String> orderLineItems) {
		// Must stay the first statement, as Java requires; the id lives in the base class rather
		// than in a field here.
		super(id);
        this.stripeCardId = stripeCardId;
		this.adminNotes = adminNotes;
		this.customerNotes = customerNotes;
		this.driverNotes = driverNotes;
		this.cleanerNotes = cleanerNotes;
		this.isFirstOrder = isFirstOrder;
		this.isDoNotBill = isDoNotBill;
		this.hasImages = hasImages;
		this.nanigansTrackingId = nanigansTrackingId;
		this.isFreeAndClear = isFreeAndClear;
		this.dryCleaningBagCount = dryCleaningBagCount;
		this.laundryBagCount = laundryBagCount;
		this.tip = tip;
		this.isPreauthorizationSuccessful = isPreauthorizationSuccessful;
		this.preauthorizationStripeChargeId = preauthorizationStripeChargeId;
		this.invoices = invoices;
		this.address = address;
		this.dropShop = dropShop;
		this.driverStops = driverStops;
		this.orderStatus = orderStatus;
        this.couponCode = couponCode;
        this.orderLineItems = orderLineItems;
	}
}
