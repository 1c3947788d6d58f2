/*
 * Lists the inventory items of an order. Each row shows the item's type title, a photo loaded
 * through Glide, stain and damage markers, and brand and color lines that are hidden when empty.
 * Taps reach the adapter's ClickListener through a per-holder listener that is replaced on every
 * bind. Once attached to a RecyclerView, an ItemTouchHelper reports left or right swipes to the
 * SwipeListener while fading and sliding the row. setBrand and setColor edit one item in the
 * shared list, found by its id, and ask RecyclerView to rebind only that row.
 */
package com.welriren.washio.adapters;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.brademex.washiocore.objects.OrderInventoryItem;
import com.welriren.washio.R;

import java.util.ArrayList;
import java.util.UUID;

public class DamagedItemsAdapter extends RecyclerView.Adapter<DamagedItemsAdapter.ViewHolder> {
    private Context context;

    private ClickListener clickListener;
    private SwipeListener swipeListener;

    /**
     * Held by reference and edited in place by setBrand and setColor, so the caller's list sees
     * those edits too.
     */
    private ArrayList<OrderInventoryItem> mDataset;

    public interface ClickListener {
        void onClick(View view, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ClickListener clickListener;

        public TextView type;
        public ImageView clothImage;
        public View stainIndicator;
        public View damageIndicator;
        public TextView color;
        public TextView brand;

        public ViewHolder(View v) {
            super(v);
            type = (TextView) v.findViewById(R.id.title_type);
            clothImage = (ImageView) v.findViewById(R.id.image_cloth);
            stainIndicator = v.findViewById(R.id.stain_indicator);
            damageIndicator = v.findViewById(R.id.damage_indicator);
            brand = (TextView) v.findViewById(R.id.brand);
            color = (TextView) v.findViewById(R.id.color);
            v.setOnClickListener(this);
        }

        public void setClickListener(ClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onClick(View v) {
            // Relies on the listener installed in onBindViewHolder; it is null for a holder that
            // was never bound.
            clickListener.onClick(v, getPosition());
        }

        public interface ClickListener {
            void onClick(View view, int position);
        }
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public DamagedItemsAdapter(Context context, ArrayList<OrderInventoryItem> myDataset) {
        this.context = context;
        mDataset = myDataset;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_damaged_item, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
// - get element from your dataset at this position
        // - replace the contents of the view with that element
        final OrderInventoryItem item = mDataset.get(position);

        // A missing item record leaves the type title empty instead of failing.
        holder.type.setText(item.getItem()!= null ? item.getItem().getTitle() : "");

        // A marker shows whenever a stain or damage object exists, whatever it holds; GONE takes
        // the marker out of the layout so the row closes up.
        holder.stainIndicator.setVisibility(item.getOrderStain() != null ? View.VISIBLE : View.GONE);
        holder.damageIndicator.setVisibility(item.getOrderDamage() != null ? View.VISIBLE : View.GONE);
        // A fresh random signature gives every bind a new Glide cache key, so the photo is fetched
        // again each time the row is bound instead of coming from Glide's cache; the 0.1 thumbnail
        // shows a tenth-size version first.
        Glide.with(context).load(item.getUrl()).thumbnail(0.1f).signature(
                new StringSignature(
                        UUID.randomUUID().toString())).into(holder.clothImage);


        // A null or empty brand hides the line. The visible branch also resets visibility, because
        // a recycled holder may have been hidden by an earlier item.
        if(!TextUtils.isEmpty(item.getBrand())){
            holder.brand.setText(context.getString(R.string.brand_name, item.getBrand()));
            holder.brand.setVisibility(View.VISIBLE);
        } else {
            holder.brand.setVisibility(View.GONE);
        }

        // Same rule as brand, with the color_name string formatting the value.
        if(!TextUtils.isEmpty(item.getColor())){
            holder.color.setText(context.getString(R.string.color_name, item.getColor()));
            holder.color.setVisibility(View.VISIBLE);
        } else {
            holder.color.setVisibility(View.GONE);
        }


        // The adapter listener is looked up when the tap happens, so a listener set after binding
        // still receives it.
        holder.setClickListener((view, pos) -> {
            if (clickListener != null) clickListener.onClick(view, pos);
        });
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // call to attach swipe listener
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new PaymentItemTouchHelperCallback());
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    public interface SwipeListener {
        void onSwipe(View view, int position);
    }

    public class PaymentItemTouchHelperCallback extends ItemTouchHelper.SimpleCallback {
        public PaymentItemTouchHelperCallback() {
            // Swipe-only in both horizontal directions, with no drag.
            super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                              RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            if (swipeListener != null) {
                // The position is read when the swipe completes; removing the item, if anything
                // does, is left to the listener.
                swipeListener.onSwipe(viewHolder.itemView, viewHolder.getAdapterPosition());
            }
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {

                // No background is painted here; the row only fades by |dX| / width, so dX 300 on
                // a 600-wide row gives alpha 0.5.
                final float alpha = 1.0f - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
                viewHolder.itemView.setAlpha(alpha);
                viewHolder.itemView.setTranslationX(dX);

            } else {
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY,
                        actionState, isCurrentlyActive);
            }
        }
    }

    /**
     * Linear scan by id, with i tracking the match's index so only that row is rebound. It stops
     * at the first match, so a duplicate id later in the list is left unchanged, and an unknown id
     * changes nothing. equals is called on each scanned item's id, so those ids must be non-null.
     */
    public void setBrand(String objectId, String brand) {
        int i=0;
        for (OrderInventoryItem orderInventoryItem : mDataset) {
            if (orderInventoryItem.getId().equals(objectId)) {
                orderInventoryItem.setBrand(brand);
                notifyItemChanged(i);
                break;
            }
            i++;
        }
    }

    /**
     * Same search as setBrand, setting the color instead; the rebind then shows or hides the color
     * line through onBindViewHolder.
     */
    public void setColor(String objectId, String colorName) {
        int i=0;
        for (OrderInventoryItem orderInventoryItem : mDataset) {
            if (orderInventoryItem.getId().equals(objectId)) {
                orderInventoryItem.setColor(colorName);
                notifyItemChanged(i);
                break;
            }
            i++;
        }
    }
}
