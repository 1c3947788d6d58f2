/*
 * Holds the list of note types read from JSON and finds the id of the address, customer or order
 * type by its lookup key. The three finders share one pattern: they scan the list in order and
 * return the id of the first entry whose key matches exactly, or null if none does.
 */
package com.brademex.washiocore.objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NoteTypes {
    private ArrayList<NoteType> noteTypes;

    public ArrayList<NoteType> getNoteTypes() {
        return noteTypes;
    }

    /**
     * The list and each entry's lookup key must be non-null, since the loop iterates the list and
     * calls equals on the key. If two entries share a key, the earlier one wins.
     */
    public String getAddressNoteId() {
        for (NoteType noteType : noteTypes) {
            if (noteType.getLookupKey().equals("ADDRESS")) {
                return noteType.id;
            }
        }
        return null;
    }

    public String getCustomerNoteId() {
        for (NoteType noteType : noteTypes) {
            if (noteType.getLookupKey().equals("CUSTOMER")) {
                return noteType.id;
            }
        }
        return null;
    }

    public String getOrderNoteId() {
        for (NoteType noteType : noteTypes) {
            if (noteType.getLookupKey().equals("ORDER")) {
                return noteType.id;
            }
        }
        return null;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class NoteType {
        private String id;
        private String type;
        private String description;
        private String lookupKey;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getDescription() {
            return description;
        }

        public String getLookupKey() {
            return lookupKey;
        }
    }
}
