/*
 * Builds REST endpoint URLs for orders, notes, tips, inventory tags and related lookups, then
 * hands each URL to a PromiseRequest verb method and returns its Promise at once, without waiting.
 * Some calls also pass a JSON body and a model class. No method keeps state between calls, so they
 * can be called in any order. The only shared values are BASE and ORDERS_BASE, which are fixed
 * when the class loads; the admin, V1 and client prefixes are read from ConfigBase on every call.
 * Where a name is overloaded, the int-id form targets V2 paths and the String-id or creator-only
 * form targets admin, V1 or client paths.
 */
package com.brademex.washiocore.network;

import android.text.TextUtils;
import android.util.Log;

import com.brademex.washiocore.ConfigBase;
import com.brademex.washiocore.network.base.PromiseRequest;
import com.brademex.washiocore.objects.CreditCard;
import com.brademex.washiocore.objects.DateQuery;
import com.brademex.washiocore.objects.Directions;
import com.brademex.washiocore.objects.InventoryItem;
import com.brademex.washiocore.objects.InvoiceV1;
import com.brademex.washiocore.objects.NoteTypes;
import com.brademex.washiocore.objects.Order;
import com.brademex.washiocore.objects.OrderInventoryItem;
import com.brademex.washiocore.objects.OrderInventoryTagValue;
import com.brademex.washiocore.objects.OrderRefundReason;
import com.brademex.washiocore.objects.OrderStatus;
import com.brademex.washiocore.objects.OrderStatusHistory;
import com.brademex.washiocore.objects.OrderStatusV1;
import com.brademex.washiocore.objects.OrderTag;
import com.brademex.washiocore.objects.OrderV1;
import com.brademex.washiocore.objects.PhoneReservation;
import com.brademex.washiocore.objects.Preference;
import com.brademex.washiocore.objects.PreferencesPrompt;
import com.brademex.washiocore.objects.ServiceTimes;
import com.brademex.washiocore.objects.TipDefaults;
import com.brademex.washiocore.objects.creators.ChangeTimesCreator;
import com.brademex.washiocore.objects.creators.DefaultTipCreator;
import com.brademex.washiocore.objects.creators.OrderCreator;
import com.brademex.washiocore.objects.creators.OrderCreatorV1;
import com.brademex.washiocore.objects.creators.OrderStatusCreator;
import com.brademex.washiocore.objects.creators.PhoneReservationCreator;
import com.brademex.washiocore.objects.creators.PreferenceCreator;
import com.brademex.washiocore.objects.creators.RatingCreator;
import com.brademex.washiocore.utils.JSONWrapper;

import java.util.HashMap;
import java.util.Map;

