/*
 * Shows a list of saved addresses, each row with an address line and a name, and reports row taps
 * and left or right swipes to listeners the caller registers. Each ViewHolder forwards its clicks
 * to a per-holder listener. onBindViewHolder replaces that listener on every bind with a lambda
 * that relays to the adapter's own ClickListener. When the adapter is attached to a RecyclerView,
 * it installs an ItemTouchHelper whose callback turns a finished swipe into a SwipeListener call
 * and, during the swipe, paints a red strip with a delete icon behind the row. The adapter never
 * removes rows itself.
 */
package com.welriren.washio.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brademex.washiocore.objects.AddressesV1;
import com.welriren.washio.R;
import com.welriren.washio.utils.Utils;

import java.util.ArrayList;

public class AddressesAdapter extends RecyclerView.Adapter<AddressesAdapter.ViewHolder> {
    private Context context;

    private ClickListener clickListener;
    private SwipeListener swipeListener;

    /**
     * The caller's list, held by reference; getItemCount and binding read it directly, so the
     * owner must call a notify method after changing it for the change to show.
     */
    private ArrayList<AddressesV1> mDataset;

    public interface ClickListener {
        void onClick(View view, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ClickListener clickListener;

        public TextView mAddress;
        public TextView mName;

        public ViewHolder(View v) {
            super(v);
            mAddress = (TextView) v.findViewById(R.id.address);
            mName = (TextView) v.findViewById(R.id.name);
            v.setOnClickListener(this);
        }

        public void setClickListener(ClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onClick(View v) {
            // Relies on onBindViewHolder having installed a listener; the field is null for a
            // holder that was never bound.
            clickListener.onClick(v, getPosition());
        }

        public interface ClickListener {
            void onClick(View view, int position);
        }
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public AddressesAdapter(Context context, ArrayList<AddressesV1> myDataset) {
        this.context = context;
        mDataset = myDataset;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_addresses, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
// - get element from your dataset at this position
        // - replace the contents of the view with that element
        final AddressesV1 addresses = mDataset.get(position);

        holder.mAddress.setText(addresses.getAddress());
        holder.mName.setText(addresses.getName());

        // The adapter-level listener is read at click time, not bind time, so rows bound before
        // setClickListener still report taps; with no listener set, the tap is ignored.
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
        // Drag flags are 0 in the callback, so the helper handles swipes only.
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    public interface SwipeListener {
        void onSwipe(View view, int position);
    }

    public class PaymentItemTouchHelperCallback extends ItemTouchHelper.SimpleCallback {
        public PaymentItemTouchHelperCallback() {
            // Drag directions 0 and swipe directions LEFT|RIGHT: rows can be swiped either way but
            // never dragged, and onMove returning false matches this.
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
                // getAdapterPosition gives the row's current place in the data, which can differ
                // from its layout position while updates are pending; the row stays in the list
                // unless the listener removes it and notifies the adapter.
                swipeListener.onSwipe(viewHolder.itemView, viewHolder.getAdapterPosition());
            }
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // Custom drawing applies only while swiping; every other action state falls through to
            // the default drawing.
            if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                View itemView = viewHolder.itemView;

                // The icon is decoded from resources again on each draw call during a swipe.
                Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.ic_delete);
                Paint p = new Paint();
                // Opaque red fill for the strip revealed behind the moving row.
                p.setARGB(255, 208, 2, 27);

                // Positive dX means the row moves right, so the strip spans from the row's left
                // edge to dX and the icon sits 16dp in from the left. Its y value centres it
                // vertically: top 100, bottom 200 and icon height 48 give 100 + (100 - 48) / 2 =
                // 126.
                if (dX > 0) {
                    c.drawRect(itemView.getLeft(), itemView.getTop(), dX, itemView.getBottom(), p);
                    c.drawBitmap(icon, (float) itemView.getLeft() +
                            Utils.dpToPx(context, 16), itemView.getTop() +
                            ((float) itemView.getBottom() - itemView.getTop() - icon.getHeight()) / 2, p);
                } else {
                    // Negative dX means the row moves left, so the strip runs from right + dX to
                    // the right edge; the icon's x is right minus 16dp minus its width, which puts
                    // its right side 16dp from the edge.
                    c.drawRect(itemView.getRight() + dX, itemView.getTop(), itemView.getRight(), itemView.getBottom(), p);
                    c.drawBitmap(icon, (float) itemView.getRight() -
                            Utils.dpToPx(context, 16)
                            - icon.getWidth(), itemView.getTop() +
                            ((float) itemView.getBottom() - itemView.getTop() - icon.getHeight()) / 2, p);
                }

                // Fades the row as it travels: width 1000 and dX -250 give alpha 0.75, and a
                // full-width swipe reaches 0.
                final float alpha = 1.0f - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
                viewHolder.itemView.setAlpha(alpha);
                // The row is moved by hand here because super.onChildDraw is not called for
                // swipes.
                viewHolder.itemView.setTranslationX(dX);

            } else {
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY,
                        actionState, isCurrentlyActive);
            }
        }
    }
}
