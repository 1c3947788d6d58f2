/*
 * Read-only wrapper for a zip code string taken from JSON; unknown keys are ignored.
 */
package com.brademex.washiocore.objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ZipSearch extends BaseObject {

    private String zip;

    public String getZip() {
        return zip;
    }

}
