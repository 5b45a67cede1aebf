/*
 * Shows a list of LocalHariJadwal day entries, each with the last dash-separated part of its
 * getTanggal value and its getHari text. Each row is styled by whether the entry is marked
 * selected, falls on today according to EduHelper, or neither. The selection mark lives on the
 * items themselves as the strings "ok" and "no". setSelectedPosition writes it and binding reads
 * it, so a caller must refresh the adapter after changing it. Row clicks and selectByTanggal both
 * report an index with that item's getIdBulan, getIdMInggu and getTanggal values to the
 * SelectionCallback given through setListener.
 */
package com.quateren.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.quateren.android.R;
import com.quateren.android.model.local.LocalHariJadwal;
import com.quateren.android.view.widget.EduHelper;
import com.quateren.android.view.widget.SelectionCallback;

import java.util.List;

public class HariJadwalAdapter extends RecyclerView.Adapter<HariJadwalAdapter.HariViewHolder> {

    List<LocalHariJadwal> items;
    Context context;
    /**
     * Holds the adapter position of the last clicked row; it is written only in the click handler.
     */
    int selectedPosition;
    SelectionCallback listener;

    public HariJadwalAdapter(Context context, List<LocalHariJadwal> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Reports only the first item whose getTanggal equals the given string exactly, then stops;
     * with no match nothing is reported. The listener is called directly here, so setListener must
     * come first.
     */
    public void selectByTanggal(String tanggal) {
        for (int i =0; i<items.size();i++ ) {
          if (items.get(i).getTanggal().equals(tanggal)){
              listener.onSelected(i,items.get(i).getIdBulan(),items.get(i).getIdMInggu(),items.get(i).getTanggal());
              break;
          }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Marks the item at idx "ok" and every other item "no"; an idx outside 0..size-1 leaves every
     * item marked "no". Nothing is redrawn here.
     */
    public void setSelectedPosition(int idx) {
        try {
            for (int i = 0; i < items.size(); i++) {
                if (i != idx) {
                    items.get(i).setSelected("no");
                } else {
                    items.get(idx).setSelected("ok");
                }
            }
        } catch (IndexOutOfBoundsException e) {
        }
    }

    @Override
    public void onBindViewHolder(final HariViewHolder holder, final int position) {
         // Shows the third dash-separated part, so a value like "aa-bb-17" displays "17"; a value
         // with fewer than two dashes throws ArrayIndexOutOfBoundsException.
         holder.tanggalText.setText(items.get(position).getTanggal().split("-")[2]);
         holder.hariText.setText(items.get(position).getHari());
         // The selected check comes first, so a selected entry that is also today gets the
         // selected style rather than the today style.
         if (items.get(position).getSelected().equals("ok")) {
            holder.frameLayout.setBackgroundResource(R.drawable.box_izin);
            holder.hariText.setTextColor(context.getResources().getColor(R.color.white));
            holder.tanggalText.setTextColor(context.getResources().getColor(R.color.white));
        } else if (EduHelper.getInstance().isToday(items.get(position).getTanggal())) {
            holder.frameLayout.setBackgroundResource(R.drawable.box_belum_masuk);
            holder.hariText.setTextColor(context.getResources().getColor(R.color.white));
            holder.tanggalText.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.frameLayout.setBackgroundResource(R.drawable.box_white);
            holder.hariText.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
            holder.tanggalText.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));

        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the holder's position at click time rather than the bound position, since
                // rows can move after binding. A value of -1 means the holder is no longer in the
                // list, and the check below skips it.
                selectedPosition = holder.getAdapterPosition();
                if (listener != null && selectedPosition != -1) {
                    listener.onSelected(selectedPosition,items.get(selectedPosition).getIdBulan(),items.get(selectedPosition).getIdMInggu(),items.get(selectedPosition).getTanggal());
                }
            }
        });

    }

    @Override
    public HariViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_hari_jadwal, parent, false);
        return new HariViewHolder(view);

    }

    public class HariViewHolder extends RecyclerView.ViewHolder {

        TextView hariText, tanggalText;
        ConstraintLayout frameLayout;

        public HariViewHolder(View itemView) {
            super(itemView);
            hariText = (TextView) itemView.findViewById(R.id.hari);
            tanggalText = (TextView) itemView.findViewById(R.id.tanggal);
            frameLayout = (ConstraintLayout) itemView.findViewById(R.id.frame);
        }
    }

    public void setListener(SelectionCallback listener) {
        this.listener = listener;
    }

}
