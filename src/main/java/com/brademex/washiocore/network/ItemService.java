/*
 * Looks up priced items by city or zip and creates, updates or deletes single items, returning
 * pending request promises. Of these calls, only the zip lookup switches between the V2 items list
 * and the V1 admin price list.
 */
package com.brademex.washiocore.network;

import com.brademex.washiocore.ConfigBase;
import com.brademex.washiocore.network.base.PromiseRequest;
import com.brademex.washiocore.objects.Item;
import com.brademex.washiocore.objects.ItemV1;
import com.brademex.washiocore.objects.creators.ItemCreator;

import org.jdeferred.Promise;

public final class ItemService {
    /**
     * The plural root serves collection lookups; the singular BASE below serves create, update and
     * delete of one item.
     */
    public static final String ITEMS_BASE = ConfigBase.washioApiV2() + "items/";
    public static final String BASE = ConfigBase.washioApiV2() + "item/";

    public static final Promise GetItemsByCity(String cityLookup) {
        String url = ITEMS_BASE + "bycity/" + cityLookup;
        return PromiseRequest.GET(url,Item.class);
    }

    public static final Promise GetItemsByZip(String zip) {
        // The config flag decides both the endpoint and the result type: Item for V2 and ItemV1
        // for the admin list.
        if(ConfigBase.USE_V2_API) {
            String url = ITEMS_BASE + "byzip/" + zip;
            return PromiseRequest.GET(url,Item.class);
        }else {
            // V1 admin price list
            String url = ConfigBase.washioApiAdmin() + "prices/byzip/" + zip;
            return PromiseRequest.GET(url,ItemV1.class);
        }
    }

    public static final Promise CreateItem(ItemCreator ic) {
        String url = BASE;
        return PromiseRequest.POST(url,ic.toJSONString(),Item.class);
    }

    public static final Promise UpdateItem(ItemCreator ic) {
        String url = BASE + Integer.toString(ic.id);
        return PromiseRequest.PUT(url,ic.toJSONString(),Boolean.class);
    }

    public static final Promise DeleteItem(int itemId) {
        String url = BASE + Integer.toString(itemId);
        return PromiseRequest.DELETE(url,Boolean.class);
    }
}
