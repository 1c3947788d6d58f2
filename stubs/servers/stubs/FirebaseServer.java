package stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

/**
 * Starts the Firebase realtime stand-in (not the real service): the npm package firebase-server installed in
 * stubs/firebase (npm ci there), seeded from stubs/firebase/seed.json, with its REST API on and custom tokens
 * checked against the system property "washio.firebaseSecret", the secret the Washio stand-in signs them with.
 */
public final class FirebaseServer {
    private final Process process;
    private final int port;

    private FirebaseServer(Process process, int port) {
        this.process = process;
        this.port = port;
    }

    public static FirebaseServer start(int port) throws IOException {
        File dir = new File(System.getProperty("washio.stubData", "stubs/servers"), "../firebase");
        if (!new File(dir, "node_modules/firebase-server").isDirectory()) throw new IOException("run npm ci in " + dir);
        Process process = new ProcessBuilder("node", "node_modules/firebase-server/bin/firebase-server.js", "-p", Integer.toString(port), "-e",
                "-s", System.getProperty("washio.firebaseSecret", "washio-stub-secret"), "-f", "seed.json")
                .directory(dir).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        for (String line; (line = out.readLine()) != null; ) {
            if (line.contains("Listening on port")) {
                Thread drain = new Thread(() -> { try { while (out.readLine() != null) { } } catch (IOException ignored) { } });
                drain.setDaemon(true);
                drain.start();
                FirebaseServer server = new FirebaseServer(process, port);
                Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
                return server;
            }
        }
        throw new IOException("firebase-server did not start on port " + port);
    }

    public String url() {
        return "http://localhost:" + port;
    }

    /** Writes JSON at a path through the REST API, as the maker's other apps would. */
    public void put(String path, String json) throws IOException, InterruptedException {
        write("PUT", url() + "/" + path + ".json", json);
    }

    /** Writes JSON at a URL of the REST API (PUT or PATCH), over HTTP/1.1: the WebSocket server takes HTTP/2 upgrades for itself. */
    static void write(String method, String url, String json) throws IOException, InterruptedException {
        HttpResponse<Void> reply = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build().send(HttpRequest.newBuilder(URI.create(url))
                .method(method, HttpRequest.BodyPublishers.ofString(json)).build(), HttpResponse.BodyHandlers.discarding());
        if (reply.statusCode() != 200) throw new IOException(method + " " + url + ": " + reply.statusCode());
    }

    /** Reads the JSON at a path through the REST API. */
    public String get(String path) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url() + "/" + path + ".json").openConnection();
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    public void stop() {
        process.destroy();
    }
}
