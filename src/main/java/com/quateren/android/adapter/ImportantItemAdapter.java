/*
 * Shows LocalPenting items as cards, each with a title, an icon loaded through Picasso, a coloured
 * shape background and a description, all chosen by the item's tipe. The caller supplies the
 * Context and the list up front and may register an ItemClickListener later with setListener. A
 * click on a row hands that row's tipe string and its view to the listener. Every bind makes the
 * card visible and attaches a new click listener, so what a row shows and what a click reports
 * follow the item bound most recently.
 */
package com.quateren.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.quateren.android.R;
import com.quateren.android.model.local.LocalPenting;
import com.quateren.android.view.widget.EduHelper;
import com.quateren.android.view.widget.ItemClickListener;
import com.quateren.android.view.widget.TextFormatter;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ImportantItemAdapter extends RecyclerView.Adapter<ImportantItemAdapter.ImportantViewHolder> {

    ItemClickListener listener;
    /**
     * Written on each click with the holder's adapter position. It is used only for the
     * NO_POSITION check.
     */
    private int selectedPosition;
    Context context;
    private List<LocalPenting> items;

    public ImportantItemAdapter(Context context, List<LocalPenting> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ImportantViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_penting, parent, false);
        return new ImportantViewHolder(view);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final ImportantViewHolder holder, final int position) {
        holder.card.setVisibility(View.VISIBLE);
        // Forced visible on every bind, whatever state the recycled card was in.
        holder.title.setText(items.get(position).getJudul());

        // A switch on a String compares with equals, so matching is case sensitive, and a null
        // tipe throws NullPointerException. A tipe that matches no case leaves the icon,
        // background and description as the recycled row last showed them.
        switch (items.get(position).getTipe()) {
            case "presensi":
                Picasso.get().load(R.drawable.ic_finger_print).into(holder.icon);
                // createShapeDrawable gets a colour resource id and 1. Each case pairs its icon
                // with its own colour.
                holder.icon.setBackground(EduHelper.createShapeDrawable(R.color.warna_presensi, 1));
                holder.description.setText(items.get(position).getKeterangan());
                break;
            case "rapor":
                Picasso.get().load(R.drawable.ic_rapot).into(holder.icon);
                holder.icon.setBackground(EduHelper.createShapeDrawable(R.color.warna_raport, 1));
                holder.description.setText(items.get(position).getKeterangan());
                break;
            // Only spp rewrites the description: keterangan goes through
            // TextFormatter.formatDescription and gets an "SPP " prefix.
            case "spp":
                Picasso.get().load(R.drawable.ic_pembayaran).into(holder.icon);
                holder.icon.setBackground(EduHelper.createShapeDrawable(R.color.warna_pembayaran, 1));
                holder.description.setText("SPP " + TextFormatter.formatDescription(items.get(position).getKeterangan()));
                break;
            case "pengumuman":
                Picasso.get().load(R.drawable.ic_notification).into(holder.icon);
                holder.icon.setBackground(EduHelper.createShapeDrawable(R.color.warna_pengumuman, 1));
                holder.description.setText(items.get(position).getKeterangan());
                break;
            case "profil_sekolah":
                Picasso.get().load(R.drawable.ic_school).into(holder.icon);
                holder.icon.setBackground(EduHelper.createShapeDrawable(R.color.warna_sekolah, 1));
                holder.description.setText(items.get(position).getKeterangan());
                break;
            // lain reuses the spp icon and colour but shows keterangan unchanged. As the last case
            // it needs no break.
            case "lain":
                Picasso.get().load(R.drawable.ic_pembayaran).into(holder.icon);
                holder.icon.setBackground(EduHelper.createShapeDrawable(R.color.warna_pembayaran, 1));
                holder.description.setText(items.get(position).getKeterangan());

        }

        // Each bind replaces the previous listener, so a click uses the position captured by the
        // latest bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The listener fires only when the adapter position is not NO_POSITION and a listener is
                // set. It receives the tipe of the position captured when this row was bound.
                selectedPosition = holder.getAdapterPosition();

                if (selectedPosition != RecyclerView.NO_POSITION && listener != null) {
                    listener.onItemClick(items.get(position).getTipe(), holder.itemView);
                }

            }
        });
    }

    /**
     * View references, found once for each inflated item_penting row.
     */
    public class ImportantViewHolder extends RecyclerView.ViewHolder {

        CardView card;
        ImageView icon;
        TextView title;
        TextView description;

        public ImportantViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.item_penting_icon);
            title = (TextView) itemView.findViewById(R.id.item_penting_judul);
            description = (TextView) itemView.findViewById(R.id.item_penting_keterangan);
            card = itemView.findViewById(R.id.parent_item_penting);
        }
    }
}
