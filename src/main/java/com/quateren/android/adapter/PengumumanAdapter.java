/*
 * Lists announcements with their read state, date and a short text preview, and asks for more data
 * when the end of the loaded list is shown. onBindViewHolder styles each row by its read flag and
 * unescapes HTML in the preview. On the last row of a list of ten or more, it calls the
 * PagingListener with the last item's id. Taps reach the ChatItemListener as adapter positions,
 * and addItem appends further items at the end.
 */
package com.quateren.android.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quateren.android.R;
import com.quateren.android.model.local.LocalBio;
import com.quateren.android.model.local.LocalPengumuman;
import com.quateren.android.view.widget.ChatItemListener;
import com.quateren.android.view.widget.EduHelper;
import com.quateren.android.view.widget.HtmlUnescaper;

import java.util.List;

public class PengumumanAdapter extends RecyclerView.Adapter<PengumumanAdapter.PengumumanHolder> {


    private Context context;
    private List<LocalPengumuman> pengumumans;
    private ChatItemListener listener;
    private int selectedPosition;
    private PagingListener pagingListener;


    public void setPagingListener(PagingListener listener){
        pagingListener = listener;
    }

    public void setClickListener(ChatItemListener listener) {
        this.listener=listener;
    }

    public PengumumanAdapter(Context context, List<LocalPengumuman> pengumuman){
        this.context=context;
        this.pengumumans=pengumuman;
    }
    @Override
    public void onBindViewHolder(PengumumanHolder holder, int position) {

        // A read flag of "0" marks an unread item, shown on white with a bold title. Any other
        // value gets the pressed-item colour and a normal title.
        if (pengumumans.get(position).baca.equals("0")){
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.title.setTypeface(null, Typeface.BOLD);
        }
        else{
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.colorRecycleviewItemPressed));
            holder.title.setTypeface(null, Typeface.NORMAL);
        }

        HtmlUnescaper hu = new HtmlUnescaper();
        try {
            holder.title.setText(pengumumans.get(position).getJudul());
        }
        catch (Exception e){
            // If setting the title throws, the message is logged through EduHelper with the NIS of
            // the first stored LocalBio. This needs at least one stored bio, because get(0) throws
            // on an empty list.
            List<LocalBio> dataBio = LocalBio.getAllbio();
            LocalBio mbio = dataBio.get(0);
            EduHelper.getInstance().sendLog(e.getMessage(), mbio.getNis(),"pengumumanadapter");
        }


        String delims = " ";

        // Only the text before the first space of waktu is shown; for "X Y", the date view gets
        // "X".
        String[] tokens = pengumumans.get(position).waktu.split(delims);
        String date = tokens[0];

        holder.date.setText(date);
        // Bodies over 100 characters are cut to their first 50 before unescaping. A 120-character
        // body therefore shows 50 characters, and an 80-character body shows all 80. Spaces are
        // added around "Attachment" so the word stands apart from the text next to it.
        if (pengumumans.get(position).isi.length()>100){
            String pre = pengumumans.get(position).isi;
            holder.preview.setText(hu.unescapeHtml(pre.substring(0,50)).replace("Attachment", " Attachment "));
        }
        else{
            String pre = pengumumans.get(position).isi;
            holder.preview.setText(hu.unescapeHtml(pre).replace("Attachment", " Attachment "));
        }



        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("??? klik");
                selectedPosition = holder.getAdapterPosition();
                if (selectedPosition != RecyclerView.NO_POSITION && listener != null) {
                    listener.onItemClick(selectedPosition, holder.itemView);
                }
            }
        });

        // last item of a full page is bound: ask for the next page
        if(holder.getAdapterPosition() == pengumumans.size()-1 && pengumumans.size() >= 10){
            // pagingListener is called without a null check, so it must be set before this row is
            // bound. With ten items, binding position 9 passes the last id; lists of fewer than
            // ten never make this call.
            String lastId = pengumumans.get(pengumumans.size()-1).idPengumuman;
            pagingListener.onEndReached(lastId);
        }

    }

    @Override
    public PengumumanHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater=LayoutInflater.from(parent.getContext());

        View view=inflater.inflate(R.layout.item_pengumuman,parent, false);
        return new PengumumanHolder(view);

    }

    @Override
    public int getItemCount() {
        return pengumumans.size();
    }

    /**
     * Appends at the end without notifying, so the caller must call a notify method for the new
     * row to be bound.
     */
    public void addItem(LocalPengumuman _data) {
        pengumumans.add(pengumumans.size(),_data);
    }

    public class PengumumanHolder extends RecyclerView.ViewHolder{

        TextView title;
        TextView date;
        TextView preview;

        public PengumumanHolder(View itemView) {
            super(itemView);

            title=(TextView)itemView.findViewById(R.id.item_pengumuman_title);
            date=(TextView) itemView.findViewById(R.id.item_pengumuman_date);
            preview=(TextView)itemView.findViewById(R.id.item_pengumuman_prev);
        }
    }

    /**
     * Receives the idPengumuman of the last item in the list when the last row of a list of ten or
     * more is bound.
     */
    public interface PagingListener{
        public void onEndReached(String lastId);
    }
}
