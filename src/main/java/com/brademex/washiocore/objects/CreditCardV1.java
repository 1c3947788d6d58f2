/*
 * Read-only shape of a card-list response: an id and a nested cards object whose data list holds
 * one entry per card, each with an id, a type, the last four digits and a tokenization method.
 * Unknown fields are ignored at each of the three levels, and any field missing from the JSON
 * reads back as null.
 */
package com.brademex.washiocore.objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CreditCardV1 {

    private String id;
    private Cards cards;

    public String getId() {
        return id;
    }

    public Cards getCards() {
        return cards;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Cards {

        /**
         * Null when the response has no data field; PaymentAdapter counts a null list as zero
         * cards.
         */
        private ArrayList<Data> data;

        public ArrayList<Data> getData() {
            return data;
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class Data {

            private String id;
            private String type;
            private String last4;
            /**
             * The underscore name is also the JSON key that fills this field, and the getter keeps
             * the same spelling.
             */
            private String tokenization_method;

            public String getId() {
                return id;
            }

            public String getType() {
                return type;
            }

            public String getLast4() {
                return last4;
            }

            public String getTokenization_method() {
                return tokenization_method;
            }
        }
    }
}
