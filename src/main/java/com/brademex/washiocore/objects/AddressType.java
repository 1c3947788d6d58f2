/*
 * Named address category decoded from the keys id and name; a null name is omitted when the object
 * is serialized.
 */
package com.brademex.washiocore.objects;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
public final class AddressType extends BaseObject
{
	public String name;

	@JsonCreator
	public AddressType(
		@JsonProperty("id") int id,
		@JsonProperty("name") String name)
	{
		super(id);

		this.name = name;
	}
}
