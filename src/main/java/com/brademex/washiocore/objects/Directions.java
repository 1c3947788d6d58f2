/*
 * Maps a nested directions response: a list of routes, each with a list of legs, and each leg
 * holding a distance and a duration as display text only. Every level ignores unknown keys, so
 * only these paths are read. Callers walk getRoutes, then getLegs, then getDistance or
 * getDuration, and read the text.
 */
package com.brademex.washiocore.objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Directions {
    /**
     * Stays null if the response has no "routes" key.
     */
    private ArrayList<Routes> routes;

    public ArrayList<Routes> getRoutes() {
        return routes;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Routes {
        private ArrayList<Legs> legs;

        public ArrayList<Legs> getLegs() {
            return legs;
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class Legs {
            private Distance distance;
            private Duration duration;

            public Distance getDistance() {
                return distance;
            }

            public Duration getDuration() {
                return duration;
            }

            @JsonIgnoreProperties(ignoreUnknown = true)
            public static class Duration {
                /**
                 * The getter getDuration() does not name this field, so the annotation is what
                 * binds the JSON key "text" to it. Distance below does the same.
                 */
                @JsonProperty("text")
                private String text;

                public String getDuration() {
                    return text;
                }
            }

            @JsonIgnoreProperties(ignoreUnknown = true)
            public static class Distance {
                @JsonProperty("text")
                private String text;

                public String getDistance() {
                    return text;
                }
            }
        }
    }
}
