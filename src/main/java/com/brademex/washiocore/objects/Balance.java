/*
 * Immutable balance amount paired with an id, decoded from the keys id and amount; a missing
 * amount decodes to 0.
 */
package com.brademex.washiocore.objects;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
public final class Balance extends BaseObject
{
	public final double amount;

	@JsonCreator
	public Balance(
		@JsonProperty("id") int id,
		@JsonProperty("amount") double amount)
	{
		super(id);

		this.amount = amount;
	}

}
