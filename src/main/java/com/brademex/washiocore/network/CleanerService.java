/*
 * Builds cleaner requests as static calls returning PromiseRequest promises: cleaner lists and
 * reason lists, a cleaner's orders and order issues, and create, update and delete for three issue
 * kinds (discrepancies, rejections and delays). Per-cleaner and issue paths are built from BASE
 * ("cleaner/"), while list and reason paths use the plural "cleaners" from the API root. The three
 * issue kinds follow the same pattern: create posts the object and parses the reply as that same
 * type, while update and delete address it by its id and send its JSON.
 */
package com.brademex.washiocore.network;

import com.brademex.washiocore.ConfigBase;
import com.brademex.washiocore.network.base.PromiseRequest;
import com.brademex.washiocore.objects.Order;
import com.brademex.washiocore.objects.cleaner.Cleaner;
import com.brademex.washiocore.objects.cleaner.issues.AllIssues;
import com.brademex.washiocore.objects.cleaner.issues.Delay;
import com.brademex.washiocore.objects.cleaner.issues.Discrepancy;
import com.brademex.washiocore.objects.cleaner.issues.Rejection;
import com.brademex.washiocore.objects.cleaner.reasons.DelayReason;
import com.brademex.washiocore.objects.cleaner.reasons.RejectionReason;

import org.jdeferred.Promise;

public final class CleanerService {

    public static final String BASE = ConfigBase.washioApiV2() + "cleaner/";

    public static final Promise<Cleaner, Throwable, Integer> GetCleaners() {
        // Plural "cleaners" from the API root, unlike BASE, which ends in "cleaner/".
        String url = ConfigBase.washioApiV2() + "cleaners";
        return PromiseRequest.GET(url, Cleaner.class);
    }

    public static final Promise<RejectionReason, Throwable, Integer> GetRejectionReasons() {
        String url = ConfigBase.washioApiV2() + "cleaners/rejection/reasons";
        return PromiseRequest.GET(url, RejectionReason.class);
    }

    public static final Promise<DelayReason, Throwable, Integer> GetDelayReasons() {
        String url = ConfigBase.washioApiV2() + "cleaners/delay/reasons";
        return PromiseRequest.GET(url, DelayReason.class);
    }

    public static final Promise<Cleaner, Throwable, Integer> GetCleaner(int cleanerId) {
        String url = BASE + Integer.toString(cleanerId);
        return PromiseRequest.GET(url, Cleaner.class);
    }

    public static final Promise<Order, Throwable, Integer> GetOrders(int cleanerId) {
        String url = BASE + Integer.toString(cleanerId) + "/orders";
        return PromiseRequest.GET(url, Order.class);
    }

    public static final Promise<AllIssues, Throwable, Integer> GetOrderIssues(int cleanerId, int orderId) {
        // For example, cleaner 7 and order 42 give BASE + "7/order/42/issues".
        String url = BASE + Integer.toString(cleanerId) + "/order/" + Integer.toString(orderId) + "/issues";
        return PromiseRequest.GET(url, AllIssues.class);
    }

    /**
     * Issues Controller
     **/

    public static final Promise<Discrepancy, Throwable, Integer> CreateDiscrepancy(Discrepancy d) {
        // Creation posts no id in the path; the reply is parsed back into a Discrepancy.
        String url = BASE + "discrepancy";
        return PromiseRequest.POST(url, d.toJSONString(), Discrepancy.class);
    }

    public static final Promise<Boolean, Throwable, Integer> UpdateDiscrepancy(Discrepancy d) {
        // The id in the path comes from the object, so it must already hold the id of an existing
        // discrepancy; the full JSON is sent as the PUT body.
        String url = BASE + "discrepancy/" + Integer.toString(d.id);
        return PromiseRequest.PUT(url, d.toJSONString());
    }

    public static final Promise<Boolean, Throwable, Integer> DeleteDiscrepancy(Discrepancy d) {
        String url = BASE + "discrepancy/" + Integer.toString(d.id);
        // Unlike the address and card deletes, this DELETE also carries the object's JSON as a
        // request body.
        return PromiseRequest.DELETE(url, d.toJSONString());
    }

    public static final Promise<Rejection, Throwable, Integer> CreateRejection(Rejection r) {
        String url = BASE + "rejection";
        return PromiseRequest.POST(url, r.toJSONString(), Rejection.class);
    }

    public static final Promise<Boolean, Throwable, Integer> UpdateRejection(Rejection r) {
        // Same id-in-path pattern as UpdateDiscrepancy, applied to rejections.
        String url = BASE + "rejection/" + Integer.toString(r.id);
        return PromiseRequest.PUT(url, r.toJSONString());
    }

    public static final Promise<Boolean, Throwable, Integer> DeleteRejection(Rejection r) {
        String url = BASE + "rejection/"+ Integer.toString(r.id);
        return PromiseRequest.DELETE(url, r.toJSONString());
    }

    public static final Promise<Delay, Throwable, Integer> CreateDelay(Delay d) {
        String url = BASE + "delay";
        return PromiseRequest.POST(url, d.toJSONString(), Delay.class);
    }

    public static final Promise<Boolean, Throwable, Integer> UpdateDelay(Delay d) {
        // Same id-in-path pattern as UpdateDiscrepancy, applied to delays.
        String url = BASE + "delay/" + Integer.toString(d.id);
        return PromiseRequest.PUT(url, d.toJSONString());
    }

    public static final Promise<Boolean, Throwable, Integer> DeleteDelay(Delay d) {
        // Sends the delay's JSON with the DELETE, the same as the other two issue deletes.
        String url = BASE + "delay/" + Integer.toString(d.id);
        return PromiseRequest.DELETE(url, d.toJSONString());
    }
}
