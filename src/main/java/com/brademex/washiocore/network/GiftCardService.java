/*
 * Redeems a gift card by posting its code, wrapped by JSONWrapper under the giftCardCode key, to
 * the V2 marketing redeem endpoint, with no declared result type.
 */
package com.brademex.washiocore.network;

import com.brademex.washiocore.ConfigBase;
import com.brademex.washiocore.network.base.PromiseRequest;
import com.brademex.washiocore.utils.JSONWrapper;

import org.jdeferred.Promise;

public final class GiftCardService {
    public static final String BASE = ConfigBase.washioApiV2() + "marketing/giftCard/";
    public static final Promise Redeem(String giftCardCode) {
        String url =  BASE + "redeem/";
        return PromiseRequest.POST(url, JSONWrapper.Wrap("giftCardCode",giftCardCode));
    }
}
