/*
 * Every route ignores the application id and key headers the real Parse server requires. Only the
 * session token header is read, and sessions here never expire.
 */
package stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Parse server (sign-in service, not the real one) under /parse/: sign-up, log-in, current
 * user, save, password-reset request, log-out and log-in with Facebook auth data. Users are kept in memory;
 * the Washio stand-in's user/login accepts the same users.
 */
public final class ParseServer {
    private final Map<String, ObjectNode> users = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    public final Map<String, Integer> passwordResets = new HashMap<>();

    ParseServer(StubServer server) {
        server.route("POST", "/parse/(users|classes/_User)", this::signUp);
        server.route("POST", "/parse/login", req -> logIn(req.field("username"), req.field("password")));
        server.route("GET", "/parse/login", req -> logIn(req.field("username"), req.field("password")));
        server.route("POST", "/parse/users/me", req -> withSession(currentUser(req)));
        server.route("GET", "/parse/users/me", req -> withSession(currentUser(req)));
        server.route("PUT", "/parse/(?:users|classes/_User)/([^/]+)", this::save);
        server.route("GET", "/parse/(?:users|classes/_User)/([^/]+)", this::fetch);
        server.route("POST", "/parse/(?:users|classes/_User)/([^/]+)", this::fetch);
        server.route("POST", "/parse/requestPasswordReset", this::requestPasswordReset);
        server.route("POST", "/parse/logout", req -> {
            String token = req.header("X-Parse-Session-Token");
            if (token != null) synchronized (this) { sessions.remove(token); }
            return StubServer.object();
        });
    }

    /** Adds a user of the seed data; its "password" field is kept apart. */
    public synchronized void seed(ObjectNode user) {
        ObjectNode copy = user.deepCopy();
        passwords.put(copy.get("objectId").asText(), copy.remove("password").asText());
        users.put(copy.get("objectId").asText(), copy);
    }

    /** The user with this e-mail and password, or null. */
    public synchronized ObjectNode check(String email, String password) {
        ObjectNode user = byField("username", email);
        return user != null && password != null && password.equals(passwords.get(user.get("objectId").asText())) ? user : null;
    }

    public synchronized ObjectNode user(String objectId) {
        return users.get(objectId);
    }

    /** The user linked to this Facebook id, or null. */
    public synchronized ObjectNode facebookUser(String facebookId) {
        for (ObjectNode user : users.values()) {
            if (facebookId != null && facebookId.equals(user.at("/authData/facebook/id").asText(null))) return user;
        }
        return null;
    }

    private ObjectNode byField(String field, String value) {
        for (ObjectNode user : users.values()) {
            if (value != null && value.equalsIgnoreCase(user.path(field).asText())) return user;
        }
        return null;
    }

    private synchronized Object signUp(StubServer.Req req) {
        JsonNode body = req.body;
        if (body == null) throw new StubServer.HttpError(400, "JSON body expected");
        if (body.has("authData") && body.at("/authData/facebook/id").isTextual()) {
            ObjectNode linked = facebookUser(body.at("/authData/facebook/id").asText());
            if (linked != null) return withSession(linked);
        }
        String username = body.path("username").asText(null);
        if (!body.has("authData")) {
            if (username == null || username.isEmpty()) throw parseError(200, "bad or missing username");
            if (body.path("password").asText("").isEmpty()) throw parseError(201, "password is required");
            if (byField("username", username) != null) throw parseError(202, "username " + username + " already taken");
        }
        ObjectNode user = ((ObjectNode) body).deepCopy();
        user.remove("_method");
        String id = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
        if (user.has("password")) passwords.put(id, user.remove("password").asText());
        user.put("objectId", id);
        user.put("createdAt", Instant.now().toString());
        users.put(id, user);
        req.status = 201;
        ObjectNode reply = withSession(user);
        return StubServer.object("objectId", id, "createdAt", user.get("createdAt").asText(), "sessionToken",
                reply.get("sessionToken").asText());
    }

    private synchronized ObjectNode logIn(String username, String password) {
        ObjectNode user = check(username, password);
        if (user == null) throw parseError(101, "invalid login parameters");
        return withSession(user);
    }

    private synchronized ObjectNode currentUser(StubServer.Req req) {
        String id = sessions.get(String.valueOf(req.header("X-Parse-Session-Token")));
        if (id == null) throw parseError(209, "invalid session token");
        return users.get(id);
    }

    private synchronized Object save(StubServer.Req req) {
        ObjectNode user = currentUser(req);
        if (!user.get("objectId").asText().equals(req.arg(1))) throw parseError(206, "cannot modify user " + req.arg(1));
        req.body.fields().forEachRemaining(e -> {
            if (e.getKey().equals("password")) {
                passwords.put(req.arg(1), e.getValue().asText());
            } else if (e.getKey().equals("authData") && e.getValue().isObject()) {
                ObjectNode authData = user.with("authData");
                e.getValue().fields().forEachRemaining(a -> {
                    if (a.getValue().isNull()) authData.remove(a.getKey()); else authData.set(a.getKey(), a.getValue());
                });
            } else if (e.getValue().isObject() && "Delete".equals(e.getValue().path("__op").asText())) {
                user.remove(e.getKey());
            } else if (!e.getKey().startsWith("_")) {
                // Other operation objects, such as Increment or AddUnique, are stored as plain
                // values here, while the real server applies them; only Delete is carried out.
                user.set(e.getKey(), e.getValue());
            }
        });
        user.put("updatedAt", Instant.now().toString());
        return StubServer.object("updatedAt", user.get("updatedAt").asText());
    }

    private synchronized Object fetch(StubServer.Req req) {
        ObjectNode user = users.get(req.arg(1));
        if (user == null) throw parseError(101, "object not found for get");
        return user;
    }

    private synchronized Object requestPasswordReset(StubServer.Req req) {
        String email = req.field("email");
        if (byField("email", email) == null) throw parseError(205, "no user found with email " + email);
        // No reset e-mail is sent, unlike on the real server; each request only adds one to the
        // count kept under the lower-cased address.
        passwordResets.merge(email.toLowerCase(), 1, Integer::sum);
        return StubServer.object();
    }

    private ObjectNode withSession(ObjectNode user) {
        String token = "r:" + UUID.randomUUID();
        sessions.put(token, user.get("objectId").asText());
        return user.deepCopy().put("sessionToken", token);
    }

    private static StubServer.HttpError parseError(int code, String message) {
        return new StubServer.HttpError(400, code, message);
    }
}
