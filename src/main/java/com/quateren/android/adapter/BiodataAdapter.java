/*
 * Shows each ModelFieldBiodataSiswa in the list as one item_biodata_siswa row with an icon, a
 * field label and a value. The holder finds its three views once, and each bind copies the item's
 * three public fields into them with no other logic.
 */
package com.quateren.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.quateren.android.R;
import com.quateren.android.model.ModelBiodataSiswa.ModelFieldBiodataSiswa;
import com.quateren.android.view.widget.ParentingTextView;

import java.util.ArrayList;

public class BiodataAdapter extends RecyclerView.Adapter<BiodataAdapter.BiodataViewHolder> {
    Context context;
    /**
     * Held by reference and never changed here; the owner must call a notify method after changing
     * the list so the row count stays in step.
     */
    private ArrayList<ModelFieldBiodataSiswa> items;

    public BiodataAdapter(Context context, ArrayList<ModelFieldBiodataSiswa> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(BiodataViewHolder holder, int position) {
        // item.icon is passed to setImageResource, so it must be a drawable resource id. Every
        // bind sets all three views, so a recycled row keeps nothing of its previous item.
        ModelFieldBiodataSiswa item = items.get(position);
        holder.iconView.setImageResource(item.icon);
        holder.fieldText.setText(item.field);
        holder.valueText.setText(item.value);
    }

    @Override
    public BiodataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_biodata_siswa, parent, false);
        return new BiodataViewHolder(view);
    }

    /**
     * Static, so a holder holds no reference to the adapter.
     */
    public static class BiodataViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public ParentingTextView fieldText, valueText;

        public BiodataViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.item_biodata_icon);
            fieldText = itemView.findViewById(R.id.item_biodata_field);
            valueText = itemView.findViewById(R.id.item_biodata_value);
        }
    }
}
