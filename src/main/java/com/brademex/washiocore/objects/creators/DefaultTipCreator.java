/*
 * Request body for a default tip: it carries a fixed amount, a percent and the isPercent flag side
 * by side, filled by Jackson from JSON, and nothing here clears the value that the flag does not
 * select.
 */
package com.brademex.washiocore.objects.creators;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.brademex.washiocore.objects.BaseObject;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class DefaultTipCreator extends BaseObject {
    public final String tipId;
    public final double amount;
    public final double percent;
    /**
     * Amount, percent and isPercent are primitives, so NON_NULL never omits them; missing JSON
     * keys become 0.0 or false under Jackson defaults and are still written out.
     */
    public final boolean isPercent;
    public final String description;

    @JsonCreator
    public DefaultTipCreator(@JsonProperty("tipId") String tipId,
                             @JsonProperty("amount") double amount,
                             @JsonProperty("percent") double percent,
                             @JsonProperty("isPercent") boolean isPercent,
                             @JsonProperty("description") String description) {
        this.tipId = tipId;
        this.amount = amount;
        this.percent = percent;
        this.isPercent = isPercent;
        this.description = description;
    }
}
