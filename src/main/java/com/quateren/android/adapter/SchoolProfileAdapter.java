/*
 * Lists LocalProfileSekolah entries by their judul as menu rows and reports each tap as an adapter
 * position. Each holder gets its click listener when it is created. That listener reads the
 * holder's current position at click time and then calls the ChatItemListener given to
 * setListener. The listener is called without a null check, so setListener must run before any row
 * is tapped.
 */
package com.quateren.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quateren.android.R;
import com.quateren.android.model.local.LocalProfileSekolah;
import com.quateren.android.view.widget.ChatItemListener;
import com.quateren.android.view.widget.ParentingTextView;

import java.util.List;

public class SchoolProfileAdapter extends RecyclerView.Adapter<SchoolProfileAdapter.SchoolProfileViewHolder> {

    /**
     * judul is read directly as a field of each item.
     */
    List<LocalProfileSekolah> items;
    int selectedPosition;
    Context context;
    private ChatItemListener listener;

    public SchoolProfileAdapter(List<LocalProfileSekolah> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(SchoolProfileViewHolder holder, int position) {
        // A bind only sets the text; click handling was set once, when the holder was created.
        holder.menu.setText(items.get(position).judul);
    }

    @Override
    public SchoolProfileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profil_sekolah, parent, false);

        final SchoolProfileViewHolder holder = new SchoolProfileViewHolder(view);

        // The listener is attached once per holder, not once per bind. So the position is read
        // from holder.getAdapterPosition() at click time rather than captured.
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                selectedPosition = holder.getAdapterPosition();

                // A tap while the holder is detached from the adapter gives NO_POSITION and is
                // ignored.
                if (selectedPosition != RecyclerView.NO_POSITION) {
                    listener.onItemClick(selectedPosition, holder.itemView);
                }
            }
        });

        return holder;
    }

    public void setListener(ChatItemListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the menu text view for one item_profil_sekolah row.
     */
    public class SchoolProfileViewHolder extends RecyclerView.ViewHolder {

        ParentingTextView menu;

        public SchoolProfileViewHolder(View itemView) {
            super(itemView);

            menu = (ParentingTextView) itemView.findViewById(R.id.item_profil_sekolah_menu);
        }
    }
}
