package stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Stand-in for the S3 buckets of build versions (not the real service), under /s3/{bucket}/: version.json
 * names the current version, and {sha256(version + salt)}/build-list.json lists its builds, as AdminService reads
 * them. Buckets come from the "s3" part of the Washio seed data.
 */
public final class S3Files {
    private final ObjectNode buckets;

    S3Files(StubServer server, WashioApi washio) {
        buckets = washio.data.with("s3");
        server.route("GET", "/s3/([^/]+)/version.json", req -> StubServer.object("version", bucket(req.arg(1)).get("version").asText()));
        server.route("GET", "/s3/([^/]+)/([0-9a-f]{64})/build-list.json", req -> {
            JsonNode bucket = bucket(req.arg(1));
            if (!req.arg(2).equals(sha256(bucket.get("version").asText() + "saltyWashioSalt"))) {
                throw new StubServer.HttpError(403, "AccessDenied");
            }
            return bucket.get("builds");
        });
    }

    private JsonNode bucket(String name) {
        JsonNode bucket = buckets.get(name);
        if (bucket == null) throw new StubServer.HttpError(404, "NoSuchBucket");
        return bucket;
    }

    static String sha256(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
