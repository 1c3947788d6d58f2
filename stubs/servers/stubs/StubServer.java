package stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-ins for the servers Washio talks to, all on one port of this machine (system property
 * "washio.stubPort", default 8088, the default root of ConfigBase): the Washio REST API (WashioApi),
 * the Parse sign-in server (ParseServer), Stripe (StripeServer), Google's Directions and Places web APIs
 * (GoogleApis) and the S3 version files (S3Files). They are not the real services: small in-memory
 * replacements written from the app's calls. main also starts the Firebase realtime stand-in (FirebaseServer,
 * port "washio.firebasePort", default 8089). Run: see the README.
 */
public final class StubServer {
    public static final ObjectMapper JSON = new ObjectMapper();

    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** A reply with another status than 200. */
    public static final class HttpError extends RuntimeException {
        final int status, code;

        public HttpError(int status, String message) {
            this(status, status, message);
        }

        public HttpError(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    /** One request: path arguments, query and form (or JSON body) fields, and the reply's headers. */
    public static final class Req {
        public final String method, path;
        final Matcher match;
        public final Map<String, String> fields = new HashMap<>();
        public JsonNode body;
        public int status = 200;
        final HttpExchange exchange;

        Req(HttpExchange exchange, Matcher match) {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getPath();
            this.match = match;
        }

        public String arg(int i) {
            return match.group(i);
        }

        public String field(String name) {
            String value = fields.get(name);
            if (value == null && body != null && body.hasNonNull(name)) value = body.get(name).asText();
            return value;
        }

        public String required(String name) {
            String value = field(name);
            if (value == null || value.isEmpty()) throw new HttpError(400, name + " is required");
            return value;
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public void setHeader(String name, String value) {
            exchange.getResponseHeaders().add(name, value);
        }
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, Pattern pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.handler = handler;
        }
    }

    private final HttpServer http;
    private final List<Route> routes = new ArrayList<>();
    public final StripeServer stripe;
    public final ParseServer parse;
    public final WashioApi washio;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", this::serve);
        stripe = new StripeServer(this);
        parse = new ParseServer(this);
        washio = new WashioApi(this, parse, stripe);
        new GoogleApis(this, washio);
        new S3Files(this, washio);
    }

    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.http.start();
        return server;
    }

    public String root() {
        return "http://localhost:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public void route(String method, String regex, Handler handler) {
        routes.add(new Route(method, Pattern.compile(regex), handler));
    }

    public static ObjectNode object(Object... pairs) {
        ObjectNode node = JSON.createObjectNode();
        for (int i = 0; i < pairs.length; i += 2) node.set((String) pairs[i], JSON.valueToTree(pairs[i + 1]));
        return node;
    }

    private void serve(HttpExchange exchange) throws IOException {
        int[] status = {200};
        Object reply;
        try {
            reply = dispatch(exchange, status);
        } catch (HttpError e) {
            status[0] = e.status;
            // Every error, including the S3 routes' AccessDenied and NoSuchBucket, is answered as
            // this JSON object with a code and an error message, whereas real S3 answers its
            // errors as an XML document.
            reply = object("code", e.code, "error", e.getMessage());
        } catch (Exception e) {
            status[0] = 500;
            reply = object("error", String.valueOf(e));
        }
        byte[] bytes = (reply instanceof String ? (String) reply : JSON.writeValueAsString(reply)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status[0], bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private Object dispatch(HttpExchange exchange, int[] status) throws Exception {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(path);
            if (!route.method.equals(exchange.getRequestMethod()) || !m.matches()) continue;
            Req req = new Req(exchange, m);
            parseForm(exchange.getRequestURI().getRawQuery(), req.fields);
            if (body.trim().startsWith("{")) {
                req.body = JSON.readTree(body);
            } else {
                parseForm(body, req.fields);
            }
            Object reply = route.handler.handle(req);
            status[0] = req.status;
            return reply;
        }
        throw new HttpError(404, "no route for " + exchange.getRequestMethod() + " " + path);
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    public static void main(String[] args) throws Exception {
        FirebaseServer firebase = FirebaseServer.start(Integer.getInteger("washio.firebasePort", 8089));
        System.out.println("Firebase stand-in listening on " + firebase.url());
        StubServer server = start(Integer.getInteger("washio.stubPort", 8088));
        System.out.println("Washio stand-ins listening on " + server.root());
    }
}
