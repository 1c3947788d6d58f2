/*
 * Wraps a list of prompt-and-value id pairs under the JSON key orderPreferenceResponses, so a
 * whole set of chosen preferences can be read or written as one object.
 */
package com.brademex.washiocore.objects.orderPreferences;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.brademex.washiocore.objects.BaseObject;

import java.util.ArrayList;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
public final class OrderPreferenceResponses extends BaseObject {
    /**
     * Holds the list exactly as handed to the constructor; an absent key leaves it null, and under
     * NON_NULL it is then left out on output.
     */
    public final ArrayList<PreferenceResponseCreator> orderPreferenceResponses;

    @JsonCreator
    public OrderPreferenceResponses(@JsonProperty("orderPreferenceResponses") ArrayList<PreferenceResponseCreator> orderPreferenceResponseCreators) {
        this.orderPreferenceResponses = orderPreferenceResponseCreators;
    }
}
