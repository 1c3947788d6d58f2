/*
 * Immutable set of editable user fields (first and last name, email and phone) together with the
 * user's id. Null fields are left out when it is written, so a field passed as null is simply
 * absent from the JSON.
 */
package com.brademex.washiocore.objects;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
public final class UserUpdater extends BaseObject {
    public final String firstName, lastName, email, phone;

    @JsonCreator
    public UserUpdater(@JsonProperty("id") int id,
                       @JsonProperty("firstName") String firstName,
                       @JsonProperty("lastName") String lastName,
                       @JsonProperty("email") String email,
                       @JsonProperty("phone") String phone) {
        super(id);
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.phone = phone;
    }

    @Override
    public String toString() {
        // Printing or concatenating the object therefore gives its JSON form, which leaves out any
        // null fields.
        return toJSONString();
    }
}
