/*
 * Registers request handlers for paths under /api/v2/ on a StubServer. Each handler reads path
 * groups through req.arg and form fields through req.field or req.required. It then reads or
 * changes JSON collections in the shared api.data tree by way of the WashioApi helpers one, find,
 * where, add and remove, so a change made by one request is seen by later requests to the same
 * server. Replies are Jackson nodes, and error replies are raised as StubServer.HttpError with an
 * HTTP status code.
 */
package stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Iterator;
import java.util.Locale;

/**
 * The V2 part of the Washio REST API stand-in (not the real server), under /api/v2/: the calls that the maker's
 * other apps (driver, cleaner, enterprise, admin) make through the core's services. Collections are the "v2..."
 * members of the seed data; replies carry exactly the fields of the core's V2 objects.
 */
final class WashioApiV2 {
    private static final String V2 = "/api/v2/";
    private final WashioApi api;

    WashioApiV2(StubServer s, WashioApi api) {
        this.api = api;
        // accounts and users
        s.route("POST", V2 + "login", req -> {
            ObjectNode user = api.find("v2Users", "/email", req.required("email"));
            if (user == null || !req.required("password").equals(user.path("_password").asText())) throw new StubServer.HttpError(401, "Invalid e-mail or password");
            return WashioApi.clean(user);
        });
        s.route("POST", V2 + "login/facebook/", req -> WashioApi.clean(api.one("v2Users", "/_oauthId", req.required("oauthId"))));
        s.route("POST", V2 + "logout", req -> { api.endSession(req); return ok(true); });
        s.route("POST", V2 + "register(/facebook)?", req -> {
            if (api.find("v2Users", "/email", req.required("email")) != null) throw new StubServer.HttpError(409, "e-mail already registered");
            ObjectNode user = StubServer.object("id", api.next(), "username", req.field("email"), "email", req.field("email"),
                    "firstName", req.required("firstName"), "lastName", req.required("lastName"), "phone", req.field("phone"), "isVip", false, "tip", 0);
            if (req.arg(1) != null) user.put("_oauthId", req.required("oauthId")); else user.put("_password", req.required("password"));
            return WashioApi.clean(api.add("v2Users", user));
        });
        s.route("GET", V2 + "balance/(\\d+)", req -> StubServer.object("id", Integer.parseInt(req.arg(1)), "amount", api.data.with("v2Balances").path(req.arg(1)).asDouble(0)));
        s.route("POST", V2 + "address/(\\d+)", req -> WashioApi.clean(api.add("v2Addresses", address(StubServer.object("id", api.next(), "userId", Integer.parseInt(req.arg(1)), "isVerified", false), req))));
        s.route("PUT", V2 + "address/(\\d+)", req -> { address(api.one("v2Addresses", "/id", req.arg(1)), req); return StubServer.object("id", Integer.parseInt(req.arg(1))); });
        s.route("DELETE", V2 + "address/(\\d+)", req -> { api.one("v2Addresses", "/id", req.arg(1)); WashioApi.remove(api.data.withArray("v2Addresses"), "/id", req.arg(1)); return ok(true); });
        s.route("GET", V2 + "address/types", req -> api.data.withArray("v2AddressTypes"));
        s.route("GET", V2 + "address/(\\d+)", req -> WashioApi.clean(api.one("v2Addresses", "/id", req.arg(1))));
        s.route("GET", V2 + "creditCards/(\\d+)", req -> api.where("v2CreditCards", "/user/id", req.arg(1)));
        s.route("DELETE", V2 + "creditCard/(\\d+)/(\\d+)", req -> {
            if (!req.arg(1).equals(api.one("v2CreditCards", "/id", req.arg(2)).at("/user/id").asText())) throw new StubServer.HttpError(403, "not this user's card");
            WashioApi.remove(api.data.withArray("v2CreditCards"), "/id", req.arg(2));
            return ok(true);
        });
        s.route("GET", V2 + "role/([^/]+)", req -> api.one("v2Roles", "/lookupKey", req.arg(1)));
        s.route("GET", V2 + "user/(\\d+)", req -> WashioApi.clean(user(req.arg(1))));
        s.route("PUT", V2 + "user/(\\d+)", req -> {
            ObjectNode user = user(req.arg(1));
            for (String f : new String[]{"firstName", "lastName", "email", "phone"}) if (req.field(f) != null) user.put(f, req.field(f));
            return WashioApi.clean(user);
        });
        s.route("DELETE", V2 + "user/(\\d+)", req -> { user(req.arg(1)).put("_inactive", true); return ok(true); });
        s.route("PUT", V2 + "user/pwd/(\\d+)", req -> {
            ObjectNode user = user(req.arg(1));
            boolean matches = req.required("oldPwd").equals(user.path("_password").asText());
            if (matches) user.put("_password", req.required("newPwd"));
            return ok(matches);
        });
        s.route("GET", V2 + "users/search/([^/]+)", req -> {
            ArrayNode found = StubServer.JSON.createArrayNode();
            String term = req.arg(1).toLowerCase(Locale.US);
            for (JsonNode u : api.data.withArray("v2Users")) {
                String text = (u.path("firstName").asText() + " " + u.path("lastName").asText() + " " + u.path("email").asText()).toLowerCase(Locale.US);
                if (text.contains(term) && !u.has("_inactive")) found.add(WashioApi.clean(u));
            }
            return found;
        });
        s.route("GET", V2 + "user/fullcontact/byemail/([^/]+)", req -> WashioApi.clean(api.one("v2Users", "/email", req.arg(1))));
        s.route("GET", V2 + "user/(\\d+)/addresses", req -> {
            ArrayNode addresses = api.where("v2Addresses", "/userId", req.arg(1));
            for (JsonNode a : addresses) ((ObjectNode) a).put("isActive", true).remove("timeZone");
            return addresses;
        });

        // locations, drop shops, zips
        s.route("GET", V2 + "location/city/([^/]+)", req -> api.one("v2Cities", "/lookupKey", req.arg(1)));
        s.route("GET", V2 + "location/city/([^/]+)/dropShops", req -> api.where("v2DropShops", "/city/lookupKey", req.arg(1)));
        s.route("GET", V2 + "location/(city|dropshop|zip)/([^/]+)/orders(/count)?", req -> {
            String pointer = req.arg(1).equals("city") ? "/_cityLookup" : req.arg(1).equals("zip") ? "/_zip" : "/dropShop/lookupKey";
            ArrayNode orders = StubServer.JSON.createArrayNode();
            for (JsonNode o : api.data.withArray("v2Orders")) {
                String date = o.path("_date").asText();
                if (req.arg(2).equals(o.at(pointer).asText()) && date.compareTo(req.required("startDate")) >= 0 && date.compareTo(req.required("endDate")) <= 0) orders.add(WashioApi.clean(o));
            }
            return req.arg(3) == null ? orders : StubServer.object("count", orders.size());
        });
        s.route("GET", V2 + "location/cities", req -> api.data.withArray("v2Cities"));
        s.route("GET", V2 + "location/dropshop/([^/]+)", req -> api.one("v2DropShops", "/lookupKey", req.arg(1)));
        s.route("GET", V2 + "location/dropshops", req -> api.data.withArray("v2DropShops"));
        s.route("GET", V2 + "location/zip/([0-9]+)/dropShop", req -> {
            ObjectNode zip = api.one("zips", "/zip", req.arg(1));
            return StubServer.object("zip", zip.get("zip").asText(), "dropShop", StubServer.object("lookupKey", zip.get("dropShop").asText()));
        });

        // cleaners
        s.route("GET", V2 + "cleaners", req -> api.data.withArray("v2Cleaners"));
        s.route("GET", V2 + "cleaners/(rejection|delay)/reasons", req -> api.data.withArray("v2" + req.arg(1) + "Reasons"));
        s.route("GET", V2 + "cleaner/(\\d+)", req -> api.one("v2Cleaners", "/id", req.arg(1)));
        s.route("GET", V2 + "cleaner/(\\d+)/orders", req -> api.where("v2Orders", "/_cleanerId", req.arg(1)));
        s.route("GET", V2 + "cleaner/(\\d+)/order/(\\d+)/issues", req -> {
            api.one("v2Cleaners", "/id", req.arg(1));
            ArrayNode delays = StubServer.JSON.createArrayNode();
            for (JsonNode d : issues("delay", req.arg(1), req.arg(2))) delays.add(api.one("v2delayReasons", "/id", d.path("cleanerDelayReasonId").asText()));
            ArrayNode rejections = StubServer.JSON.createArrayNode(), discrepancies = StubServer.JSON.createArrayNode();
            for (JsonNode r : issues("rejection", req.arg(1), req.arg(2))) rejections.add(reply("rejection", (ObjectNode) r));
            for (JsonNode d : issues("discrepancy", req.arg(1), req.arg(2))) discrepancies.add(reply("discrepancy", (ObjectNode) d));
            return StubServer.object("id", Integer.parseInt(req.arg(2)), "name", "Order " + req.arg(2), "delays", delays,
                    "rejections", rejections, "discrepancies", discrepancies);
        });
        for (String kind : new String[]{"discrepancy", "rejection", "delay"}) {
            s.route("POST", V2 + "cleaner/" + kind, req -> {
                ObjectNode issue = issue(StubServer.object("id", api.next()), req);
                api.add("v2" + kind, issue);
                return reply(kind, issue);
            });
            s.route("PUT", V2 + "cleaner/" + kind + "/(\\d+)", req -> { issue(api.one("v2" + kind, "/id", req.arg(1)), req); return ok(true); });
            s.route("DELETE", V2 + "cleaner/" + kind + "/(\\d+)", req -> {
                api.one("v2" + kind, "/id", req.arg(1));
                WashioApi.remove(api.data.withArray("v2" + kind), "/id", req.arg(1));
                return ok(true);
            });
        }

        // coupons and gift cards
        s.route("GET", V2 + "marketing/coupon/(\\d+)", req -> api.one("v2Coupons", "/id", req.arg(1)));
        s.route("POST", V2 + "marketing/coupon/", req -> api.add("v2Coupons", coupon(StubServer.object("id", api.next()), req)));
        s.route("PUT", V2 + "marketing/coupon/(\\d+)", req -> { coupon(api.one("v2Coupons", "/id", req.arg(1)), req); return ok(true); });
        s.route("DELETE", V2 + "marketing/coupon/(\\d+)", req -> { api.one("v2Coupons", "/id", req.arg(1)); WashioApi.remove(api.data.withArray("v2Coupons"), "/id", req.arg(1)); return ok(true); });
        s.route("POST", V2 + "marketing/giftCard/redeem/", req -> {
            ObjectNode card = api.one("v2GiftCards", "/code", req.required("giftCardCode"));
            if (card.path("redeemed").asBoolean()) throw new StubServer.HttpError(409, "gift card already redeemed");
            card.put("redeemed", true);
            return StubServer.object("amount", card.get("amount").asDouble(), "code", card.get("code").asText());
        });

        // date and time
        s.route("GET", V2 + "datetime/timeSlots/([^/]+)", req -> StubServer.object("timeSlots", String.join(",", times(api.data.with("v2TimeSlots").withArray(req.arg(1))))));
        s.route("GET", V2 + "datetime/turnaroundTimes/([^/]+)", req -> {
            ArrayNode times = api.where("v2TurnaroundTimes", "/city/lookupKey", req.arg(1));
            return StubServer.object("time", times.size() > 0 ? times.get(0).path("time").asText() : null, "timeDisplay", req.field("format"), "turnaroundTimes", times);
        });
        s.route("POST", V2 + "datetime/turnaroundTimes", req -> {
            ObjectNode time = api.one("v2TurnaroundTimes", "/id", req.required("turnaroundTimeId"));
            JsonNode changes = StubServer.JSON.readTree(req.required("turnaroundTime"));
            changes.fields().forEachRemaining(e -> { if (time.has(e.getKey()) && !e.getValue().isNull()) time.set(e.getKey(), e.getValue()); });
            return time;
        });
        s.route("GET", V2 + "datetime/validateTurnaround", req -> {
            try {
                api.available(req.required("zip"), req.required("pickupDate"), req.required("pickupTime"), req.required("dropoffDate"), req.required("dropoffTime"));
                return ok(true);
            } catch (StubServer.HttpError e) {
                return ok(false);
            }
        });
        s.route("GET", V2 + "datetime/availableTimes/", req -> {
            String shop = req.field("dropShop") != null ? req.field("dropShop") : api.one("zips", "/zip", req.required("zip")).get("dropShop").asText();
            JsonNode times = api.data.with("availableTimes").get(shop);
            if (times == null) throw new StubServer.HttpError(404, "no drop shop " + shop);
            // the days asked for: the next n days of the table, or the one pick-up day (and time); one key, so one day is a table too
            ObjectNode asked = StubServer.JSON.createObjectNode();
            int days = req.field("nextNDays") != null ? Integer.parseInt(req.field("nextNDays")) : Integer.MAX_VALUE;
            for (Iterator<String> it = times.fieldNames(); it.hasNext() && asked.size() < days; ) {
                String day = it.next();
                if (req.field("pickupDate") != null && !day.equals(req.field("pickupDate"))) continue;
                ObjectNode entry = times.get(day).deepCopy();
                if (req.field("pickupTime") != null) entry.with("times").retain(req.field("pickupTime"));
                asked.set(day, entry);
            }
            return StubServer.object("availableTimes", asked);
        });
        s.route("GET", V2 + "datetime/timeDisplays", req -> api.data.with("v2TimeDisplays"));

        // drivers
        s.route("GET", V2 + "drivers/bycity/([^/]+)", req -> api.where("v2Users", "/_driverCity", req.arg(1)));
        s.route("GET", V2 + "drivers/(\\d+)", req -> {
            ObjectNode city = api.one("v2Cities", "/id", req.arg(1));
            return api.where("v2Users", "/_driverCity", city.get("lookupKey").asText());
        });
        s.route("GET", V2 + "drivers/location", req -> {
            ObjectNode driver = api.one("v2Users", "/id", req.required("driversId"));
            return driver.with("_location");
        });
        s.route("PUT", V2 + "drivers/(checkin|checkout)/(\\d+)", req -> {
            api.one("v2Users", "/id", req.arg(2)).put("_checkedIn", req.arg(1).equals("checkin"));
            return StubServer.object("checkedIn", req.arg(1).equals("checkin"), "id", Integer.parseInt(req.arg(2)));
        });
        s.route("GET", V2 + "drivers/schedule/(\\d+)", req -> api.where("v2DriverStops", "/_driverId", req.arg(1)));
        s.route("GET", V2 + "drivers/schedule/preferences/(\\d+)", req -> api.data.with("v2SchedulePreferences").with(req.arg(1)));
        s.route("POST", V2 + "drivers/schedule/preferences/(\\d+)", req -> {
            api.one("v2Users", "/id", req.arg(1));
            ObjectNode prefs = api.data.with("v2SchedulePreferences").with(req.arg(1));
            for (String f : new String[]{"preferences", "preferencesDays", "preferenceDropShops"}) if (req.field(f) != null) prefs.set(f, StubServer.JSON.readTree(req.field(f)));
            return StubServer.object("id", Integer.parseInt(req.arg(1)));
        });

        // enterprise
        s.route("GET", V2 + "enterprise/company/(\\d+)", req -> api.one("v2Companies", "/id", req.arg(1)));
        s.route("GET", V2 + "enterprise/companies", req -> api.data.withArray("v2Companies"));
        s.route("GET", V2 + "enterprise/company/(\\d+)/(employees|managers)", req -> {
            api.one("v2Companies", "/id", req.arg(1));
            ArrayNode users = StubServer.JSON.createArrayNode();
            for (JsonNode u : api.where("v2Users", "/_companyId", req.arg(1))) {
                if (req.arg(2).equals("employees") || u.path("enterpriseRole").asText().equals("manager")) users.add(u);
            }
            return users;
        });

        // items
        s.route("GET", V2 + "items/bycity/([^/]+)", req -> api.where("v2Items", "/_city", req.arg(1)));
        s.route("GET", V2 + "items/byzip/([0-9]+)", req -> api.where("v2Items", "/_city", api.one("zips", "/zip", req.arg(1)).get("city").asText()));
        s.route("POST", V2 + "item/", req -> WashioApi.clean(api.add("v2Items", item(StubServer.object("id", api.next()), req))));
        s.route("PUT", V2 + "item/(\\d+)", req -> { item(api.one("v2Items", "/id", req.arg(1)), req); return ok(true); });
        s.route("DELETE", V2 + "item/(\\d+)", req -> { api.one("v2Items", "/id", req.arg(1)); WashioApi.remove(api.data.withArray("v2Items"), "/id", req.arg(1)); return ok(true); });

        // orders
        s.route("GET", V2 + "order/(\\d+)", req -> WashioApi.clean(api.one("v2Orders", "/id", req.arg(1))));
        s.route("POST", V2 + "order/", req -> {
            ObjectNode address = api.one("v2Addresses", "/id", req.required("addressId"));
            api.available(address.get("zip").asText(), req.required("pickupDate"), req.required("pickupTime"), req.required("dropoffDate"), req.required("dropoffTime"));
            ObjectNode order = StubServer.object("id", api.next(), "_userId", address.get("userId").asText(), "_zip", address.get("zip").asText(),
                    "_date", req.field("pickupDate"), "address", WashioApi.clean(address), "stripeCardId", req.field("stripeCardId"),
                    "customerNotes", req.field("notes"), "couponCode", req.field("couponCode"), "isFreeAndClear", Boolean.parseBoolean(req.field("isFreeAndClear")),
                    "orderStatus", api.data.withArray("v2OrderStatuses").get(0));
            return WashioApi.clean(api.add("v2Orders", order));
        });
        s.route("PUT", V2 + "order/(\\d+)/serviceTime", req -> {
            ObjectNode order = api.one("v2Orders", "/id", req.arg(1));
            api.available(order.get("_zip").asText(), req.required("pickupDate"), req.required("pickupTime"), req.required("dropoffDate"), req.required("dropoffTime"));
            for (String f : new String[]{"pickupDate", "pickupTime", "dropoffDate", "dropoffTime"}) order.put("_" + f, req.field(f));
            WashioApi.firebase("PATCH", "orders/" + order.get("id").asText(), api.times(order.get("_zip").asText(), req.field("pickupDate"), req.field("pickupTime"), req.field("dropoffDate"), req.field("dropoffTime")));
            return ok(true);
        });
        s.route("GET", V2 + "order/(\\d+)/status/history", req -> api.where("v2StatusHistory", "/order/id", req.arg(1)));
        s.route("GET", V2 + "orderStatuses/", req -> api.data.withArray("v2OrderStatuses"));
        s.route("GET", V2 + "orders/refund/reasons", req -> api.data.withArray("v2RefundReasons"));
        s.route("GET", V2 + "orders/by(driver|user)/(\\d+)", req -> {
            ArrayNode orders = StubServer.JSON.createArrayNode();
            for (JsonNode o : api.where("v2Orders", "/_" + req.arg(1) + "Id", req.arg(2))) {
                String date = o.path("_date").asText();
                if (req.field("startDate") == null || (date.compareTo(req.field("startDate")) >= 0 && date.compareTo(req.required("endDate")) <= 0)) orders.add(o);
            }
            return orders;
        });
        s.route("GET", V2 + "orders/byuser/(\\d+)/latest", req -> {
            ArrayNode orders = api.where("v2Orders", "/_userId", req.arg(1));
            if (orders.size() == 0) throw new StubServer.HttpError(404, "no orders");
            return orders.get(orders.size() - 1);
        });
        s.route("PUT", V2 + "order/(\\d+)/status", req -> {
            ObjectNode order = api.one("v2Orders", "/id", req.arg(1));
            ObjectNode status = api.one("v2OrderStatuses", "/lookupKey", req.required("orderStatusLookup"));
            order.set("orderStatus", status);
            api.add("v2StatusHistory", StubServer.object("id", api.next(), "name", status.get("status").asText(), "order", StubServer.object("id", order.get("id").asInt()), "orderStatus", status));
            return ok(true);
        });
        s.route("PUT", V2 + "order/(\\d+)/notes/(customer|driver|cleaner|admin)", req -> {
            api.one("v2Orders", "/id", req.arg(1)).put(req.arg(2) + "Notes", req.required(req.arg(2) + "Notes"));
            return ok(true);
        });
        s.route("PUT", V2 + "order/(\\d+)/bags/count", req -> {
            api.one("v2Orders", "/id", req.arg(1)).put("laundryBagCount", Integer.parseInt(req.required("laundry"))).put("dryCleaningBagCount", Integer.parseInt(req.required("dryCleaning")));
            return ok(true);
        });
        s.route("GET", V2 + "order/(\\d+)/rating", req -> {
            JsonNode rating = api.one("v2Orders", "/id", req.arg(1)).get("_rating");
            if (rating == null) throw new StubServer.HttpError(404, "not rated");
            return rating;
        });
        s.route("POST", V2 + "order/(\\d+)/rating", req -> {
            int score = Integer.parseInt(req.required("score"));
            if (score < 1 || score > 5) throw new StubServer.HttpError(400, "score is 1 to 5");
            ObjectNode rating = StubServer.object("score", score, "note", req.field("note"));
            api.one("v2Orders", "/id", req.arg(1)).set("_rating", rating);
            return rating;
        });
        s.route("PUT", V2 + "order/(\\d+)/card", req -> { api.one("v2Orders", "/id", req.arg(1)).put("stripeCardId", req.required("stripeCardId")); return ok(true); });
        s.route("GET", V2 + "order/(\\d+)/cards", req -> api.where("v2CreditCards", "/user/id", api.one("v2Orders", "/id", req.arg(1)).get("_userId").asText()));
        s.route("POST", V2 + "phone/reservation", req -> {
            String orderId = req.required("orderId");
            if (api.find("orders", "/id", orderId) == null && api.find("v2Orders", "/id", orderId) == null) throw new StubServer.HttpError(404, "no order " + orderId);
            req.required("customerPhone");
            String driverPhone = req.required("driverPhone").replaceAll("\\D", "");
            ObjectNode reservation = api.add("phoneReservations", StubServer.object("orderId", orderId, "driverPhone", driverPhone, "customerPhone", req.field("customerPhone"),
                    "reservation", String.format("+1415555%04d", api.data.withArray("phoneReservations").size() + 1)));
            return StubServer.object("reservation", reservation.get("reservation").asText());
        });
    }

