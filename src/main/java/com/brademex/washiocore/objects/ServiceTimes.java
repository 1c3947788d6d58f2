/*
 * Pickup and dropoff date-times that can be rounded to the half hour and written out as separate
 * date and time texts. The JSON and string forms are both built from the map that hashmap returns.
 */
package com.brademex.washiocore.objects;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;

import org.joda.time.DateTime;
import org.json.JSONObject;

@JsonInclude(JsonInclude.Include.NON_NULL)
public final class ServiceTimes extends BaseObject {

	public DateTime pickupDateTime;
	public DateTime dropoffDateTime;

	@JsonCreator
	public ServiceTimes(
			@JsonProperty("pickupDateTime") final DateTime pickupDateTime,
			@JsonProperty("dropoffDateTime") final DateTime dropoffDateTime) {
		this.pickupDateTime = pickupDateTime;
		this.dropoffDateTime = dropoffDateTime;
	}

	public String pickupDateString() {
		// Formats with Joda-Time patterns; a null pickupDateTime throws NullPointerException here
		// and in every method built on it.
		return pickupDateTime.toString("YYYY-MM-dd");
	}

	public String pickupTimeString() {
		return pickupDateTime.toString("HH:mm");
	}

	public String dropoffDateString() {
		return dropoffDateTime.toString("YYYY-MM-dd");
	}

	public String dropoffTimeString() {
		return dropoffDateTime.toString("HH:mm");
	}

	/**
	 * Keys are pickupDate, pickupTime, dropoffDate and dropoffTime, and times use the 24-hour
	 * clock, so 2:05 in the afternoon gives 14:05.
	 */
	public HashMap<String, String> hashmap() {
		HashMap<String, String> data = new HashMap<>();
		data.put("pickupDate", pickupDateString());
		data.put("pickupTime", pickupTimeString());
		data.put("dropoffDate", dropoffDateString());
		data.put("dropoffTime", dropoffTimeString());
		return data;
	}

	@Override
	public String toJSONString() {
		return new JSONObject(hashmap()).toString();
	}

	@Override
	public String toString() {
		return toJSONString();
	}

	@Override
	public String toJSONStringPretty() {
		return toJSONString();
	}

	/**
	 * Replaces both fields in place, since DateTime is immutable and each rounding returns a new
	 * instance.
	 */
	public void roundToHalfHour() {
		pickupDateTime = __roundToHalfHour(pickupDateTime);
		dropoffDateTime = __roundToHalfHour(dropoffDateTime);
	}

	// Rounds the minutes to the nearest :00 or :30, rolling over into the next hour when needed.
	private DateTime __roundToHalfHour(DateTime dateTime) {
		// For example, minute 44 gives 1.467, which rounds to 1 and so to :30, while minute 45
		// gives 1.5, which Math.round takes up to 2.
		double half = dateTime.getMinuteOfHour() / 30.0;

		long round = Math.round(half);
		int min = (int) (round * 30);
		// Minute 60 can't be set directly, so it becomes the next hour at :00, which also carries
		// 23:50 into the next day.
		if (min == 60)
			return dateTime.plusHours(1).withMinuteOfHour(0);
		else
			return dateTime.withMinuteOfHour(min);
	}
}
