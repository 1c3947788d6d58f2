/*
 * Immutable recurring-order schedule built by Jackson through the annotated constructor. It keeps
 * the dropoff and pickup values and their times as text, along with a recurrence number and an
 * address.
 */
package com.brademex.washiocore.objects;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
public final class OrderRecurring extends BaseObject {

	public final String dropoff;
	public final String dropoffTime;
	public final String pickup;
	public final String pickupTime;
	/**
	 * Primitive, so a missing recurrence property arrives as 0.
	 */
	public final int recurrence;

	public final Address address;

	@JsonCreator
	public OrderRecurring(
			@JsonProperty("id") final Integer id,
			@JsonProperty("name") final String name,
			@JsonProperty("dropoff") final String dropoff,
			@JsonProperty("dropoffTime") final String dropoffTime,
			@JsonProperty("pickup") final String pickup,
			@JsonProperty("pickupTime") final String pickupTime,
			@JsonProperty("recurrence") final int recurrence,
			@JsonProperty("address") final Address address) {
		// The boxed id goes to the base class. This class has no ignoreUnknown annotation, so
		// unknown properties are handled by the mapper's own setting.
		super(id);
		this.dropoff = dropoff;
		this.dropoffTime = dropoffTime;
		this.pickup = pickup;
		this.pickupTime = pickupTime;
		this.recurrence = recurrence;
		this.address = address;
	}
}
