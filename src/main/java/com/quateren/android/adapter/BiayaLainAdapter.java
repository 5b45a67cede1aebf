/*
 * Binds a list of LocalBiayaLain items to item_biayalain rows. It chooses each row's icon and text
 * styles from the item's sisa, terbayar, jumlah and tipe values, then its background from the
 * selected value. Rows whose item lacks any of the six fields it reads are hidden rather than
 * bound. Row clicks go to the listener set through setListener, which may be null. The adapter
 * reads the list it was given and never changes it.
 */
package com.quateren.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.quateren.android.R;
import com.quateren.android.model.local.LocalBiayaLain;
import com.quateren.android.view.widget.ChatItemListener;
import com.quateren.android.view.widget.ParentingTextView;
import com.quateren.android.view.widget.RupiahFormatter;

import java.util.List;

public class BiayaLainAdapter extends RecyclerView.Adapter<BiayaLainAdapter.BiayaLainViewHolder> {
    /**
     * Adapter position of the most recently clicked row, or -1 when the holder was no longer in
     * the adapter at click time; only the click handler writes it.
     */
    int selectedPosition;
    Context context;
    List<LocalBiayaLain> items;

    public BiayaLainAdapter(Context context, List<LocalBiayaLain> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(BiayaLainViewHolder holder, final int position) {
        // The parseInt calls below depend on this null check. A row is bound only when all six
        // fields are present; otherwise its container is hidden.
        if (items.get(position).getNama() == null ||
                items.get(position).getSisa() == null ||
                items.get(position).getTerbayar() == null ||
                items.get(position).getJumlah() == null ||
                items.get(position).getTipe() == null ||
                items.get(position).getSelected() == null){
            // GONE rather than INVISIBLE, so the hidden row takes no space. VISIBLE is set again
            // in the other branch because holders are reused across items.
            holder.container.setVisibility(View.GONE);
        } else {
            holder.container.setVisibility(View.VISIBLE);
            String title = items.get(position).getNama();
            holder.titleText.setText(title);
            // sisa, terbayar and jumlah must be decimal integer strings; Integer.parseInt throws
            // NumberFormatException on anything else and the bind fails.
            int sisa = Integer.parseInt(items.get(position).getSisa());
            int terbayar = Integer.parseInt(items.get(position).getTerbayar());
            String tipe = items.get(position).getTipe();
            int jumlah = Integer.parseInt(items.get(position).getJumlah());
            String selected = items.get(position).getSelected();
            // A recycled row starts unpaid, with this item's amount and no icon, so nothing of the
            // item it showed before stays when no branch below matches.
            holder.iconView.setImageDrawable(null);
            holder.billText.setText(RupiahFormatter.formatRupiah(Integer.valueOf(jumlah)));
            holder.billText.setTextColor(context.getResources().getColor(R.color.widgets_text));
            holder.titleText.setTextAppearance(context, R.style.belum_bayar);

            // The branches are tried in order and the first match wins. Example: sisa 0 takes this
            // branch whatever tipe is. Sisa 50000 with jumlah 100000, tipe "lain" and terbayar 0
            // takes the second branch, not the fourth, because the second is tried first. When no
            // branch matches, the defaults set just above stay.
            if(sisa == 0) {
                holder.iconView.setImageResource(R.drawable.ic_lunas_lainlain);
                holder.itemView.setBackgroundColor(Color.parseColor("#f3f6fa"));
                holder.billText.setText(RupiahFormatter.formatRupiah(Integer.valueOf(Integer.parseInt(items.get(position).getJumlah()))));
                holder.billText.setTextAppearance(context, R.style.tagihan_sudah_bayar);
                holder.titleText.setTextAppearance(context, R.style.sudah_bayar);
            } else if ((tipe.equalsIgnoreCase("lain") || tipe.equalsIgnoreCase("tag")) && terbayar == 0) {
                holder.iconView.setImageResource(R.drawable.ic_biaya_lain_belum);
                holder.billText.setText(RupiahFormatter.formatRupiah(Integer.valueOf(Integer.parseInt(items.get(position).getJumlah()))));
                holder.titleText.setTextAppearance(context, R.style.belum_bayar);
                holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
            } else if (tipe.equalsIgnoreCase("va") || tipe.equalsIgnoreCase("tag_va")) {
                holder.iconView.setImageResource(R.drawable.ic_va_aktif_lainlain);
                holder.billText.setText(RupiahFormatter.formatRupiah(Integer.valueOf(Integer.parseInt(items.get(position).getJumlah()))));
                holder.titleText.setTextAppearance(context, R.style.belum_bayar);
                holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
            } else if (sisa > 0 && sisa < jumlah && (tipe.contentEquals("lain") || tipe.contentEquals("tag"))) {
                holder.iconView.setImageResource(R.drawable.ic_cicilan_lainlain);
                holder.billText.setText(RupiahFormatter.formatRupiah(Integer.valueOf(Integer.parseInt(items.get(position).getJumlah()))));
                holder.titleText.setTextAppearance(context, R.style.belum_bayar);
                holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
            }

            // Only the exact string "1" counts as selected; every other value gets the white
            // background. This runs after the status branches, so it sets the final background of
            // each visible row.
            if (selected.equals("1")){
                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.colorRecycleviewItemPressed));
            } else {
                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
            }

            // A new listener is attached on every bind so it captures this bind's position and
            // holder, replacing the one left by the holder's previous item.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) when the holder has
                    // been removed or an adapter update is still pending; such clicks are dropped.
                    selectedPosition = holder.getAdapterPosition();
                    if (selectedPosition != -1) {
                        if (listener != null) {
                            // The position reported is the one captured when the row was bound.
                            listener.onItemClick(position, holder.itemView);
                        }
                    }
                }
            });
        }
    }

    @Override
    public BiayaLainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_biayalain, parent, false);
        return new BiayaLainViewHolder(view);
    }

    /**
     * Receives row clicks; none are reported while it is null.
     */
    ChatItemListener listener;

    public void setListener(ChatItemListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up the four views once when the holder is created, so each bind only sets values on
     * them.
     */
    public class BiayaLainViewHolder extends RecyclerView.ViewHolder {
        ParentingTextView titleText, billText;
        ImageView iconView;
        RelativeLayout container;

        public BiayaLainViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.item_biayalain_judul);
            billText = itemView.findViewById(R.id.item_biayalain_tagihan);
            iconView = itemView.findViewById(R.id.item_biayalain_img);
            container = itemView.findViewById(R.id.kontainer_biaya_lain);
        }
    }
}
