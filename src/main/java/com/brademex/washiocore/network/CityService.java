/*
 * Builds city and location lookups as static calls, each returning a PromiseRequest GET promise.
 * City-specific paths are built from CITY_BASE, which extends BASE.
 */
package com.brademex.washiocore.network;

import com.brademex.washiocore.ConfigBase;
import com.brademex.washiocore.network.base.PromiseRequest;
import com.brademex.washiocore.objects.City;
import com.brademex.washiocore.objects.DateQuery;
import com.brademex.washiocore.objects.DropShop;
import com.brademex.washiocore.objects.Order;

import org.jdeferred.Promise;

public final class CityService {

    public static final String BASE = ConfigBase.washioApiV2() + "location/";

    /**
     * For example, lookup "nyc" gives BASE + "city/nyc".
     */
    public static final String CITY_BASE = BASE+ "city/";


    public static final Promise<City, Throwable, Integer> GetCity(String cityLookup) {
        String url = CITY_BASE + cityLookup;
        return PromiseRequest.GET(url, City.class);
    }

    public static final Promise<DropShop, Throwable, Integer> GetDropShops(String cityLookup) {
        String url = CITY_BASE + cityLookup + "/dropShops";
        return PromiseRequest.GET(url, DropShop.class);
    }

    public static final Promise<Order, Throwable, Integer> GetOrders(String cityLookup, DateQuery dateQuery) {
        String url = CITY_BASE + cityLookup + "/orders";
        // The date query's string map is handed to the request together with the URL; the
        // orders-count call does the same.
        return PromiseRequest.GET(url, dateQuery.stringHashMap(), Order.class);
    }

    public static final Promise<Integer, Throwable, Integer> GetOrdersCount(String cityLookup, DateQuery dateQuery) {
        String url = CITY_BASE + cityLookup + "/orders/count";
        return PromiseRequest.GET(url, dateQuery.stringHashMap(), Integer.class);
    }

    public static final Promise<City, Throwable, Integer> GetAllCities() {
        // Built from BASE, not CITY_BASE, so the path is "location/cities".
        String url = BASE + "cities";
        return PromiseRequest.GET(url, City.class);
    }
}
