/*
 * Request body for a comment tied to an order, category and subcategory, built by Jackson from
 * named JSON properties.
 */
package com.brademex.washiocore.objects.creators;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.brademex.washiocore.objects.BaseObject;

public final class CommentCreator extends BaseObject {
    public final String comment;
    /**
     * Boxed Integers let any of the three ids be absent and stay null instead of defaulting to 0.
     */
    public final Integer orderId;
    public final Integer categoryId;
    public final Integer subcategoryId;

    @JsonCreator
    public CommentCreator(@JsonProperty("comment") String comment,
                          @JsonProperty("orderId") Integer orderId,
                          @JsonProperty("categoryId") Integer categoryId,
                          @JsonProperty("subcategoryId") Integer subcategoryId) {
        this.comment = comment;
        this.orderId = orderId;
        this.categoryId = categoryId;
        this.subcategoryId = subcategoryId;
    }
}
