/*
 * Checks how `PromiseRequest` turns HTTP replies into promise results: unwrapping a single-key
 * JSON object into the given class, arrays into lists, scalars as they are, and rejecting on error
 * status or unparseable JSON. It also covers form-encoded bodies, query encoding failure, and the
 * login cookie kept in `ConfigBase` and sent back. A JDK `HttpServer` on a free local port answers
 * by path suffix and records the last body and Cookie header it received. Tests read those fields
 * after `settle` returns.
 */
package com.brademex.washiocore.network.base;

import static com.brademex.washiocore.network.Stubs.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brademex.washiocore.ConfigBase;
import com.brademex.washiocore.objects.BalanceV1;
import com.brademex.washiocore.objects.times.TimeDisplays;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;

/** The response rules of the core's requests, against a socket on this machine. */
@RunWith(RobolectricTestRunner.class)
public class PromiseRequestBaseTest {
    /**
     * Bound to port 0, so the system picks a free port; `base` is built from the port it got.
     */
    private HttpServer server;
    private String base;
    /**
     * Written by `answer` on the server's thread and read by tests after the promise settles; both
     * stay null until a request arrives, which the encoding test relies on.
     */
    private String lastBody, lastCookie;

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", this::answer);
        server.start();
        base = "http://localhost:" + server.getAddress().getPort() + "/";
        // Initialises the client configuration and clears any session token left by an earlier
        // test, so the cookie test starts with none.
        ConfigBase.init(RuntimeEnvironment.getApplication());
        ConfigBase.setWashioToken(null);
    }

    @After
    public void tearDown() {
        // Stops at once (0 seconds of grace) so the next test binds a new server.
        server.stop(0);
    }

    /**
     * Chooses the reply by the end of the path; any other path gets status 500 with an error body.
     */
    private void answer(HttpExchange ex) throws IOException {
        lastBody = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        lastCookie = ex.getRequestHeaders().getFirst("Cookie");
        String path = ex.getRequestURI().getPath();
        int status = 200;
        String reply;
        // The login reply sets a session cookie; the cookie test checks that only its name=value
        // part is kept and sent back.
        if (path.endsWith("user/login")) {
            ex.getResponseHeaders().add("Set-Cookie", "washio-api=s3cr3t; Path=/; HttpOnly");
            reply = "{\"firebaseToken\":\"f\",\"id\":\"u1\"}";
        } else if (path.endsWith("balance")) {
            reply = "{\"balance\":{\"balance\":12.5}}";
        } else if (path.endsWith("list")) {
            reply = "{\"result\":[{\"balance\":1},{\"balance\":2}]}";
        } else if (path.endsWith("count")) {
            reply = "{\"count\":7}";
        } else if (path.endsWith("times")) {
            // Two keys, given in the order b then a, so that ordering by military time has
            // something to correct.
            reply = "{\"b\":{\"standardTime\":\"2 PM\",\"militaryTime\":\"14:00\"},\"a\":{\"standardTime\":\"9 AM\",\"militaryTime\":\"09:00\"}}";
        } else if (path.endsWith("text")) {
            reply = "not json";
        } else {
            status = 500;
            reply = "{\"error\":\"broken\"}";
        }
        // The declared length is the UTF-8 byte count, not the string length, so the body and
        // header agree.
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    @Test
    public void singleKeyObjectIsUnwrappedIntoTheClass() throws Exception {
        // The reply is an object with the single key "balance", whose inner object is parsed into
        // `BalanceV1` (12.5).
        Object result = settle(PromiseRequest.GET(base + "balance", BalanceV1.class));
        assertEquals(12.5, ((BalanceV1) result).getBalance(), 0);
    }

    @Test
    public void arrayBecomesListAndScalarResolvesRaw() throws Exception {
        // `{"result":[...]}` resolves to a list with each element parsed into the class; the
        // second element gives 2.0.
        List<?> list = (List<?>) settle(PromiseRequest.GET(base + "list", BalanceV1.class));
        assertEquals(2, list.size());
        assertEquals(2.0, ((BalanceV1) list.get(1)).getBalance(), 0);
        // `{"count":7}` resolves to the raw 7, since a number cannot be parsed into a class.
        assertEquals(7, settle(PromiseRequest.GET(base + "count", Integer.class)));
    }

    @Test
    public void httpErrorAndNonJsonReplyReject() throws Exception {
        // Status 500 rejects; so does a body that is not JSON when a class is given.
        assertTrue(settle(PromiseRequest.GET(base + "missing", BalanceV1.class)) instanceof Exception);
        assertTrue(settle(PromiseRequest.GET(base + "text", BalanceV1.class)) instanceof Exception);
        // Without a class the same non-JSON body resolves as plain text.
        assertEquals("not json", settle(PromiseRequest.GET(base + "text")));
    }

    @Test
    public void queryThatCannotBeEncodedRejectsAndSendsNothing() throws Exception {
        HashMap<String, String> query = new HashMap<>();
        // A null query value cannot be encoded, so the promise rejects before any request is made.
        query.put("format", null);
        assertTrue(settle(PromiseRequest.GET(base + "count", query, Integer.class)) instanceof Exception);
        // Waits and runs pending main-looper work so any request sent by mistake would have
        // reached the server before `lastBody` is checked.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("nothing was sent", lastBody);
    }

    @Test
    public void bodyIsSentAsFormFields() throws Exception {
        settle(PromiseRequest.POST(base + "count", "{\"email\":\"a@b.co\",\"n\":2}", Integer.class));
        assertTrue(lastBody, lastBody.contains("email=a%40b.co"));
        assertTrue(lastBody, lastBody.contains("n=2"));
    }

    @Test
    public void loginCookieIsKeptAndSentBack() throws Exception {
        // Before any login no Cookie header is sent.
        settle(PromiseRequest.GET(base + "count", Integer.class));
        assertNull(lastCookie);
        // A path ending in "user/login" makes the server set the cookie; the client stores it as
        // the session token.
        settle(PromiseRequest.POST(base + "client/user/login", "{}", Object.class));
        assertEquals("washio-api=s3cr3t", ConfigBase.washioToken());
        settle(PromiseRequest.GET(base + "count", Integer.class));
        assertEquals("washio-api=s3cr3t", lastCookie);
    }

    @Test
    public void timeDisplaysAreOrderedByTheirMilitaryTime() throws Exception {
        // The replied keys are in the order b, a, but the displays come out sorted by military
        // time: 09:00 before 14:00.
        TimeDisplays displays = (TimeDisplays) settle(PromiseRequest.GET(base + "times", TimeDisplays.class));
        assertEquals("9 AM", displays.timeDisplays.get(0).standardTime);
        assertEquals("2 PM", displays.timeDisplays.get(1).standardTime);
    }
}
