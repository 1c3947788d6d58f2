package stubs;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Stripe's token API (billing, not the real service): POST /v1/tokens turns the card fields into a
 * card token, with brand, last4 and funding taken from the number; GET /v1/tokens/{id} reads one back.
 * The app reaches it through com.stripe.Stripe.overrideApiBase.
 */
public final class StripeServer {
    private final Map<String, ObjectNode> tokens = new HashMap<>();
    private int next = 1;

    StripeServer(StubServer server) {
        server.route("POST", "/v1/tokens", stripeErrors(req -> createToken(req.required("card[number]").replaceAll("\\D", ""),
                req.required("card[exp_month]"), req.required("card[exp_year]"))));
        server.route("GET", "/v1/tokens/([^/]+)", stripeErrors(req -> token(req.arg(1))));
    }

    /** Answers a refusal as Stripe does: {"error": {"type", "message"}}, a card error for 402. */
    private static StubServer.Handler stripeErrors(StubServer.Handler handler) {
        return req -> {
            try {
                return handler.handle(req);
            } catch (StubServer.HttpError e) {
                req.status = e.status;
                return StubServer.object("error", StubServer.object("type", e.status == 402 ? "card_error" : "invalid_request_error", "message", e.getMessage()));
            }
        };
    }

    private synchronized ObjectNode createToken(String number, String expMonth, String expYear) {
        if (number.length() < 12 || !luhn(number)) throw new StubServer.HttpError(402, "Your card number is incorrect.");
        int id = next++;
        ObjectNode card = StubServer.object("id", "card_" + id, "object", "card", "last4", number.substring(number.length() - 4),
                "brand", brand(number), "type", brand(number), "funding", funding(number),
                "exp_month", Integer.parseInt(expMonth), "exp_year", Integer.parseInt(expYear), "country", "US");
        ObjectNode token = StubServer.object("id", "tok_" + id, "object", "token", "livemode", false,
                "created", System.currentTimeMillis() / 1000, "used", false, "type", "card", "card", card);
        tokens.put("tok_" + id, token);
        return token;
    }

    /** The token with this id; a 404 when there is none. */
    public synchronized ObjectNode token(String id) {
        ObjectNode token = tokens.get(id);
        if (token == null) throw new StubServer.HttpError(404, "No such token: " + id);
        return token;
    }

    static String brand(String number) {
        if (number.startsWith("4")) return "Visa";
        if (number.matches("^(5[1-5]|2[2-7]).*")) return "MasterCard";
        if (number.matches("^3[47].*")) return "American Express";
        if (number.matches("^(6011|65).*")) return "Discover";
        if (number.startsWith("35")) return "JCB";
        if (number.matches("^3[068].*")) return "Diners Club";
        return "Unknown";
    }

    /** Stripe's test numbers: 5105 1051 0510 5100 is prepaid, 4000 0566 5566 5556 and 5200 8282 8282 8210 debit. */
    static String funding(String number) {
        if (number.startsWith("510510")) return "prepaid";
        if (number.startsWith("400005") || number.startsWith("520082")) return "debit";
        return "credit";
    }

    private static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }
}