import org.jdeferred.Promise;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class OrderService {

    /**
     * Prefix for operations on a single order by numeric id. As a static final field it is
     * evaluated once at class initialisation, so a later change to what washioApiV2() returns does
     * not reach BASE or ORDERS_BASE.
     */
    public static final String BASE = ConfigBase.washioApiV2() + "order/";
    /**
     * Plural prefix for lookups across many orders, such as by driver, by user, or refund reasons.
     */
    public static final String ORDERS_BASE = ConfigBase.washioApiV2() + "orders/";

    /**
     * Id 42 yields BASE + "42"; Order.class goes to PromiseRequest with the URL.
     */
    public static final Promise GetOrder(int id) {
        String url = BASE + Integer.toString(id);
        return PromiseRequest.GET(url, Order.class);
    }

    /**
     * The body comes from the creator's toString(), whereas most senders in this class use
     * toJSONString().
     */
    public static final Promise CreateOrder(OrderCreator oc) {
        String url = BASE;
        return PromiseRequest.POST(url, oc.toString(), Order.class);
    }

    /**
     * The V1 creator goes to the admin orders path and is paired with OrderV1, not Order as in the
     * V2 overload.
     */
    public static final Promise CreateOrder(OrderCreatorV1 oc) {
        String url = ConfigBase.washioApiAdmin() + "orders/";
        return PromiseRequest.POST(url, oc.toString(), OrderV1.class);
    }

    /**
     * The times travel as st.toJSONString() in a PUT, with Boolean.class passed as the model
     * class.
     */
    public static final Promise UpdateServiceTimes(int id, ServiceTimes st) {
        String url = BASE + Integer.toString(id) + "/serviceTime";
        return PromiseRequest.PUT(url, st.toJSONString(), Boolean.class);
    }

    public static final Promise GetOrderStatusHistory(int id) {
        String url = BASE + Integer.toString(id) + "/status/history";
        return PromiseRequest.GET(url, OrderStatusHistory.class);
    }

    /**
     * ConfigBase.USE_V2_API is checked on each call, so callers get OrderStatus items when it is
     * true and OrderStatusV1 items when it is false.
     */
    public static final Promise GetStatuses() {
        if (ConfigBase.USE_V2_API) {
            String url = ConfigBase.washioApiV2() + "orderStatuses/";
            return PromiseRequest.GET(url, OrderStatus.class);
        } else {
            String url = ConfigBase.washioApiAdmin() + "order/statuses";
            return PromiseRequest.GET(url, OrderStatusV1.class);
        }
    }

    public static final Promise GetOrderRefundReasons() {
        String url = ORDERS_BASE + "refund/reasons";
        return PromiseRequest.GET(url, OrderRefundReason.class);
    }

    /**
     * The date filter is passed as the separate map from dq.stringHashMap() rather than being
     * built into the URL string; the driver's id forms the last path segment.
     */
    public static final Promise GetDriverOrders(int userId, DateQuery dq) {
        String url = ORDERS_BASE + "bydriver/" + Integer.toString(userId);
        return PromiseRequest.GET(url, dq.stringHashMap(), Order.class);
    }

    public static final Promise GetUserOrders(int id, DateQuery dq) {
        String url = ORDERS_BASE + "byuser/" + Integer.toString(id);
        return PromiseRequest.GET(url, dq.stringHashMap(), Order.class);
    }

    /**
     * The int form asks the V2 orders path for the user's latest order.
     */
    public static final Promise GetLatestUserOrder(int id) {
        String url = ORDERS_BASE + "byuser/" + Integer.toString(id) + "/latest";
        return PromiseRequest.GET(url, Order.class);
    }

    /**
     * The String form instead hits the V1 "order/active" path and pairs the result with OrderV1.
     */
    public static final Promise GetLatestUserOrder(String userId) {
        String url = ConfigBase.washioApiV1() + "order/active/"+userId;
        return PromiseRequest.GET(url, OrderV1.class);
    }

    /**
     * The new status lookup string is wrapped as a JSON body under the key "orderStatusLookup".
     */
    public static final Promise UpdateOrderStatus(int id, String orderStatusLookup) {
        String url = BASE + Integer.toString(id) + "/status";
        String body = JSONWrapper.Wrap("orderStatusLookup", orderStatusLookup);
        return PromiseRequest.PUT(url, body, Boolean.class);
    }
    /**
     * The admin status change is a POST of the creator's JSON and is paired with OrderV1, unlike
     * the PUT in the int overload.
     */
    public static final Promise UpdateOrderStatus(OrderStatusCreator objectCreator) {

        String url = ConfigBase.washioApiAdmin() + "orders/status/change";
        return PromiseRequest.POST(url, objectCreator.toJSONString(), OrderV1.class);
    }

    public enum NotesType {
        CUSTOMER, DRIVER, CLEANER, ADMIN;
    }

    public static final Promise UpdateCustomerNotes(int id, String notes) {
        return __updateNotes(NotesType.CUSTOMER, id, notes);
    }

    public static final Promise UpdateDriverNotes(int id, String notes) {
        return __updateNotes(NotesType.DRIVER, id, notes);
    }

    public static final Promise UpdateCleanerNotes(int id, String notes) {
        return __updateNotes(NotesType.CLEANER, id, notes);
    }

    public static final Promise UpdateAdminNotes(int id, String notes) {
        return __updateNotes(NotesType.ADMIN, id, notes);
    }

    /**
     * CUSTOMER has no case and falls through to the trailing "customer" return. A null type throws
     * NullPointerException at the switch.
     */
    public static final String NoteTypeString(NotesType type) {
        switch (type) {
            case DRIVER: return "driver";
            case CLEANER: return "cleaner";
            case ADMIN: return "admin";
        }
        return "customer";
    }

    /**
     * For ADMIN and id 42 the URL is BASE + "42/notes/admin", and the body key is "adminNotes".
     * The same string t drives both the path segment and the key prefix.
     */
    public static final Promise __updateNotes(NotesType type, int id, String notes) {
        String t = NoteTypeString(type);
        String url = BASE + Integer.toString(id) + "/notes/" + t;
        String body = JSONWrapper.Wrap(t + "Notes", notes);
        return PromiseRequest.PUT(url, body, Boolean.class);
    }

    /**
     * Counts are turned into strings before wrapping; for example, 2 and 0 go out as "laundry" =
     * "2" and "dryCleaning" = "0".
     */
    public static final Promise UpdateBagsCount(int id, int laundryBags, int dryCleaningBags) {
        String url = BASE + Integer.toString(id) + "/bags/count";
        String body = JSONWrapper.Wrap("laundry", Integer.toString(laundryBags),
                                              "dryCleaning", Integer.toString(dryCleaningBags));
        return PromiseRequest.PUT(url, body, Boolean.class);
    }

    /**
     * No model class is passed here, unlike most GETs in this class.
     */
    public static final Promise GetRating(int id) {
        String url = BASE + Integer.toString(id) + "/rating";
        return PromiseRequest.GET(url);
    }

    public static final Promise CreateRating(int id, RatingCreator rc) {
        String url = BASE + Integer.toString(id) + "/rating";
        return PromiseRequest.POST(url, rc.toJSONString());
    }

    /**
     * The String-id form posts to the client API's "orders/rating/" path instead of the V2 order
     * path.
     */
    public static final Promise CreateRating(String id, RatingCreator rc) {
        String url = ConfigBase.washioApiClient() + "orders/rating/"+id;
        return PromiseRequest.POST(url, rc.toJSONString());
    }

    /**
     * The chosen card id is sent under the key "stripeCardId" in a PUT to the order's card path.
     */
    public static final Promise UpdateStripeCard(int id, String stripeCardId) {
        String url = BASE + Integer.toString(id) + "/card";
        String body = JSONWrapper.Wrap("stripeCardId", stripeCardId);
        return PromiseRequest.PUT(url, body, Boolean.class);
    }

    public static final Promise GetOrderCards(int id) {
        String url = BASE + Integer.toString(id) + "/cards";
        return PromiseRequest.GET(url, CreditCard.class);
    }

    public static final Promise GetPreferencesPrompts() {
        String url = ConfigBase.washioApiAdmin() + "orderpreferences/prompts/";
        return PromiseRequest.GET(url, PreferencesPrompt.class);
    }
    public static final Promise GetPreferencesResponses(String orderId) {
        String url = ConfigBase.washioApiAdmin() + "orderpreferences/responses/"+orderId;
        return PromiseRequest.GET(url, Preference.class);
    }

    public static final Promise SetPreference(String id, PreferenceCreator assignCreator) {
        String url = ConfigBase.washioApiAdmin() + "orderpreferences/response/" + id;
        return PromiseRequest.POST(url, assignCreator.toJSONString(), PreferencesPrompt.class);
    }


    /**
     * The user id forms the last segment of the admin tip-defaults path.
     */
    public static final Promise GetTipDefaults(String userId) {
      String url = ConfigBase.washioApiAdmin() + "order/tip/defaults/"+userId;
      return PromiseRequest.GET(url, TipDefaults.TipDefault.class);
    }
    public static final Promise GetTip(String orderId) {
      String url = ConfigBase.washioApiAdmin() + "order/tip/"+orderId;
      return PromiseRequest.GET(url, TipDefaults.TipDefault.class);
    }
    /**
     * Same path shape as GetTip and SetTip, but here the last segment is the tip's id rather than
     * an order id.
     */
    public static final Promise DeleteTip(String tipId) {
      String url = ConfigBase.washioApiAdmin() + "order/tip/"+tipId;
      return PromiseRequest.DELETE(url, TipDefaults.TipDefault.class);
    }
    public static final Promise SetTip(String orderId, DefaultTipCreator assignCreator) {
        String url = ConfigBase.washioApiAdmin() + "order/tip/"+orderId;
        return PromiseRequest.POST(url, assignCreator.toJSONString(), TipDefaults.TipDefault.class);
    }
    public static final Promise GetInvoices(String orderId) {
      String url = ConfigBase.washioApiAdmin() + "invoices/byorderid/"+orderId;
      return PromiseRequest.GET(url, InvoiceV1.class);
    }

    /**
     * Service-time changes for V1 orders go to the V1 API as a POST, separate from the V2 PUT in
     * UpdateServiceTimes.
     */
    public static final Promise ChangeTimes(ChangeTimesCreator objectCreator) {
        String url = ConfigBase.washioApiV1() + "order/serviceTimes";
        return PromiseRequest.POST(url, objectCreator.toJSONString(), OrderV1.class);
    }

    public static final Promise GetPhoneReservation(PhoneReservationCreator prc) {
        String url = ConfigBase.washioApiV2() + "phone/reservation";
        return PromiseRequest.POST(url, prc.toJSONString(), PhoneReservation.class);
    }

    /**
     * The doubles are joined with Java's default number formatting, so an origin of 40.7, -74.0
     * becomes "origin=40.7,-74.0". The rest of the query string is fixed text.
     */
    public static final Promise GetTravelTime(double currentLatitude, double currentLongitude, double destLat, double destLong) {
        String url = ConfigBase.googleMapsApi() + "directions/json?" +
                "origin=" + currentLatitude + "," + currentLongitude + "&destination=" + destLat + "," + destLong +
                "&sensor=false&mode=%22DRIVING%22";
        return PromiseRequest.GET(url, Directions.class);
    }

    public static final Promise GetDamagedItems(String orderId) {
        String url = ConfigBase.washioApiAdmin() + "orders/inventory/items/byorderid/"+orderId;
        return PromiseRequest.GET(url, OrderInventoryItem.class);
    }

    public static final Promise GetInventoryTags() {
        String url = ConfigBase.washioApiAdmin() + "orders/inventory/tags";
        return PromiseRequest.GET(url, OrderTag.class);
    }

    public static final Promise GetStainTags() {
        String url = ConfigBase.washioApiAdmin() + "order/stain/tags";
        return PromiseRequest.GET(url, OrderTag.class);
    }

    public static final Promise GetDamageTags() {
        String url = ConfigBase.washioApiAdmin() + "order/damage/tags";
        return PromiseRequest.GET(url, OrderTag.class);
    }

    /**
     * The parameter named url becomes a body field; the request itself goes to urlString.
     */
    public static final Promise SetInventoryItem(String userId, String orderId,  String itemId, String url) {
        String urlString = ConfigBase.washioApiAdmin() + "orders/inventory/item";
        String body = JSONWrapper.Wrap("userId", userId, "orderId", orderId, "itemId", itemId, "url", url);
        return PromiseRequest.POST(urlString, body, InventoryItem.class);
    }


    public static final Promise SetInventoryItemStain(String itemId, String stainId, String orderId, String notes, String userId) {
        String urlString = ConfigBase.washioApiAdmin() + "orders/inventory/item/stain";
        String body = JSONWrapper.Wrap("itemId", itemId, "stainId", stainId, "orderId", orderId, "notes", notes, "updatedBy", userId);
        return PromiseRequest.PUT(urlString, body, OrderInventoryItem.class);
    }

    public static final Promise SetInventoryItemDamage(String itemId, String damageId, String orderId, String notes, String userId) {
        String urlString = ConfigBase.washioApiAdmin() + "orders/inventory/item/damage";
        String body = JSONWrapper.Wrap("itemId", itemId, "damageId", damageId, "orderId", orderId, "notes", notes, "updatedBy", userId);
        return PromiseRequest.PUT(urlString, body, OrderInventoryItem.class);
    }

    /**
     * The JSON is built by hand because the tag list varies. A brand or colour entry is added only
     * when its tag id is non-null, and each entry pairs a tagCategory with a tagValue.
     */
    public static final Promise SetInventoryTags(String itemId, String userId, String brandTagCategoryId, String brandTagId,
                                                 String colorTagCategoryId, String colorTagId) {

        String urlString = ConfigBase.washioApiAdmin() + "orders/inventory/tag/values";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("itemId", itemId);
            jsonObject.put("createdBy", userId);

            JSONArray jsonArray = new JSONArray();

            if (brandTagId != null) {
                JSONObject brandJSONObject = new JSONObject();
                brandJSONObject.put("tagCategory", brandTagCategoryId);
                brandJSONObject.put("tagValue", brandTagId);
                jsonArray.put(brandJSONObject);
            }

            if (colorTagId != null) {
                JSONObject colorJSONObject = new JSONObject();
                colorJSONObject.put("tagCategory", colorTagCategoryId);
                colorJSONObject.put("tagValue", colorTagId);
                jsonArray.put(colorJSONObject);
            }

            // With neither tag id given, "tagValues" is left out and only itemId and createdBy are
            // sent.
            if (jsonArray.length() > 0) {
                jsonObject.put("tagValues", jsonArray);
            }
        } catch (JSONException e) {
            // A JSONException is only logged, so the request below still goes out with whatever
            // fields were set before the failure.
            Log.e("SetInventoryTags", e.getMessage());
        }
        return PromiseRequest.POST(urlString, jsonObject.toString(), OrderV1.class);
    }

    public static final Promise GetItemInventoryTagValues(String itemId) {

        String urlString = ConfigBase.washioApiAdmin() + "orders/inventory/tag/values/" + itemId;
        return PromiseRequest.GET(urlString, OrderInventoryTagValue.class);
    }

    public static final Promise DeleteInventoryItem(String itemId) {
        String url = ConfigBase.washioApiAdmin() + "orders/inventory/item/"+itemId;
        return PromiseRequest.DELETE(url);
    }

    public static final Promise GetOrderNotes(String id) {
        String url = ConfigBase.washioApiAdmin() + "notes/order/"+id;
        return PromiseRequest.GET(url, NoteTypes.class);
    }

    public static final Promise GetAddressNotes(String id) {
        String url = ConfigBase.washioApiAdmin() + "notes/address/"+id;
        return PromiseRequest.GET(url, NoteTypes.class);
    }

    public static final Promise GetUserNotes(String userId) {
        String url = ConfigBase.washioApiAdmin() + "notes/user/"+userId;
        return PromiseRequest.GET(url, NoteTypes.class);
    }

    public static final Promise GetNoteTypes() {
        String url = ConfigBase.washioApiAdmin() + "note/types";
        return PromiseRequest.GET(url, NoteTypes.class);
    }

    /**
     * Builds the body from a map. orderId and addressId are added only when TextUtils.isEmpty is
     * false, meaning they are neither null nor zero-length; the other four keys are always put.
     */
    public static final Promise AddNote(String note, String userId,
                                        String orderId, String addressId, String createdById, String noteTypeId) {
        String url = ConfigBase.washioApiAdmin() + "note";
        Map<String, String> params = new HashMap<>();
        params.put("note", note);
        params.put("userId", userId);
        if (!TextUtils.isEmpty(orderId)) {
            params.put("orderId", orderId);
        }
        if (!TextUtils.isEmpty(addressId)) {
            params.put("addressId", addressId);
        }
        params.put("createdById", createdById);
        params.put("noteTypeId", noteTypeId);

        JSONObject parametersObject = new JSONObject(params);

        return PromiseRequest.POST(url, parametersObject.toString(), InventoryItem.class);
    }

    /**
     * The updatedBy argument is sent under the key "updatedById".
     */
    public static final Promise updateNote(String noteId, String note, String updatedBy) {
        String url = ConfigBase.washioApiAdmin() + "note/"+noteId;

        String body = JSONWrapper.Wrap("note", note, "updatedById", updatedBy);
        return PromiseRequest.PUT(url, body, Boolean.class);
    }

    /**
     * The note id forms the last path segment; no model class is passed.
     */
    public static final Promise deleteNote(String id) {
        String url = ConfigBase.washioApiAdmin() + "note/"+id;
        return PromiseRequest.DELETE(url);
    }
}
