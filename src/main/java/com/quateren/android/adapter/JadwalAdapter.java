/*
 * Lists the lessons of a schedule, one row per LocalJadwal, showing the subject abbreviation,
 * teacher, time and an attendance mark. onCreateViewHolder inflates item_jadwal, and JadwalHolder
 * caches its five views. onBindViewHolder maps the attendance text to a coloured circle and a
 * label. The adapter keeps the list passed in and reads it on every bind.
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
import com.quateren.android.model.local.LocalJadwal;

import java.util.List;

public class JadwalAdapter extends RecyclerView.Adapter<JadwalAdapter.JadwalHolder>{

    Context context;
    List<LocalJadwal> jadwals;

    public JadwalAdapter(Context context, List<LocalJadwal> jadwal) {
        this.context = context;
        this.jadwals = jadwal;
    }

    @Override
    public int getItemCount() {
        return jadwals.size();
    }

    @Override
    public void onBindViewHolder(JadwalHolder holder, int position) {
         // A null entry still takes a row, since getItemCount counts it, but nothing is set on
         // that row.
         if(jadwals.get(position)!=null){
             String kehadiran = jadwals.get(position).getKehadiran();
             System.out.println("kehadiran" + kehadiran);
             holder.subject.setText(jadwals.get(position).getSingkatan());
             holder.teacher.setText(jadwals.get(position).getPengajar());
             holder.time.setText(jadwals.get(position).getWaktu());

             // getKehadiran must be non-null, because a switch on a null String throws
             // NullPointerException. The known values "Masuk", "Sakit", "Izin" and "Alpha" each
             // get their own circle and show the value itself. Matching is case-sensitive, so
             // "masuk" goes to default.
             switch (kehadiran){
                 case "Masuk":
                     holder.mark.setBackgroundResource(R.drawable.circle_masuk);
                     holder.attendance.setText(jadwals.get(position).getKehadiran());
                     break;
                 case "Sakit":
                     holder.mark.setBackgroundResource(R.drawable.circle_sakit);
                     holder.attendance.setText(jadwals.get(position).getKehadiran());
                     break;
                 case "Izin":
                     holder.mark.setBackgroundResource(R.drawable.circle_ijin);
                     holder.attendance.setText(jadwals.get(position).getKehadiran());
                     break;
                 case "Alpha":
                     holder.mark.setBackgroundResource( R.drawable.circle_alpha);
                     holder.attendance.setText(jadwals.get(position).getKehadiran());
                     break;
                 // Any unrecognised value shows the not-yet-attended circle with the fixed label
                 // "Belum Absen" instead of the value.
                 default:
                     holder.mark.setBackgroundResource(R.drawable.circle_belum_absen);
                     holder.attendance.setText("Belum Absen");
             }
         }
    }

    @Override
    public JadwalHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater=LayoutInflater.from(parent.getContext());
        View view=inflater.inflate(R.layout.item_jadwal,parent,false);
        return new JadwalHolder(view);
    }

    /**
     * Created once per inflated item_jadwal view and reused on rebinds; the views it holds are the
     * only ones onBindViewHolder touches.
     */
    public class JadwalHolder extends RecyclerView.ViewHolder{

        TextView subject, teacher, time, attendance;
        ImageView mark;

        public JadwalHolder(View v){
            super(v);
            subject = (TextView) v.findViewById(R.id.item_jadwal_pelajaran);
            teacher = (TextView) v.findViewById(R.id.item_jadwal_pengajar);
            time = (TextView) v.findViewById(R.id.item_jadwal_waktu);
            attendance = (TextView) v.findViewById(R.id.item_jadwal_keterangan);
            mark = (ImageView) v.findViewById(R.id.item_jadwal_tanda);
        }
    }
}
