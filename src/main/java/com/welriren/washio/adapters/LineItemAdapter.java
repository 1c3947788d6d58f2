/*
 * Lays out an invoice as one flat list: one row per invoice line, then a subtotal row, optional
 * discount, coupon and tip rows, and a total row, all built from the same item layout. The
 * constructor fixes the row count and each summary row's position once, from the invoice it is
 * given. onBindViewHolder then chooses what to show by comparing the position against those
 * indexes. Summary rows hide the image, and the subtotal, coupon and total rows also hide the
 * description.
 */
package com.welriren.washio.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brademex.washiocore.objects.InvoiceV1;
import com.welriren.washio.R;

public class LineItemAdapter extends RecyclerView.Adapter<LineItemAdapter.ViewHolder> {
    private Context context;

    /**
     * Total rows: the invoice lines plus each summary row that is shown.
     */
    private int itemCount;

    /**
     * Positions below this value are invoice lines; the rest are summary rows.
     */
    private int lineItemCount;

    /**
     * -1 marks a summary row that is not shown; no position equals it, so its branch in
     * onBindViewHolder is never taken.
     */
    private int indexSubTotal = -1;
    private int indexDiscount = -1;
    private int indexCoupon = -1;
    private int indexTip = -1;
    private int indexTotal = -1;
    private InvoiceV1 mDataset;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView itemImage;
        public TextView itemName;
        public TextView itemDescription;
        public TextView itemPrice;

        public ViewHolder(View v) {
            super(v);
            itemImage = (ImageView) v.findViewById(R.id.item_image);
            itemName = (TextView) v.findViewById(R.id.item_name);
            itemDescription = (TextView) v.findViewById(R.id.item_description);
            itemPrice = (TextView) v.findViewById(R.id.item_price);
        }

    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public LineItemAdapter(Context context, InvoiceV1 myDataset) {
        this.context = context;
        mDataset = myDataset;
        // Counts are taken only here, so later changes to the invoice's lines or totals do not
        // change the row layout.
        lineItemCount = mDataset.getInvoiceLines().size();
        itemCount = lineItemCount;
        // Each row that is present takes the next position in order. With 3 lines, a nonzero
        // discount, a zero coupon and a nonzero tip: subtotal 3, discount 4, coupon stays -1, tip
        // 5, total 6, itemCount 7.
        indexSubTotal = itemCount++;
        // Any nonzero value, negative included, adds the row.
        if (mDataset.getInvoiceTotals().getDiscount() != 0) indexDiscount = itemCount++;
        if (mDataset.getInvoiceTotals().getCouponDiscount() != 0) indexCoupon = itemCount++;
        if (mDataset.getInvoiceTotals().getTip() != 0) indexTip = itemCount++;
        indexTotal = itemCount++;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_line_item, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        if (position < lineItemCount) {
            InvoiceV1.InvoiceLine invoiceLine = (InvoiceV1.InvoiceLine) mDataset.getInvoiceLines().get(position);
            // Visibility is set in every branch because holders are recycled between line rows and
            // summary rows.
            holder.itemImage.setVisibility(View.VISIBLE);
            Glide.with(context).load(invoiceLine.getItem().getImageUrl()).thumbnail(0.1f).into(holder.itemImage);
            holder.itemName.setText(invoiceLine.getItem().getTitle());
            holder.itemDescription.setVisibility(View.VISIBLE);

            String s;
            // The unit is plural only above 1, so quantity 1 (or 0) reads " lb" or " item", and 2
            // reads " lbs" or " items".
            if (invoiceLine.getItem().isPerPound()) {
                if (invoiceLine.getQuantity() > 1) s = " lbs";
                else s = " lb";
            } else {
                if (invoiceLine.getQuantity() > 1) s = " items";
                else s = " item";
            }
            holder.itemDescription.setText(invoiceLine.getQuantity() + s);

            // The line amount is unit price times quantity, so 2.5 per pound times 3 shows 7.50;
            // %.2f uses the default locale's decimal mark.
            holder.itemPrice.setText(String.format("%.2f", (invoiceLine.getPrice() * invoiceLine.getQuantity())));
            holder.itemPrice.setTextColor(ContextCompat.getColor(context, R.color.primary_text));
        } else if (position == indexSubTotal) {
            holder.itemImage.setVisibility(View.GONE);
            holder.itemName.setText(R.string.subtotal);
            holder.itemDescription.setVisibility(View.GONE);

            holder.itemPrice.setText(String.format("%.2f", mDataset.getInvoiceTotals().getSubtotal()));
            holder.itemPrice.setTextColor(ContextCompat.getColor(context, R.color.primary_text));
        } else if (position == indexDiscount) {
            holder.itemImage.setVisibility(View.GONE);
            holder.itemName.setText(R.string.discount);

            // The amount sits in parentheses to mark a deduction; the percent appears underneath
            // only for percent discounts.
            holder.itemPrice.setText(String.format("(%.2f)", mDataset.getInvoiceDiscount().getAmount()));
            holder.itemPrice.setTextColor(ContextCompat.getColor(context, R.color.primary_text));

            if (mDataset.getInvoiceDiscount().isPercent()) {
                holder.itemDescription.setVisibility(View.VISIBLE);
                holder.itemDescription.setText(String.format("%.2f%%", mDataset.getInvoiceDiscount().getPercent()));
            } else {
                holder.itemDescription.setVisibility(View.GONE);
            }
        } else if (position == indexCoupon) {
            holder.itemImage.setVisibility(View.GONE);
            holder.itemName.setText(R.string.coupon);
            holder.itemDescription.setVisibility(View.GONE);

            // The amount shown comes from the invoice's getCouponDiscount, while whether the row
            // exists was decided by the totals' getCouponDiscount.
            holder.itemPrice.setText(String.format("(%.2f)", mDataset.getCouponDiscount()));
            holder.itemPrice.setTextColor(ContextCompat.getColor(context, R.color.primary_text));
        } else if (position == indexTip) {
            holder.itemImage.setVisibility(View.GONE);
            holder.itemName.setText(R.string.ninja_tip);
            holder.itemDescription.setVisibility(View.VISIBLE);
            holder.itemDescription.setText(R.string.ninjas_get_tips);

            // A percent tip shows with no decimals, so 15.0 reads as 15%; a fixed tip shows two
            // decimals.
            holder.itemPrice.setText(mDataset.getInvoiceTip().isPercent() ? String.format("%1.0f%%", mDataset.getInvoiceTip().getPercent()) : String.format("%.2f", mDataset.getInvoiceTip().getAmount()));
            holder.itemPrice.setTextColor(ContextCompat.getColor(context, R.color.primary_text));
        } else if (position == indexTotal) {
            holder.itemImage.setVisibility(View.GONE);
            holder.itemName.setText(R.string.order_total);
            holder.itemDescription.setVisibility(View.GONE);

            holder.itemPrice.setText(String.format("$%.2f", mDataset.getInvoiceTotals().getTotal()));
            // Only the total carries a dollar sign and the primary color; every other branch
            // resets the color to primary_text for recycled holders.
            holder.itemPrice.setTextColor(ContextCompat.getColor(context, R.color.primary));
        }
    }

    @Override
    public int getItemCount() {
        // Fixed in the constructor; it does not follow later changes to the invoice.
        return itemCount;
    }
}
