/*
 * Fetches drop shop records and their orders from the V2 location endpoints, keyed by a lookup
 * string or a zip, and returns the pending request promises.
 */
package com.brademex.washiocore.network;

import com.brademex.washiocore.ConfigBase;
import com.brademex.washiocore.network.base.PromiseRequest;
import com.brademex.washiocore.objects.DateQuery;
import com.brademex.washiocore.objects.DropShop;
import com.brademex.washiocore.objects.Order;

import org.jdeferred.Promise;

public final class DropShopService {
    public static final String BASE = ConfigBase.washioApiV2() + "location/dropshop/";

    public static final Promise GetDropShop(String dropShopLookupKey) {
        String url = BASE + dropShopLookupKey;
        return PromiseRequest.GET(url,DropShop.class);
    }

    public static final Promise GetAllActiveDropShops() {
        String url =  ConfigBase.washioApiV2() + "location/dropshops";
        return PromiseRequest.GET(url,DropShop.class);
    }

    public static final Promise GetOrders(String dropShopLookupKey,DateQuery dates) {
        String url = BASE + dropShopLookupKey + "/orders";
        // The DateQuery supplies the query map, so the orders list and the order count are
        // filtered by the same date parameters.
        return PromiseRequest.GET(url,dates.stringHashMap(),Order.class);
    }

    public static final Promise GetOrderCount(String dropShopLookupKey,DateQuery dates) {
        String url = BASE + dropShopLookupKey + "/orders/count";
        return PromiseRequest.GET(url,dates.stringHashMap(),Integer.class);
    }

    public static final Promise GetDropShopByZip(String zip) {
        String url = ConfigBase.washioApiV2() + "location/zip/" + zip + "/dropShop";
        // The response is parsed into the firebase DropShop type, not the DropShop used by the
        // other lookups here, which is why the name is fully qualified.
        return PromiseRequest.GET(url,com.brademex.washiocore.objects.firebase.DropShop.class);
    }
}
