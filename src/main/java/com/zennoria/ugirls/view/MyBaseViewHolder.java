package com.zennoria.ugirls.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * ViewHolder whose item click comes only from the view given to setItemView; the row itself is
 * not clickable.
 */
public class MyBaseViewHolder extends RecyclerView.ViewHolder {
    MyRecyclerItemClickListener listener;

    public MyBaseViewHolder(View itemView, MyRecyclerItemClickListener listener) {
        super(itemView);
        this.listener = listener;
    }

    /**
     * A tap on the given view reports this holder's adapter position to the listener.
     */
    public void setItemView(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, taps are ignored.
                if (listener != null) {
                    // The position is read at tap time, so it follows inserts and removals. It can
                    // be NO_POSITION (-1) while the holder is being removed.
                    listener.onItemClick(getAdapterPosition());
                }
            }
        });
    }
}
