/*
 * Lists leave requests with their status, type (sick or permission) and date range, and updates
 * the newest entry when an upload finishes. addItem puts a new request at index 0. updateStatus
 * later checks only that first entry, matching it by timestamp or by id before changing its
 * status. onBindViewHolder maps the status string to a label and a coloured circle, and shows a
 * contact-admin link only for rejected requests. Taps on that link reach the ChatItemListener as
 * adapter positions.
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
import com.quateren.android.model.local.LocalPerizinan;
import com.quateren.android.view.widget.ChatItemListener;

import java.util.List;

public class PerizinanAdapter extends RecyclerView.Adapter<PerizinanAdapter.PerizinanHolder>{

    Context context;
    List<LocalPerizinan> perizinans;
    ChatItemListener listener;
    int selectedPosition;

    public PerizinanAdapter(Context context, List<LocalPerizinan> perizinan) {
        this.context = context;
        this.perizinans = perizinan;
    }

    /**
     * Only the first item is examined, so the request being updated must still be at index 0; an
     * empty list changes nothing. With res "upload sukses" and keyType "time", new_id becomes the
     * item's id. With any other keyType, atTime is compared with the id and new_id is stored as
     * the status. The whole list is redrawn in every case, even when nothing matched.
     */
    public void updateStatus(String atTime, String keyType, String new_id, String res){
        if(res.equals("upload sukses")) {
            // item matched by its timestamp: mark it pending and store the new id
            if(keyType.equals("time")) {
                if (perizinans.size()>0 && perizinans.get(0).getTimeStamp().equals(atTime)) {
                    perizinans.get(0).setStatus("pending");
                    perizinans.get(0).setIdPerizinan(new_id);
                }
            }
            // item matched by its id
            else {
                if (perizinans.size()>0 && perizinans.get(0).getIdPerizinan().equals(atTime)) {
                    perizinans.get(0).setStatus(new_id);
                }
            }
        } else{
            // upload failed: mark the item as failed
            if (perizinans.size()>0 && perizinans.get(0).getTimeStamp().equals(atTime)) {
                perizinans.get(0).setStatus("gagal");
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return perizinans.size();
    }

    /**
     * Inserts at the front, the only position updateStatus checks. No notify call is made here, so
     * the caller must notify.
     */
    public void addItem(LocalPerizinan _data) {
        perizinans.add(0, _data);
    }

    @Override
    public void onBindViewHolder(PerizinanHolder holder, int position) {

        // getStatus must be non-null. "ditolak", "pending", "diterima" and "gagal" match ignoring
        // case, while "send" is a case-sensitive substring test, so "sending" shows "Mengirim". A
        // status matching none of these leaves the label, icon and link untouched.
        if (perizinans.get(position).getStatus().equalsIgnoreCase("ditolak")){
            holder.description.setText("Ditolak");
            holder.statusIcon.setImageResource( R.drawable.circle_alpha);
            holder.hubAdmin.setVisibility(View.VISIBLE);
        }
        else if (perizinans.get(position).getStatus().equalsIgnoreCase("pending")){
            holder.description.setText("Pending");
            holder.statusIcon.setImageResource( R.drawable.circle_sakit);
            holder.hubAdmin.setVisibility(View.GONE);
        }
        else if (perizinans.get(position).getStatus().equalsIgnoreCase("diterima")){
            holder.description.setText("Diterima");
            holder.statusIcon.setImageResource( R.drawable.circle_masuk);
            holder.hubAdmin.setVisibility(View.GONE);
        }
        else if (perizinans.get(position).getStatus().contains("send")){
            holder.description.setText("Mengirim");
            holder.statusIcon.setImageResource( R.drawable.circle_ijin);
            holder.hubAdmin.setVisibility(View.GONE);
        }
        else if (perizinans.get(position).getStatus().equalsIgnoreCase("gagal")){
            holder.description.setText("Gagal");
            holder.statusIcon.setImageResource( R.drawable.circle_alpha);
            holder.hubAdmin.setVisibility(View.GONE);
        }

        // Only an exact "sakit" gets the sick style; every other type, including "Sakit", is shown
        // as Izin.
        if (perizinans.get(position).getTipeAbsen().equals("sakit")){
            holder.type.setBackground(context.getResources().getDrawable(R.drawable.box_sakit));
            holder.type.setText("Sakit");
        }
        else{
            holder.type.setBackground(context.getResources().getDrawable(R.drawable.box_izin));
            holder.type.setText("Izin");
        }

        // Dashes become slashes in both dates, which are joined by " hingga ": "a-b" and "c-d"
        // give "a/b hingga c/d".
        String time = perizinans.get(position).getTglAwal().replaceAll("-","/")+" hingga "+
                perizinans.get(position).getTglAkhir().replaceAll("-","/");
        holder.submission.setText(time);
        // The link is visible only on rejected requests, so taps come only from those rows.
        // NO_POSITION or a null listener makes the tap do nothing.
        holder.hubAdmin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = holder.getAdapterPosition();
                if (selectedPosition != RecyclerView.NO_POSITION && listener != null){
                    listener.onItemClick(selectedPosition, holder.itemView);

                }
            }
        });

    }

    @Override
    public PerizinanHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater=LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.item_perizinan, parent, false);
        return new PerizinanHolder(v);
    }

    public void setListener(ChatItemListener listener) {
        this.listener=listener;
    }

    public class PerizinanHolder extends RecyclerView.ViewHolder{

        TextView hubAdmin, submission, type, description;
        ImageView statusIcon;

        public PerizinanHolder(View v){
            super(v);

            hubAdmin = (TextView) v.findViewById(R.id.item_perizinan_hubadmin);
            submission = (TextView) v.findViewById(R.id.item_perizinan_pengajuan);
            type = (TextView) v.findViewById(R.id.item_perizinan_tipe);
            statusIcon = (ImageView) v.findViewById(R.id.item_perizinan_status);
            description = (TextView) v.findViewById(R.id.item_perizinan_keterangan);
        }
    }
}
