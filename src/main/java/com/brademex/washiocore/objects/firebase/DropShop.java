/*
 * Read-side Jackson model pairing a zip code with a nested object that carries a lookup key. It
 * has getters only, and unknown JSON keys are skipped at both levels so extra source fields do not
 * break parsing.
 */
package com.brademex.washiocore.objects.firebase;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DropShop {

    private String zip;

    public String getZip() {
        return zip;
    }

    private DropShopZip dropShop;

    public DropShopZip getDropShop() {
        return dropShop;
    }

    /**
     * This nested type exposes only the lookup key. Any other keys in the drop shop object are
     * ignored.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DropShopZip {
        private String lookupKey;

        public String getLookupKey() {
            return lookupKey;
        }
    }
}
