/*
 * Builds the zip-code location endpoints and fetches them with PromiseRequest GET calls. The order
 * and count lookups append the zip and a path suffix to BASE and send the DateQuery's string map
 * as query parameters. The serviceable-area check uses the admin API root instead.
 */
package com.brademex.washiocore.network;

import com.brademex.washiocore.ConfigBase;
import com.brademex.washiocore.network.base.PromiseRequest;
import com.brademex.washiocore.objects.DateQuery;
import com.brademex.washiocore.objects.Order;
import com.brademex.washiocore.objects.ZipSearch;

import org.jdeferred.Promise;

public final class ZipService
{
	/**
	 * Evaluated once when the class loads, so a later change to the ConfigBase root does not
	 * affect these URLs.
	 */
	public final static String BASE = ConfigBase.washioApiV2() + "location/zip/";

	public final static Promise GetOrders(String zip, DateQuery dates) {
		String url = BASE + zip + "/orders";
		return PromiseRequest.GET(url, dates.stringHashMap(), Order.class);
	}

	public final static Promise GetOrdersCount(String zip, DateQuery dates) {
		String url = BASE + zip + "/orders/count";
		// Integer.class lets a wrapper such as {"count": 5} resolve to the bare number 5.
		return PromiseRequest.GET(url, dates.stringHashMap(), Integer.class);
	}

	public final static Promise IsServiceableArea(String zip) {
		String url = ConfigBase.washioApiAdmin() + "locations/zipSearch/" + zip;
		return PromiseRequest.GET(url, ZipSearch.class);
	}
}
