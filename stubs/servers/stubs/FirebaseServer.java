package stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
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
    public void put(String path, String json) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url() + "/" + path + ".json").openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        try (OutputStream body = c.getOutputStream()) {
            body.write(json.getBytes(StandardCharsets.UTF_8));
        }
        if (c.getResponseCode() != 200) throw new IOException("PUT " + path + ": " + c.getResponseCode());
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
