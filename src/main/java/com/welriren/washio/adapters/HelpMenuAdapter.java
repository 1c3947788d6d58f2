/*
 * Lists the help screen's titles from a string array, one row per element, and reports the
 * position of a tapped row to an optional click listener.
 */
package com.welriren.washio.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welriren.washio.R;

/** The help screen's entries. */
public class HelpMenuAdapter extends RecyclerView.Adapter<HelpMenuAdapter.ViewHolder> {
    /**
     * Held by reference, not copied; the row count is the array's length.
     */
    private final String[] entries;
    private ClickListener clickListener;

    public interface ClickListener {
        void onClick(View view, int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        ViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.title);
        }
    }

    public HelpMenuAdapter(String[] entries) {
        this.entries = entries;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_help, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.title.setText(entries[position]);
        // A fresh listener is set on each bind, and it reads getAdapterPosition when tapped rather
        // than capturing position, so it stays correct after rows shift.
        holder.itemView.setOnClickListener(v -> {
            // With no listener set, taps are ignored; because the field is read at tap time, a
            // listener set after binding still receives taps. The position can be
            // RecyclerView.NO_POSITION (-1) while a row is being removed, and it is passed on as
            // is.
            if (clickListener != null) {
                clickListener.onClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return entries.length;
    }
}
