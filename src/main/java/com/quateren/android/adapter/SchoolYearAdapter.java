/*
 * Shows LocalTahunAjaran entries as "Tahun <name>" rows, with a check icon on each row whose
 * selected flag is "1". Each bind attaches a click listener that passes the bound item's
 * id_tahun_ajaran and the row view to the ItemClickListener set with setListener.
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
import com.quateren.android.model.local.LocalTahunAjaran;
import com.quateren.android.view.widget.ItemClickListener;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SchoolYearAdapter extends RecyclerView.Adapter<SchoolYearAdapter.SchoolYearViewHolder> {

    List<LocalTahunAjaran> schoolYears;
    /**
     * The last clicked adapter position, used only for the NO_POSITION test.
     */
    int selectedPosition;
    Context context;
    ItemClickListener listener;

    public SchoolYearAdapter(Context context, List<LocalTahunAjaran> schoolYears) {
        this.context = context;
        this.schoolYears = schoolYears;
    }

    @Override
    public int getItemCount() {
        return schoolYears.size();
    }

    @Override
    public void onBindViewHolder(final SchoolYearViewHolder holder, final int position) {
        holder.year.setText("Tahun "+schoolYears.get(position).getNama_tahun_ajaran());

        // selected is compared with equals, so a null value throws NullPointerException. Any value
        // other than "1" sets the icon to GONE, which also hides an icon left by a recycled row
        // that was selected.
        if (schoolYears.get(position).getSelected().equals("1")) {
            holder.selectedIcon.setVisibility(View.VISIBLE);
            Picasso.get().load(R.drawable.ic_check_sudah_bayar).into(holder.selectedIcon);
        }else {
            holder.selectedIcon.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPosition = holder.getAdapterPosition();

                // Clicks with NO_POSITION from getAdapterPosition() or with no listener are dropped. The id comes
                // from the position captured when this row was bound.
                if (selectedPosition != RecyclerView.NO_POSITION && listener != null) {
                    listener.onItemClick(schoolYears.get(position).getId_tahun_ajaran(), holder.itemView);
                }
            }
        });
    }

    @Override
    public SchoolYearViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the Context from the constructor rather than the parent's Context.
        View view = LayoutInflater.from(context).inflate(R.layout.item_tahun_ajaran_dua, parent, false);
        return new SchoolYearViewHolder(view);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the year label and the selection icon for one item_tahun_ajaran_dua row.
     */
    public class SchoolYearViewHolder extends RecyclerView.ViewHolder {

        TextView year;
        ImageView selectedIcon;

        public SchoolYearViewHolder(View itemView) {
            super(itemView);

            year = (TextView) itemView.findViewById(R.id.item_th_tahun);
            selectedIcon = (ImageView) itemView.findViewById(R.id.item_th_selected);
        }
    }
}
