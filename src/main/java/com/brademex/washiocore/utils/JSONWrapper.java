package com.brademex.washiocore.utils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Tools for managing JSON objects.
 */
public final class JSONWrapper {
    /** convert two sequential values to map elements.
     *  use with variable length argument lists. */
    public static final HashMap<String, String> toHashMap(String... vals) {

        HashMap<String, String> elems;

        if (vals.length % 2 == 1)
            elems = null;
        else {
            elems = new HashMap<>();
            for (int x = 0; x < vals.length; x += 2) {
                if (vals[x+1] != null)
                    elems.put(vals[x], vals[x + 1]);
            }
        }

        return elems;
    }

    /** Creates a java JSON object from provided parameters.
     * just provide a list of name-value pairs,
     * eg: Wrap("foo", "bar") == { "foo": "bar" }
     */
    public static final String Wrap(String... vals) {
        return (new JSONObject(toHashMap(vals))).toString();

    }
}
