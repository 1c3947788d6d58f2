/*
 * Origin and destination must be "lat,lng" pairs here, parsed as two doubles. The real Directions
 * API also takes addresses or place ids, and here no API key is checked.
 */
package stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;

import java.util.Locale;

/**
 * Stand-in for Google's Directions and Places web APIs (not the real services), under /maps/api/:
 * directions/json answers the straight-line distance between origin and destination and a drive time at
 * 30 km/h; place/autocomplete/json answers the seeded places whose description holds the input.
 */
public final class GoogleApis {
    private static final double KM_PER_MILE = 1.609344;

    GoogleApis(StubServer server, WashioApi washio) {
        server.route("GET", "/maps/api/directions/json", req -> {
            double[] from = latLng(req.required("origin")), to = latLng(req.required("destination"));
            double km = distanceKm(from[0], from[1], to[0], to[1]);
            long minutes = Math.max(1, Math.round(km / 30 * 60));
            JsonNode leg = StubServer.object(
                    "distance", StubServer.object("text", String.format(Locale.US, "%.1f mi", km / KM_PER_MILE), "value", Math.round(km * 1000)),
                    "duration", StubServer.object("text", minutes + (minutes == 1 ? " min" : " mins"), "value", minutes * 60));
            return StubServer.object("routes", new Object[]{StubServer.object("legs", new Object[]{leg})}, "status", "OK");
        });
        server.route("GET", "/maps/api/place/autocomplete/json", req -> {
            String input = req.required("input").toLowerCase(Locale.US);
            ArrayNode predictions = StubServer.JSON.createArrayNode();
            for (JsonNode place : washio.data.withArray("places")) {
                if (place.asText().toLowerCase(Locale.US).contains(input)) {
                    predictions.add(StubServer.object("description", place.asText()));
                }
            }
            return StubServer.object("predictions", predictions, "status", predictions.size() > 0 ? "OK" : "ZERO_RESULTS");
        });
    }

    private static double[] latLng(String text) {
        String[] parts = text.split(",");
        return new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
