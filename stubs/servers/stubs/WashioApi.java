package stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the Washio REST API (not the real server), under the five bases of ConfigBase: /api/v2/, /v2/,
 * /api/v1/, /client/ and /admin/. State is kept in memory, seeded from stubs/servers/washio-seed.json; what is
 * posted, put or deleted is what later reads return. client/user/login checks the Parse stand-in's users and sets
 * the washio-api session cookie that the client, admin and V1 calls must carry; it hands out the Firebase custom
 * token, an HS256 JWT signed with the system property "washio.firebaseSecret" (the Firebase stand-in's secret).
 * As the real back end does, it keeps the Firebase stand-in's orders current: an order created, given new times or
 * a new status is written there (and the seeded orders at start), through its REST API.
 * Fields whose name starts with "_" are the stand-in's own and never sent.
 */
public final class WashioApi {
    public final ObjectNode data;
    private final ParseServer parse;
    private final StripeServer stripe;
    private final Map<String, String> sessions = new HashMap<>();
    private int nextId = 1000;

    WashioApi(StubServer s, ParseServer parse, StripeServer stripe) throws IOException {
        this.parse = parse;
        this.stripe = stripe;
        data = (ObjectNode) StubServer.JSON.readTree(new File(System.getProperty("washio.stubData", "stubs/servers"), "washio-seed.json"));
        for (JsonNode user : data.withArray("users")) parse.seed((ObjectNode) user);

        // client: session, account, payments, coupons, rating
        s.route("POST", "/client/user/login", req -> login(req, parse.check(req.field("email"), req.field("password"))));
        s.route("POST", "/client/user/login/facebook", req -> login(req, parse.facebookUser(req.required("oauthId"))));
        s.route("GET", "/client/account/balance/([^/]+)", req -> StubServer.object("balance", data.with("balances").path(session(req, req.arg(1))).asDouble(0)));
        s.route("GET", "/client/payment/customer/([^/]+)", req -> clean(one("customers", "/id", req.arg(1))));
        s.route("POST", "/client/payment/customer", req -> {
            String userId = session(req, req.required("userId"));
            ObjectNode customer = add("customers", StubServer.object("id", "cus_" + next(), "_userId", userId,
                    "cards", StubServer.object("data", new Object[]{card(req.required("tokenId"))})));
            parse.user(userId).put("stripeId", customer.get("id").asText());
            return clean(customer);
        });
        s.route("POST", "/client/payment/creditCard", req -> {
            ObjectNode customer = one("customers", "/id", req.required("stripeId"));
            ObjectNode card = card(req.required("tokenId"));
            customer.with("cards").withArray("data").add(card);
            return card;
        });
        s.route("DELETE", "/client/payment/creditCard", req -> {
            ArrayNode cards = one("customers", "/id", req.required("stripeId")).with("cards").withArray("data");
            remove(cards, "/id", req.required("cardId"));
            return StubServer.object("deleted", true, "id", req.field("cardId"));
        });
        s.route("GET", "/client/coupon/user/([^/]+)", req -> {
            ObjectNode user = parse.user(session(req, req.arg(1)));
            return clean(one("coupons", "/code", user.path("couponCode").asText()));
        });
        s.route("POST", "/client/coupon/apply", req -> {
            String userId = session(req, req.required("userId"));
            ObjectNode coupon = find("coupons", "/code", req.required("couponCode").toUpperCase());
            if (coupon == null) return StubServer.object("coupon", false, "error", "Invalid coupon code");
            if (userId.equals(coupon.path("_userId").asText())) return StubServer.object("coupon", false, "error", "You can't redeem your own code");
            data.with("appliedCoupons").put(userId, coupon.get("code").asText());
            return clean(coupon);
        });
        s.route("POST", "/client/orders/rating/([^/]+)", req -> {
            ObjectNode order = order(req, req.arg(1));
            order.put("ratingScore", Integer.parseInt(req.required("score"))).put("ratingNote", req.field("note"));
            return StubServer.object("id", order.get("id").asText(), "ratingScore", order.get("ratingScore").asInt());
        });

        // admin: log, users, addresses, preferences, tips, orders, invoices, inventory, notes, prices, zips
        s.route("POST", "/admin/log/([a-z]+)", req -> {
            data.withArray("logs").add(StubServer.object("level", req.arg(1), "message", req.field("message"), "client", req.field("client")));
            return StubServer.object("logged", true, "level", req.arg(1));
        });
        s.route("GET", "/admin/user/byid/([^/]+)", req -> {
            session(req, null);
            ObjectNode user = parse.user(req.arg(1));
            if (user == null) throw new StubServer.HttpError(404, "no user " + req.arg(1));
            return StubServer.object("id", req.arg(1), "email", user.path("email").asText(), "firstName", user.path("first_name").asText(),
                    "lastName", user.path("last_name").asText(), "phone", user.path("phone").asText(), "stripeId", user.path("stripeId").asText(null));
        });
        s.route("GET", "/admin/account/address/([^/]+)", req -> where("addresses", "/_userId", session(req, req.arg(1))));
        s.route("POST", "/admin/account/address/([^/]+)", req -> {
            ObjectNode address = address(req, StubServer.object("id", "a" + next(), "_userId", session(req, req.arg(1))));
            return clean(add("addresses", address));
        });
        s.route("PUT", "/admin/account/address/([^/]+)", req -> clean(address(req, owned(req, "addresses", req.arg(1)))));
        s.route("DELETE", "/admin/account/address/([^/]+)", req -> {
            ObjectNode address = owned(req, "addresses", req.arg(1));
            remove(data.withArray("addresses"), "/id", req.arg(1));
            return clean(address);
        });
        s.route("GET", "/admin/userpreferences/prompts/", req -> clean(data.withArray("userPrompts")));
        s.route("GET", "/admin/userpreferences/responses/([^/]+)", req -> responses("userPrompts", "userResponses", session(req, req.arg(1))));
        s.route("POST", "/admin/userpreferences/response/([^/]+)", req -> respond(req, "userPrompts", "userResponses", session(req, req.arg(1))));
        s.route("GET", "/admin/orderpreferences/prompts/", req -> clean(data.withArray("orderPrompts")));
        s.route("GET", "/admin/orderpreferences/responses/([^/]+)", req -> responses("orderPrompts", "orderResponses", order(req, req.arg(1)).get("id").asText()));
        s.route("POST", "/admin/orderpreferences/response/([^/]+)", req -> respond(req, "orderPrompts", "orderResponses", order(req, req.arg(1)).get("id").asText()));
        s.route("GET", "/admin/user/tip/([^/]+)", req -> tip(data.with("userTips").get(session(req, req.arg(1)))));
        s.route("POST", "/admin/user/tip/([^/]+)", req -> setTip(req, data.with("userTips"), session(req, req.arg(1))));
        s.route("DELETE", "/admin/user/tip/([^/]+)", req -> deleteTip(req, data.with("userTips"), req.arg(1)));
        s.route("GET", "/admin/order/tip/defaults/([^/]+)", req -> { session(req, req.arg(1)); return clean(data.withArray("tipDefaults")); });
        s.route("GET", "/admin/order/tip/([^/]+)", req -> tip(data.with("orderTips").get(order(req, req.arg(1)).get("id").asText())));
        s.route("POST", "/admin/order/tip/([^/]+)", req -> setTip(req, data.with("orderTips"), order(req, req.arg(1)).get("id").asText()));
        s.route("DELETE", "/admin/order/tip/([^/]+)", req -> deleteTip(req, data.with("orderTips"), req.arg(1)));
        s.route("GET", "/admin/order/statuses", req -> { session(req, null); return clean(data.withArray("orderStatuses")); });
        s.route("POST", "/admin/orders/", req -> createOrder(req));
        s.route("POST", "/admin/orders/status/change", req -> {
            ObjectNode order = order(req, req.required("orderId"));
            order.set("orderStatus", one("orderStatuses", "/id", req.required("statusId")).deepCopy());
            publish(order);
            return orderV1(order);
        });
        s.route("GET", "/admin/invoices/byorderid/([^/]+)", req -> new Object[]{invoice(order(req, req.arg(1)))});
        s.route("GET", "/admin/orders/inventory/items/byorderid/([^/]+)", req -> {
            order(req, req.arg(1));
            ArrayNode items = StubServer.JSON.createArrayNode();
            for (JsonNode item : where("inventoryItems", "/_orderId", req.arg(1))) {
                ObjectNode copy = (ObjectNode) item;
                for (JsonNode value : where("inventoryTagValues", "/item/id", item.get("id").asText())) {
                    copy.put(value.at("/category/lookupKey").asText().toLowerCase(), value.at("/tagValue/name").asText());
                }
                items.add(copy);
            }
            return items;
        });
        s.route("GET", "/admin/orders/inventory/tags", req -> { session(req, null); return data.withArray("inventoryTags"); });
        s.route("GET", "/admin/order/stain/tags", req -> { session(req, null); return data.withArray("stainTags"); });
        s.route("GET", "/admin/order/damage/tags", req -> { session(req, null); return data.withArray("damageTags"); });
        s.route("POST", "/admin/orders/inventory/item", req -> {
            order(req, req.required("orderId"));
            ObjectNode item = add("inventoryItems", StubServer.object("id", "i" + next(), "_orderId", req.field("orderId"), "isActive", true,
                    "item", StubServer.object("id", req.required("itemId"), "title", itemTitle(req.field("itemId"))),
                    "url", req.required("url")));
            return StubServer.object("id", item.get("id").asText(), "url", item.get("url").asText());
        });
        s.route("PUT", "/admin/orders/inventory/item/stain", req -> issue(req, "orderStain", "stainId", "stainTags"));
        s.route("PUT", "/admin/orders/inventory/item/damage", req -> issue(req, "orderDamage", "damageId", "damageTags"));
        s.route("POST", "/admin/orders/inventory/tag/values", req -> {
            ObjectNode item = owned(req, "inventoryItems", req.required("itemId"));
            remove(data.withArray("inventoryTagValues"), "/item/id", item.get("id").asText());
            for (JsonNode value : StubServer.JSON.readTree(req.fields.getOrDefault("tagValues", "[]"))) {
                ObjectNode category = one("inventoryTags", "/id", value.get("tagCategory").asText());
                add("inventoryTagValues", StubServer.object("category", StubServer.object("lookupKey", category.get("lookupKey").asText()),
                        "item", StubServer.object("id", item.get("id").asText()),
                        "tagValue", StubServer.object("name", one(category.withArray("tagValues"), "/id", value.get("tagValue").asText()).get("name").asText())));
            }
            return StubServer.object("id", item.get("id").asText(), "tagValues", where("inventoryTagValues", "/item/id", item.get("id").asText()));
        });
        s.route("GET", "/admin/orders/inventory/tag/values/([^/]+)", req -> { owned(req, "inventoryItems", req.arg(1)); return where("inventoryTagValues", "/item/id", req.arg(1)); });
        s.route("DELETE", "/admin/orders/inventory/item/([^/]+)", req -> {
            owned(req, "inventoryItems", req.arg(1)).put("isActive", false);
            return StubServer.object("id", req.arg(1), "isActive", false);
        });
        s.route("GET", "/admin/note/types", req -> StubServer.object("noteTypes", data.withArray("noteTypes"), "count", data.withArray("noteTypes").size()));
        s.route("GET", "/admin/notes/(order|address|user)/([^/]+)", req -> {
            session(req, null);
            ArrayNode types = StubServer.JSON.createArrayNode();
            for (JsonNode type : data.withArray("noteTypes")) {
                ArrayNode notes = StubServer.JSON.createArrayNode();
                for (JsonNode note : where("notes", "/_ref", req.arg(1) + ":" + req.arg(2))) {
                    if (note.at("/noteType/id").asText().equals(type.get("id").asText())) notes.add(note);
                }
                if (notes.size() > 0) types.add(((ObjectNode) type.deepCopy()).set("notes", notes));
            }
            return StubServer.object("noteTypes", types, "count", types.size());
        });
        s.route("POST", "/admin/note", req -> {
            session(req, null);
            String ref = req.field("orderId") != null ? "order:" + req.field("orderId")
                    : req.field("addressId") != null ? "address:" + req.field("addressId") : "user:" + req.required("userId");
            ObjectNode note = add("notes", StubServer.object("id", "n" + next(), "_ref", ref, "note", req.required("note"),
                    "noteType", one("noteTypes", "/id", req.required("noteTypeId"))));
            return StubServer.object("id", note.get("id").asText(), "url", null);
        });
        s.route("PUT", "/admin/note/([^/]+)", req -> { owned(req, "notes", req.arg(1)).put("note", req.required("note")); return StubServer.object("success", true); });
        s.route("DELETE", "/admin/note/([^/]+)", req -> { owned(req, "notes", req.arg(1)); remove(data.withArray("notes"), "/id", req.arg(1)); return StubServer.object("deleted", true, "id", req.arg(1)); });
        s.route("GET", "/admin/prices/byzip/([0-9]+)", req -> {
            session(req, null);
            return clean(one("prices", "/_city", one("zips", "/zip", req.arg(1)).get("city").asText()));
        });
        s.route("GET", "/admin/locations/zipSearch/([^/]+)", req -> where("zips", "/zip", req.arg(1)));

        // V1 and new V2 bases
        s.route("GET", "/api/v1/order/active/([^/]+)", req -> {
            String userId = session(req, req.arg(1));
            ObjectNode active = null;
            for (JsonNode order : data.withArray("orders")) {
                // a delivered order stays active until the user has rated it (the app's order-complete screen)
                boolean unrated = "ORDER_DELIVERED".equals(order.at("/orderStatus/statusLookup").asText()) && order.path("ratingScore").asInt() == 0;
                if (userId.equals(order.path("_userId").asText()) && (!order.at("/orderStatus/isComplete").asBoolean() || unrated)) active = (ObjectNode) order;
            }
            if (active == null) return StubServer.object("id", null, "error", new Object[]{StubServer.object("param", "userId", "msg", "No active order")});
            return orderV1(active);
        });
        s.route("POST", "/api/v1/order/serviceTimes", req -> {
            ObjectNode order = order(req, req.required("orderId"));
            available(order.get("zip").asText(), req.required("pickupDate"), req.required("pickupTime"), req.required("dropoffDate"), req.required("dropoffTime"));
            order.put("pickupDate", req.field("pickupDate")).put("pickupTime", req.field("pickupTime"))
                    .put("dropoffDate", req.field("dropoffDate")).put("dropoffTime", req.field("dropoffTime"));
            publish(order);
            return orderV1(order);
        });
        s.route("POST", "/v2/user/([^/]+)/installation", req -> {
            session(req, req.arg(1));
            ObjectNode installation = StubServer.object("id", next(), "_userId", req.arg(1));
            for (String f : new String[]{"appType", "appVersion", "os", "deviceModel", "deviceId", "deviceType"}) installation.put(f, req.field(f));
            return clean(add("installations", installation));
        });

        new WashioApiV2(s, this);
        // the realtime server holds the orders as this state has them
        for (JsonNode order : data.withArray("orders")) publish((ObjectNode) order);
    }

    // ---- sessions

    private Object login(StubServer.Req req, ObjectNode user) throws Exception {
        if (user == null) throw new StubServer.HttpError(401, "Invalid e-mail or password");
        String id = user.get("objectId").asText();
        String session = UUID.randomUUID().toString();
        synchronized (sessions) { sessions.put(session, id); }
        req.setHeader("Set-Cookie", "washio-api=" + session + "; Path=/; HttpOnly");
        return StubServer.object("id", id, "email", user.path("email").asText(), "firebaseToken", firebaseToken(id));
    }

    /** The logged-in user's id; when a user id is named it must be that user. */
    String session(StubServer.Req req, String userId) {
        String cookie = String.valueOf(req.header("Cookie"));
        String id;
        synchronized (sessions) { id = sessions.get(cookie.replaceFirst(".*washio-api=([^;]+).*", "$1")); }
        if (id == null) throw new StubServer.HttpError(401, "Not logged in");
        if (userId != null && !userId.equals(id)) throw new StubServer.HttpError(403, "Not your account");
        return id;
    }

    /** Ends the session that the request's cookie names. */
    void endSession(StubServer.Req req) {
        synchronized (sessions) { sessions.remove(String.valueOf(req.header("Cookie")).replaceFirst(".*washio-api=([^;]+).*", "$1")); }
    }

    /** A Firebase custom token for this user: an HS256 JWT with the uid in "d". */
    public static String firebaseToken(String uid) throws Exception {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        long now = System.currentTimeMillis() / 1000;
        String header = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String claims = b64.encodeToString(StubServer.JSON.writeValueAsBytes(StubServer.object("v", 0, "iat", now, "exp", now + 86400, "d", StubServer.object("uid", uid))));
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(System.getProperty("washio.firebaseSecret", "washio-stub-secret").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return header + "." + claims + "." + b64.encodeToString(mac.doFinal((header + "." + claims).getBytes(StandardCharsets.UTF_8)));
    }

    // ---- the collections

    synchronized int next() {
        return nextId++;
    }

    ObjectNode find(String coll, String pointer, String value) {
        return find(data.withArray(coll), pointer, value);
    }

    static ObjectNode find(ArrayNode array, String pointer, String value) {
        for (JsonNode node : array) {
            if (value != null && value.equals(node.at(pointer).asText(null))) return (ObjectNode) node;
        }
        return null;
    }

    ObjectNode one(String coll, String pointer, String value) {
        return one(data.withArray(coll), pointer, value);
    }

    static ObjectNode one(ArrayNode array, String pointer, String value) {
        ObjectNode node = find(array, pointer, value);
        if (node == null) throw new StubServer.HttpError(404, "not found: " + value);
        return node;
    }

    /** Cleaned copies of the members whose value at pointer is value. */
    public ArrayNode where(String coll, String pointer, String value) {
        ArrayNode out = StubServer.JSON.createArrayNode();
        for (JsonNode node : data.withArray(coll)) {
            if (value.equals(node.at(pointer).asText(null))) out.add(clean(node));
        }
        return out;
    }

    ObjectNode add(String coll, ObjectNode node) {
        data.withArray(coll).add(node);
        return node;
    }

    static void remove(ArrayNode array, String pointer, String value) {
        for (Iterator<JsonNode> it = array.iterator(); it.hasNext(); ) {
            if (value.equals(it.next().at(pointer).asText(null))) it.remove();
        }
    }

    /** A copy without the stand-in's own "_" fields. */
    static JsonNode clean(JsonNode node) {
        JsonNode copy = node.deepCopy();
        if (copy.isArray()) {
            for (int i = 0; i < copy.size(); i++) ((ArrayNode) copy).set(i, clean(copy.get(i)));
        } else if (copy.isObject()) {
            for (Iterator<String> it = copy.fieldNames(); it.hasNext(); ) {
                if (it.next().startsWith("_")) it.remove();
            }
        }
        return copy;
    }

    /** A member of a collection that belongs to the logged-in user (through "_userId", or its order's). */
    ObjectNode owned(StubServer.Req req, String coll, String id) {
        ObjectNode node = one(coll, "/id", id);
        if (node.has("_orderId")) order(req, node.get("_orderId").asText());
        else if (node.has("_userId")) session(req, node.get("_userId").asText());
        else session(req, null);
        return node;
    }

    ObjectNode order(StubServer.Req req, String id) {
        ObjectNode order = one("orders", "/id", id);
        session(req, order.get("_userId").asText());
        return order;
    }

    // ---- accounts

    private ObjectNode card(String tokenId) {
        JsonNode card = stripe.token(tokenId).get("card");
        if (tokenId.equals(data.with("usedTokens").path(tokenId).asText(null))) throw new StubServer.HttpError(400, "token already used");
        data.with("usedTokens").put(tokenId, tokenId);
        return StubServer.object("id", card.get("id").asText(), "type", card.get("brand").asText(), "brand", card.get("brand").asText(),
                "last4", card.get("last4").asText(), "funding", card.get("funding").asText(), "exp_month", card.get("exp_month").asInt(),
                "exp_year", card.get("exp_year").asInt(), "tokenization_method", null);
    }

    private ObjectNode address(StubServer.Req req, ObjectNode address) {
        String zip = req.required("zip");
        ObjectNode area = one("zips", "/zip", zip);
        address.put("address", req.required("address")).put("zip", zip).put("name", req.field("name"))
                .put("apartmentNumber", req.field("apartmentNumber")).put("note", req.field("note"))
                .put("city", area.get("cityName").asText()).put("timezone", area.get("timezone").asText())
                .put("latitude", Double.parseDouble(req.fields.getOrDefault("latitude", "0")))
                .put("longitude", Double.parseDouble(req.fields.getOrDefault("longitude", "0")));
        address.set("cityComplete", StubServer.object("lookupKey", area.get("city").asText()));
        return address;
    }

    private ArrayNode responses(String prompts, String responses, String owner) {
        ArrayNode out = StubServer.JSON.createArrayNode();
        data.with(responses).with(owner).fields().forEachRemaining(e -> {
            ObjectNode prompt = one(prompts, "/id", e.getKey());
            ObjectNode value = one(prompt.withArray("responseValues"), "/id", e.getValue().asText());
            out.add(StubServer.object("id", owner + "-" + e.getKey(),
                    "prompt", StubServer.object("id", prompt.get("id").asText(), "ordinalValue", prompt.path("ordinalValue").asInt(),
                            "note", prompt.path("note").asText(), "prompt", prompt.get("prompt").asText()),
                    "responseValue", StubServer.object("id", value.get("id").asText(), "value", value.get("value").asText(),
                            "ordinalValue", value.path("ordinalValue").asInt())));
        });
        return out;
    }

    private JsonNode respond(StubServer.Req req, String prompts, String responses, String owner) {
        ObjectNode prompt = one(prompts, "/id", req.required("promptId"));
        one(prompt.withArray("responseValues"), "/id", req.required("responseValueId"));
        data.with(responses).with(owner).put(prompt.get("id").asText(), req.field("responseValueId"));
        return clean(prompt);
    }

    /** The tip, or {"tip": null} where there is none. */
    private static JsonNode tip(JsonNode tip) {
        return tip != null ? tip : StubServer.object("tip", null);
    }

    private JsonNode setTip(StubServer.Req req, ObjectNode tips, String owner) {
        boolean isPercent = Boolean.parseBoolean(req.field("isPercent"));
        double amount = Double.parseDouble(req.fields.getOrDefault("amount", "0"));
        int percent = (int) Double.parseDouble(req.fields.getOrDefault("percent", "0"));
        if (amount < 0 || percent < 0 || (isPercent ? percent == 0 : amount == 0)) throw new StubServer.HttpError(400, "invalid tip");
        // tipId names the tip this one replaces; the default chosen is the one with the request's description
        ObjectNode chosen = find("tipDefaults", "/description", req.field("description"));
        ObjectNode tip = StubServer.object("id", "tip" + next(), "_owner", owner, "tipDefaultId", chosen == null ? null : chosen.get("id").asText(), "amount", isPercent ? 0 : amount,
                "percent", isPercent ? percent : 0, "isPercent", isPercent, "description", req.field("description"), "isCustom", chosen == null || chosen.get("isCustom").asBoolean(), "isActive", true);
        tips.set(owner, tip);
        return tip;
    }

    private JsonNode deleteTip(StubServer.Req req, ObjectNode tips, String tipId) {
        for (Iterator<Map.Entry<String, JsonNode>> it = tips.fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> e = it.next();
            if (tipId.equals(e.getValue().get("id").asText())) {
                if (tips == data.with("orderTips")) order(req, e.getKey()); else session(req, e.getKey());
                it.remove();
                return e.getValue();
            }
        }
        throw new StubServer.HttpError(404, "no tip " + tipId);
    }

    // ---- orders

    private JsonNode createOrder(StubServer.Req req) {
        String userId = session(req, null);
        ObjectNode address = owned(req, "addresses", req.required("addressId"));
        String zip = address.get("zip").asText();
        available(zip, req.required("pickupDateTime"), req.required("pickupTime"), req.required("dropOffDateTime"), req.required("dropOffTime"));
        ObjectNode customer = find("customers", "/_userId", userId);
        if (customer == null || customer.at("/cards/data").size() == 0) {
            return StubServer.object("error", new Object[]{StubServer.object("param", "stripeCardId", "msg", "No card on file")}, "id", null);
        }
        boolean first = where("orders", "/_userId", userId).size() == 0;
        ObjectNode order = add("orders", StubServer.object("id", "o" + next(), "_userId", userId, "addressId", address.get("id").asText(),
                "zip", zip, "pickupDate", req.field("pickupDateTime"), "pickupTime", req.field("pickupTime"),
                "dropoffDate", req.field("dropOffDateTime"), "dropoffTime", req.field("dropOffTime"), "notes", req.field("notes"),
                "stripeCardId", req.field("stripeCardId"),
                "recurrence", req.field("recurrence"), "isFirstOrder", first,
                "orderStatus", one("orderStatuses", "/statusLookup", "ORDER_PLACED").deepCopy()));
        publish(order);
        return orderV1(order);
    }

    /** Refuses times that the drop shop of this zip does not offer. */
    void available(String zip, String pickupDay, String pickupTime, String dropoffDay, String dropoffTime) {
        JsonNode times = data.with("availableTimes").path(one("zips", "/zip", zip).get("dropShop").asText());
        JsonNode dropoffs = times.path(pickupDay).path("times").path(pickupTime).path(dropoffDay).path("dropoffTimesArray");
        for (JsonNode t : dropoffs) if (t.asText().equals(dropoffTime)) return;
        throw new StubServer.HttpError(400, "time not available: " + pickupDay + " " + pickupTime + " / " + dropoffDay + " " + dropoffTime);
    }

    // ---- the realtime server, which the back end keeps current

    /** Writes the order where the app follows it, orders/{id} of the Firebase stand-in, in the shape of its firebase Order. */
    void publish(ObjectNode order) {
        ObjectNode zip = one("zips", "/zip", order.get("zip").asText());
        JsonNode status = order.get("orderStatus"), address = find("addresses", "/id", order.path("addressId").asText(null));
        ObjectNode live = times(order.get("zip").asText(), order.get("pickupDate").asText(), order.get("pickupTime").asText(),
                order.get("dropoffDate").asText(), order.get("dropoffTime").asText());
        live.put("id", order.get("id").asText()).put("isFirstOrder", order.path("isFirstOrder").asBoolean()).put("ratingScore", order.path("ratingScore").asInt());
        live.set("status", StubServer.object("status", status.get("status").asText(), "statusClient", status.get("statusClient").asText(),
                "statusLookup", status.get("statusLookup").asText()));
        if (address != null) {
            live.set("address", StubServer.object("name", address.path("name").asText(), "address", address.path("address").asText(),
                    "apartmentNumber", address.path("apartmentNumber").asText(), "zip", address.path("zip").asText(),
                    "latitude", address.path("latitude").asText(), "longitude", address.path("longitude").asText()));
        }
        live.set("dropShop", StubServer.object("lookupKey", zip.get("dropShop").asText()));
        // the shifts' drivers, once assigned
        ObjectNode pickup = find("drivers", "/id", order.path("_pickupDriver").asText(null)), dropoff = find("drivers", "/id", order.path("_dropoffDriver").asText(null));
        if (pickup != null) live.set("pickupShiftActual", StubServer.object("area", StubServer.object("city", StubServer.object("lookupKey", zip.get("city").asText())), "user", pickup));
        if (dropoff != null) live.set("dropoffShiftActual", StubServer.object("user", dropoff));
        firebase("PUT", "orders/" + order.get("id").asText(), live);
    }

    /** The times as the realtime server has them: "HH:mm", and ISO with the zip's offset ("-0800"). */
    ObjectNode times(String zip, String pickupDate, String pickupTime, String dropoffDate, String dropoffTime) {
        ZoneId zone = ZoneId.of(one("zips", "/zip", zip).get("timezone").asText());
        DateTimeFormatter iso = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ");
        return StubServer.object("pickupTime", pickupTime, "pickupISO", ZonedDateTime.of(LocalDate.parse(pickupDate), LocalTime.parse(pickupTime), zone).format(iso),
                "dropoffTime", dropoffTime, "dropoffISO", ZonedDateTime.of(LocalDate.parse(dropoffDate), LocalTime.parse(dropoffTime), zone).format(iso));
    }

    /** Writes through the Firebase stand-in's REST API (setting "washio.firebase") with the secret the two stand-ins share. */
    static void firebase(String method, String path, JsonNode value) {
        try {
            FirebaseServer.write(method, System.getProperty("washio.firebase", "http://localhost:8089") + "/" + path + ".json?auth="
                    + System.getProperty("washio.firebaseSecret", "washio-stub-secret"), value.toString());
        } catch (IOException | InterruptedException e) {
            System.err.println("Firebase stand-in not written: " + method + " " + path + ": " + e);
        }
    }

    static JsonNode orderV1(ObjectNode order) {
        ObjectNode v1 = (ObjectNode) clean(order);
        v1.set("orderStatus", StubServer.object("lookupKey", order.at("/orderStatus/statusLookup").asText(), "id", order.at("/orderStatus/id").asText()));
        return v1;
    }

    private JsonNode invoice(ObjectNode order) {
        JsonNode stored = data.with("invoices").get(order.get("id").asText());
        if (stored == null) throw new StubServer.HttpError(404, "no invoice yet");
        ObjectNode invoice = stored.deepCopy();
        double subtotal = 0;
        for (JsonNode line : invoice.withArray("invoiceLines")) subtotal += line.get("price").asDouble() * line.get("quantity").asInt();
        // the order's own tip, else the user's tip
        JsonNode tip = data.with("orderTips").has(order.get("id").asText()) ? data.with("orderTips").get(order.get("id").asText()) : data.with("userTips").get(order.get("_userId").asText());
        double tipAmount = tip == null ? 0 : tip.get("isPercent").asBoolean() ? subtotal * tip.get("percent").asInt() / 100 : tip.get("amount").asDouble();
        double discount = invoice.path("discount").asDouble(), coupon = invoice.path("couponDiscount").asDouble();
        invoice.set("invoiceTip", StubServer.object("amount", tipAmount, "isPercent", tip != null && tip.get("isPercent").asBoolean(),
                "percent", tip == null ? 0 : tip.get("percent").asDouble()));
        invoice.set("invoiceDiscount", StubServer.object("amount", discount, "description", "Discount", "isPercent", false, "percent", 0));
        invoice.set("invoiceTotals", StubServer.object("couponDiscount", coupon, "discount", discount, "subtotal", subtotal, "tip", tipAmount,
                "total", Math.round((subtotal - discount - coupon + tipAmount) * 100) / 100.0));
        return invoice;
    }

    /** The name of a priced item (the items of the price lists). */
    private String itemTitle(String itemId) {
        for (JsonNode prices : data.withArray("prices")) {
            ObjectNode item = find((ArrayNode) prices.get("items"), "/objectId", itemId);
            if (item != null) return item.get("title").asText();
        }
        throw new StubServer.HttpError(404, "no item " + itemId);
    }

    private JsonNode issue(StubServer.Req req, String field, String idField, String tags) {
        ObjectNode item = owned(req, "inventoryItems", req.required("itemId"));
        JsonNode tag = null;
        for (JsonNode category : data.withArray(tags)) {
            ObjectNode value = find((ArrayNode) category.get("tagValues"), "/id", req.required(idField));
            if (value != null) tag = value;
        }
        if (tag == null) throw new StubServer.HttpError(404, "no tag " + req.field(idField));
        item.set(field, StubServer.object("id", tag.get("id").asText(), "name", tag.get("name").asText(), "notes", req.field("notes"), "updatedBy", req.field("updatedBy")));
        return clean(item);
    }
}
