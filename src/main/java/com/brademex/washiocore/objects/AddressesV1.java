/*
 * Plain bean with private fields read back through getters; only the coordinates have setters.
 * Unknown keys are ignored and null fields are omitted when written. It does not extend BaseObject
 * and keeps the id as a string.
 */
package com.brademex.washiocore.objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown=true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AddressesV1 {

	private String id;
	private String address;
	private String apartmentNumber;
	private String name;
	private String note;
	private String city;
	private String timezone;
	private String zip;
	private double latitude;
	private double longitude;
	private CityComplete cityComplete;

	public String getId() {
		return id;
	}

	public String getAddress() {
		return address;
	}

	public String getApartmentNumber() {
		return apartmentNumber;
	}

	public String getName() {
		return name;
	}

	public String getNote() {
		return note;
	}

	public String getCity() {
		return city;
	}

	public CityComplete getCityComplete() {
		return cityComplete;
	}

	public String getTimezone() {
		return timezone;
	}

	public String getZip() {
		return zip;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * Returns null when cityComplete is absent, so callers need no nested null check.
	 */
	public String getCityLookupKey() {
		return cityComplete != null ? cityComplete.lookupKey : null;
	}

	/**
	 * Nested object that keeps only lookupKey; other keys are ignored.
	 */
	@JsonIgnoreProperties(ignoreUnknown=true)
	public static class CityComplete {

		private String lookupKey;

		public String getLookupKey() {
			return lookupKey;
		}
	}
}
