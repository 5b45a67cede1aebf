/*
 * Builds the feature menu, turning each LocalFitur into a card whose icon and background colour
 * are chosen by its type string. onCreateViewHolder inflates item_fitur, and FiturHolder caches
 * the icon, title and card views. onBindViewHolder sets the title from getJudul and then styles
 * the card by type. Icons are loaded through Picasso from drawable resources, and colours are read
 * through the Context given to the constructor, so that Context is used on every bind. Taps go to
 * the listener from setListener together with the feature's type string.
 */
package com.quateren.android.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.quateren.android.R;
import com.quateren.android.model.local.LocalFitur;
import com.quateren.android.view.widget.ItemClickListener;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FiturAdapter extends RecyclerView.Adapter<FiturAdapter.FiturHolder>{

    Context context;
    private List<LocalFitur> fiturs;
    private ItemClickListener listener;
    /**
     * Overwritten by each tap with the holder's adapter position; it is only used to skip
     * NO_POSITION.
     */
    private int selectedPosition;

    public FiturAdapter(Context context, List<LocalFitur> fiturs){
        this.context=context;
        this.fiturs=fiturs;
    }

    @SuppressLint("ResourceAsColor")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(final FiturHolder holder, final int position) {
        // The title from getJudul is set first so every type shows some text; the switch below may
        // replace it.
        holder.title.setText(fiturs.get(position).getJudul());
        String s = fiturs.get(position).getTipe();

        // getTipe must not return null, because a switch on a null String throws
        // NullPointerException. Each known type loads its own drawable and card colour, and only
        // "presensi" also replaces the title, with "Data Presensi". Any other type reaches
        // default, which leaves the icon and card colour as the holder already had them.
        switch (s){
            case "presensi":
                Picasso.get().load(R.drawable.ic_data_presensi)
                        .into(holder.icon);
                holder.title.setText("Data Presensi");
                holder.card.setCardBackgroundColor(context.getResources().getColor(R.color.warna_presensi));
                break;
            case "penjadwalan":
                Picasso.get().load(R.drawable.ic_jadwal)
                        .into(holder.icon);
                holder.card.setCardBackgroundColor(context.getResources().getColor(R.color.warna_jadwal));
                break;
            case "pembayaran":
                Picasso.get().load(R.drawable.ic_pembayaran)
                        .into(holder.icon);
                holder.card.setCardBackgroundColor(context.getResources().getColor(R.color.warna_pembayaran));
                break;
            case "perizinan":
                Picasso.get().load(R.drawable.ic_perizinan)
                        .into(holder.icon);
                holder.card.setCardBackgroundColor(context.getResources().getColor(R.color.warna_perizinan));
                break;

            case "pesan":
                Picasso.get().load(R.drawable.ic_pesan)
                        .into(holder.icon);
                holder.card.setCardBackgroundColor(context.getResources().getColor(R.color.warna_chat));
                break;
            case "rapor":
                Picasso.get().load(R.drawable.ic_rapot)
                        .into(holder.icon);
                holder.card.setCardBackgroundColor(context.getResources().getColor(R.color.warna_raport));
                break;
            case "pengumuman":
                Picasso.get().load(R.drawable.ic_notification)
                        .into(holder.icon);
                holder.card.setCardBackgroundColor(context.getResources().getColor(R.color.warna_pengumuman));
                break;
            case "profil_sekolah":
                Picasso.get().load(R.drawable.ic_school)
                        .into(holder.icon);
                holder.card.setCardBackgroundColor(context.getResources().getColor(R.color.warna_sekolah));
                break;
            default:
                break;
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap is ignored when the holder has no adapter position, as during removal, or
                // when no listener has been set.
                selectedPosition = holder.getAdapterPosition();
                if (selectedPosition != RecyclerView.NO_POSITION && listener != null){
                    listener.onItemClick(fiturs.get(position).getTipe(), holder.itemView);
                }
            }
        });
    }

    @Override
    public FiturHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater=LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_fitur, parent, false );
        return new FiturHolder(view);

    }

    /**
     * Can be called at any time. Bound rows read this field when tapped, so a later listener also
     * applies to rows that are already shown.
     */
    public void setListener(ItemClickListener listener){
        this.listener=listener;
    }

    @Override
    public int getItemCount() {
        return fiturs.size();
    }

    /**
     * Built only by onCreateViewHolder, so each inflated item_fitur view has its three child views
     * looked up once and reused on every rebind.
     */
    class FiturHolder extends RecyclerView.ViewHolder{

        ImageView icon;
        TextView title;
        CardView card;
        private FiturHolder(View itemView){
            super(itemView);
            icon=(ImageView)itemView.findViewById(R.id.item_fitur_icon);
            title=(TextView)itemView.findViewById(R.id.item_fitur_judul);
            card=(CardView) itemView.findViewById(R.id.item_fitur_card);
        }
    }
}
