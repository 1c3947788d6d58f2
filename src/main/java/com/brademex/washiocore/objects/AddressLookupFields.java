/*
 * Holds the address and note text of an address lookup. Null fields are left out of written JSON,
 * and the no-argument BaseObject constructor leaves id null.
 */
package com.brademex.washiocore.objects;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonInclude(JsonInclude.Include.NON_NULL)
public final class AddressLookupFields extends BaseObject
	implements Serializable
{
	public String address;
	public String note;

	@JsonCreator
	public AddressLookupFields(
		@JsonProperty("address") String address,
		@JsonProperty("note") String note)
	{
		super();

		this.address = address;
		this.note = note;
	}
}
