/*
 * Fills the price list's cells from the item list of one ItemV1. Each picture is loaded with
 * Glide, and each price is formatted either per pound or as a plain dollar amount. Recycled cells
 * are reused, so every call sets all three views.
 */
package com.welriren.washio.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brademex.washiocore.objects.ItemV1;
import com.bumptech.glide.Glide;
import com.welriren.washio.R;

/** The price list's cells: picture, name and price of each item. */
public class PricingAdapterV1 extends BaseAdapter {
    private final Context context;
    private final ItemV1 prices;

    public PricingAdapterV1(Context context, ItemV1 prices) {
        this.context = context;
        this.prices = prices;
    }

    @Override
    public int getCount() {
        // Expects getItems() to be non-null; the count follows the list's size each time it is
        // asked.
        return prices.getItems().size();
    }

    @Override
    public ItemV1.Item getItem(int position) {
        return prices.getItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with items when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated with a null parent, so layout parameters from the cell's root element are not
        // applied.
        View cell = convertView != null ? convertView : View.inflate(context, R.layout.item_price, null);
        ItemV1.Item item = getItem(position);
        Glide.with(context).load(item.getImage_url()).into((ImageView) cell.findViewById(R.id.item_image));
        ((TextView) cell.findViewById(R.id.item_name)).setText(item.getTitle());
        ((TextView) cell.findViewById(R.id.item_price)).setText(context.getString(
                item.isPerPound() ? R.string.dollar_per_lb : R.string.dollar_decimal, item.getPrice()));
        // The price view uses the per-pound format when isPerPound is true and the plain dollar
        // format otherwise; both are given the same price value.
        return cell;
    }
}