    private static ObjectNode ok(boolean value) {
        return StubServer.object("success", value);
    }

    private ObjectNode user(String id) {
        return api.one("v2Users", "/id", id);
    }

    private static ObjectNode address(ObjectNode address, StubServer.Req req) {
        for (String f : new String[]{"name", "zip", "address", "apartmentNumber", "note"}) if (req.field(f) != null) address.put(f, req.field(f));
        return address;
    }

    private ArrayNode issues(String kind, String cleanerId, String orderId) {
        ArrayNode out = StubServer.JSON.createArrayNode();
        for (JsonNode i : api.where("v2" + kind, "/cleanerId", cleanerId)) if (orderId.equals(i.path("orderId").asText())) out.add(i);
        return out;
    }

    private static ObjectNode issue(ObjectNode issue, StubServer.Req req) {
        for (String f : new String[]{"cleanerId", "orderId", "item", "note", "itemListedAs", "itemReceivedInstead", "cleanerDelayReasonId",
                "rejectionReasonId", "cleanerRejectionReasonId", "isAwaitingApproval"}) {
            if (req.field(f) != null) issue.put(f, req.field(f));
        }
        return issue;
    }

    /** The issue as its class reads it: a Rejection by ids, a Discrepancy or Delay with its cleaner and order. */
    private JsonNode reply(String kind, ObjectNode issue) {
        if (kind.equals("rejection")) {
            return StubServer.object("id", issue.get("id").asInt(), "cleanerId", issue.path("cleanerId").asInt(), "orderId", issue.path("orderId").asInt(),
                    "item", issue.path("item").asText(null), "note", issue.path("note").asText(null),
                    "rejectionReasonId", issue.has("cleanerRejectionReasonId") ? issue.get("cleanerRejectionReasonId").asInt() : issue.path("rejectionReasonId").asInt(),
                    "isAwaitingApproval", issue.path("isAwaitingApproval").asBoolean());
        }
        ObjectNode out = StubServer.object("id", issue.get("id").asInt(), "cleaner", api.one("v2Cleaners", "/id", issue.path("cleanerId").asText()),
                "order", StubServer.object("id", issue.path("orderId").asInt()), "note", issue.path("note").asText(null));
        if (kind.equals("delay")) {
            out.put("item", issue.path("item").asText(null)).set("delayReason", api.one("v2delayReasons", "/id", issue.path("cleanerDelayReasonId").asText()));
        } else {
            out.put("itemListedAs", issue.path("itemListedAs").asText(null)).put("itemReceivedInstead", issue.path("itemReceivedInstead").asText(null));
        }
        return out;
    }

    private static ObjectNode coupon(ObjectNode coupon, StubServer.Req req) {
        for (String f : new String[]{"name", "amount", "codePrefix", "numCodes", "isPercent", "isCarryOver", "isShared", "maxRedemptions", "campaignId", "userId", "startDate", "endDate"}) {
            if (req.field(f) != null) coupon.put(f, req.field(f));
        }
        return coupon;
    }

    private static ObjectNode item(ObjectNode item, StubServer.Req req) {
        if (req.field("cityLookup") != null) item.put("_city", req.field("cityLookup"));
        if (req.field("title") != null) item.put("name", req.field("title"));
        for (String f : new String[]{"imageUrl", "isPerPound", "ordinalValue", "price", "notes"}) if (req.field(f) != null) item.put(f, req.field(f));
        return item;
    }

    private static String[] times(ArrayNode array) {
        String[] out = new String[array.size()];
        for (int i = 0; i < out.length; i++) out[i] = array.get(i).asText();
        return out;
    }
}
