/*
 * Shows a list of chat contacts, one row per LocalContact. Each row gets a label and icon chosen
 * by the contact's category code, plus the last message, a formatted time and an unread badge.
 * onCreateViewHolder inflates item_contacts, and ContactHolder looks up its views once;
 * onBindViewHolder then fills them for each position. The list is kept by reference, so callers
 * that change it must notify the adapter. A listener set through setListener receives the tapped
 * contact's category string.
 */
package com.quateren.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quateren.android.R;
import com.quateren.android.model.local.LocalContact;
import com.quateren.android.view.widget.EduHelper;
import com.quateren.android.view.widget.ItemClickListener;

import java.util.List;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactHolder>{

    Context context;
    List<LocalContact> contacts;
    ItemClickListener listener;
    /**
     * Written on each tap with the holder's current adapter position and read only inside that tap
     * handler.
     */
    int selectedPosition;
    public ContactAdapter(Context context, List<LocalContact> contact){
        this.context=context;
        this.contacts=contact;
    }

    @Override
    public int getItemCount() {

        return contacts.size();
    }

    @Override
    public void onBindViewHolder(ContactHolder holder, int position) {

        String kategori;
        String message;
        String timestamp;

        kategori=contacts.get(position).getKategori();
        message=contacts.get(position).getPesan();
        String notif=contacts.get(position).getUnread();

        timestamp=contacts.get(position).getWaktu();
        // The raw time is replaced by the label from EduHelper. An empty label hides the time view
        // instead of leaving a blank gap in the row.
        timestamp = EduHelper.getInstance().formatDateLabel(timestamp);

        if (!timestamp.equals("")){
            holder.time.setVisibility(View.VISIBLE);
            holder.time.setText(timestamp);
        }else {
            holder.time.setVisibility(View.GONE);
        }

        // A null or empty message hides the description, so the row does not keep text from an
        // earlier binding of the same holder.
        if (message != null && !message.equals("")){
            holder.description.setText(message);
            holder.description.setVisibility(View.VISIBLE);
        }
        else{
            holder.description.setVisibility(View.GONE);
        }

        // The unread count must be a decimal integer string, because parseInt throws
        // NumberFormatException otherwise. For example, "3" shows the badge with "3", and "0"
        // hides the badge frame.
        if(Integer.parseInt(notif)>0){
            holder.notifFrame.setVisibility(View.VISIBLE);
            holder.unread.setText(notif);
        }else {
            holder.notifFrame.setVisibility(View.GONE);
        }

        // Category codes "1", "2" and "3" map to Admin, Keuangan and Wali Kelas. Any other code
        // falls to Group Kelas, which reuses the Wali Kelas icon. kategori must be non-null
        // because equals is called on it.
        if (kategori.equals("1"))
        {
            holder.title.setText("Admin");
            holder.icon.setImageResource(R.drawable.ic_adminc);
        }
        else if (kategori.equals("2")){
            holder.title.setText("Keuangan");
            holder.icon.setImageResource(R.drawable.ic_keuanganc);
        }
        else if(kategori.equals("3")){
            holder.title.setText("Wali Kelas");
            holder.icon.setImageResource(R.drawable.ic_wali_kelasc);
        }
        else {
            holder.title.setText("Group Kelas");
            holder.icon.setImageResource(R.drawable.ic_wali_kelasc);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not when the row was bound, so a row
                // that has moved still reports its current item. NO_POSITION, as during removal,
                // or a missing listener makes the tap do nothing.
                selectedPosition = holder.getAdapterPosition();
                if (selectedPosition != RecyclerView.NO_POSITION && listener != null){
                    listener.onItemClick(contacts.get(selectedPosition).getKategori(), holder.itemView);
                }
            }
        });


    }

    @Override
    public ContactHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater=LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_contacts, parent, false );
        return new ContactHolder(view);
    }

    public void setListener(ItemClickListener listener) {

        this.listener=listener;
    }

    public class ContactHolder extends RecyclerView.ViewHolder{

        ImageView icon;
        TextView title, description, unread, time;
        FrameLayout notifFrame;

        public ContactHolder(View itemView) {
            super(itemView);
            icon=(ImageView)itemView.findViewById(R.id.item_contactc_icon);
            title=(TextView)itemView.findViewById(R.id.item_contact_judul);
            description=(TextView)itemView.findViewById(R.id.item_contact_keterangan);
            unread=(TextView)itemView.findViewById(R.id.item_contactc_unread);
            notifFrame=(FrameLayout)itemView.findViewById(R.id.item_contactc_frame_notif);
            time = itemView.findViewById(R.id.item_contactc_waktu);
        }
    }
}
