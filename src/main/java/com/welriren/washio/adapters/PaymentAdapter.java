/*
 * Shows each card on file with its type and a formatted last-four line. Swipes are passed on
 * rather than handled here: a left or right swipe goes to an optional listener with the row's view
 * and adapter position. Attaching the adapter to a RecyclerView installs its own ItemTouchHelper,
 * whose callback refuses moves and allows horizontal swipes. The card list is held by reference,
 * so removing a card is left to the listener's code, which must change the list and notify the
 * adapter.
 */
package com.welriren.washio.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brademex.washiocore.objects.CreditCardV1;
import com.welriren.washio.R;

import java.util.ArrayList;

/** The cards on file; swiping one away asks the listener to delete it. */
public class PaymentAdapter extends RecyclerView.Adapter<PaymentAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<CreditCardV1.Cards.Data> cards;
    private SwipeListener swipeListener;

    public interface SwipeListener {
        void onSwipe(View view, int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView type;
        final TextView last4;

        ViewHolder(View v) {
            super(v);
            type = (TextView) v.findViewById(R.id.card_type);
            last4 = (TextView) v.findViewById(R.id.card_last4);
        }
    }

    public PaymentAdapter(Context context, ArrayList<CreditCardV1.Cards.Data> cards) {
        this.context = context;
        this.cards = cards;
    }

    public void setSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_payment, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.type.setText(cards.get(position).getType());
        // R.string.card_ending is a format string filled with the card's last four digits, for
        // example "4242".
        holder.last4.setText(context.getString(R.string.card_ending, cards.get(position).getLast4()));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, which is what a response without a cards data field
        // gives.
        return cards == null ? 0 : cards.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Every attach creates a new helper, so a RecyclerView that this adapter is attached to
        // gets its own swipe handling.
        new ItemTouchHelper(new SwipeCallback()).attachToRecyclerView(recyclerView);
    }

    public class SwipeCallback extends ItemTouchHelper.SimpleCallback {
        public SwipeCallback() {
            // 0 means no drag directions; LEFT and RIGHT together enable swiping either way.
            super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        }

        @Override
        public boolean onMove(RecyclerView view, RecyclerView.ViewHolder holder, RecyclerView.ViewHolder target) {
            // Every move is refused, and with the drag flags at 0 no drag starts anyway.
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
            if (swipeListener != null) {
                // The adapter position is read at swipe time; the row itself is not removed here.
                swipeListener.onSwipe(holder.itemView, holder.getAdapterPosition());
            }
        }
    }
}
