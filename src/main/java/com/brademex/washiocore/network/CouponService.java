/*
 * Builds coupon API requests and returns their pending promises. The V2 marketing endpoints handle
 * lookup by id plus create, update and delete, while lookup by user and applying a coupon call the
 * client API and expect CouponV1 results.
 */
package com.brademex.washiocore.network;

import com.brademex.washiocore.ConfigBase;
import com.brademex.washiocore.network.base.PromiseRequest;
import com.brademex.washiocore.objects.Coupon;
import com.brademex.washiocore.objects.CouponV1;
import com.brademex.washiocore.objects.creators.CouponCreator;

import org.jdeferred.Promise;

public final class CouponService {
    /**
     * Evaluated once when the class is initialized, so the V2 root in effect at that moment is
     * fixed for all later calls.
     */
    public static final String BASE = ConfigBase.washioApiV2() + "marketing/coupon/";

    public static final Promise GetCoupon(int couponId) {
        String url = BASE + Integer.toString(couponId);
        return PromiseRequest.GET(url,Coupon.class);
    }

    // NOTE: uses V1
    public static final Promise GetCoupon(String userId) {
        String url = ConfigBase.washioApiClient() + "coupon/user/" + userId;
        return PromiseRequest.GET(url,CouponV1.class);
    }

    public static final Promise CreateCoupon(Coupon coupon) {
        String url = BASE;
        return PromiseRequest.POST(url,coupon.toJSONString(),Coupon.class);
    }

    public static final Promise UpdateCoupon(Coupon coupon) {
        String url = BASE + Integer.toString(coupon.id);
        return PromiseRequest.PUT(url,coupon.toJSONString(),Boolean.class);
    }

    /**
     * The campaign id goes in the DELETE body, not the path; couponId 7 and campaignId 3 send the
     * body { "campaignId": 3 } to BASE + "7".
     */
    public static final Promise DeleteCoupon(int couponId,int campaignId) {
        String url = BASE + Integer.toString(couponId);
        String body = "{ \"campaignId\": " + Integer.toString(campaignId) + " }";
        return PromiseRequest.DELETE(url,body,Boolean.class);
    }

    // USES V1 API
    public static final Promise ApplyCoupon(CouponCreator object) {
        String url = ConfigBase.washioApiClient() + "coupon/apply";
        return PromiseRequest.POST(url,object.toJSONString(),CouponV1.class);
    }
}
