/*
 * Binds a list of ModelNotePresensi into item_note_presensi rows, each showing a coloured circle
 * icon and one line of text chosen from the item's status. onCreateViewHolder stores the parent's
 * Context in a field, and onBindViewHolder reads that field for drawables and strings, so a holder
 * must be created before any bind. The status checks run in a fixed order and the first match
 * wins. A status that matches none of them falls to a default that depends on keterangan.
 */
package com.quateren.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quateren.android.R;
import com.quateren.android.model.ModelNotePresensi;

import java.util.List;

public class AttendanceNoteAdapter extends RecyclerView.Adapter<AttendanceNoteAdapter.AttendanceNoteViewHolder> {

    /**
     * Set only in onCreateViewHolder from the parent view, and null until the first holder is
     * created.
     */
    Context context;
    List<ModelNotePresensi> items;

    public AttendanceNoteAdapter(List<ModelNotePresensi> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(AttendanceNoteViewHolder holder, final int position) {
        // Both masuk and telat get the same arrival icon, with keterangan read as the time. For
        // example, status TELAT with keterangan 07:15 shows "Datang pada pukul 07:15". Matching
        // ignores case, and a null status throws NullPointerException.
        if (items.get(position).getStatus().equalsIgnoreCase("masuk") ||
                items.get(position).getStatus().equalsIgnoreCase("telat")) {
            holder.icon.setBackground(context.getResources().getDrawable(R.drawable.circle_masuk));
            holder.description.setText("Datang pada pukul "+items.get(position).getKeterangan());
        } else if (items.get(position).getStatus().equalsIgnoreCase("sakit")) {
            holder.icon.setBackground(context.getResources().getDrawable(R.drawable.circle_sakit));
            holder.description.setText(context.getResources().getString(R.string.sakit));
        } else if (items.get(position).getStatus().equalsIgnoreCase("izin")) {
            holder.icon.setBackground(context.getResources().getDrawable(R.drawable.circle_ijin));
            holder.description.setText(context.getResources().getString(R.string.izin));
        } else if (items.get(position).getStatus().toLowerCase().contains("libur")) {
            holder.icon.setBackground(context.getResources().getDrawable(R.drawable.circle_hari_libur));
            holder.description.setText(items.get(position).getKeterangan());
        } else if (items.get(position).getStatus().equalsIgnoreCase("tanpa_keterangan")) {
            holder.icon.setBackground(context.getResources().getDrawable(R.drawable.circle_alpha));
            holder.description.setText("Tanpa keterangan");
        } else if (items.get(position).getStatus().contains("penting")) {
            holder.icon.setBackground(context.getResources().getDrawable(R.drawable.circle_penting));
            holder.description.setText(items.get(position).getKeterangan());
        }else if (items.get(position).getStatus().equalsIgnoreCase("pulang")){
            holder.icon.setBackground(context.getResources().getDrawable(R.drawable.circle_masuk));
            holder.description.setText("Pulang pada pukul "+ items.get(position).getKeterangan());
        } else {
            // Covers any other status, and keterangan must not be null. An empty keterangan shows
            // no icon.
            if (items.get(position).getKeterangan().equals("")){
                holder.icon.setBackground(null);
                holder.description.setText("Tidak ada acara");
            }else {
                holder.icon.setBackground(context.getResources().getDrawable(R.drawable.circle_belum_absen));
                holder.description.setText(items.get(position).getKeterangan());
            }
        }
    }

    @Override
    public AttendanceNoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_note_presensi, parent, false);
        return new AttendanceNoteViewHolder(view);
    }

    /**
     * Holds the icon and description views, looked up once for each inflated row.
     */
    public class AttendanceNoteViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView description;

        public AttendanceNoteViewHolder(View itemView) {
            super(itemView);

            description = (TextView) itemView.findViewById(R.id.item_note_keterangan);
            icon = (ImageView) itemView.findViewById(R.id.item_note_logo);

        }
    }
}
