/*
 * Shows LocalSiswa entries as rows with a circular photo, a name and a check on the active
 * student, followed by one extra add-student row. getItemCount reports one more than the list
 * size, and onBindViewHolder compares the position with students.size() to tell student rows from
 * the trailing add row. A tap on any row, the add row included, passes the bound position and the
 * row view to the ChatItemListener. It then calls notifyDataSetChanged, so every row is rebound
 * after the listener returns.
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
import com.quateren.android.model.local.LocalSiswa;
import com.quateren.android.service.PreferenceKeys;
import com.quateren.android.view.widget.ChatItemListener;
import com.quateren.android.view.widget.CircledImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.List;

public class StudentAdapter extends RecyclerView.Adapter<StudentAdapter.StudentViewHolder> {

    List<LocalSiswa> students;
    ChatItemListener listener;
    int selectedPosition;
    Context context;

    public StudentAdapter(Context context, List<LocalSiswa> students) {
        this.context = context;
        this.students = students;
    }

    @Override
    public int getItemCount() {
        // The extra item is the add-student row, always at index students.size(). An empty list
        // still shows it, as position 0.
        return students.size() + 1;
    }

    @Override
    public void onBindViewHolder(final StudentViewHolder holder, final int position) {
        RequestCreator item;
        // A recycled row must not keep (or still receive) another student's check icon.
        Picasso.get().cancelRequest(holder.selectedIcon);
        holder.selectedIcon.setImageDrawable(null);

        if (position < students.size()) {
            // Names longer than 18 characters are cut to their first 15. For example, a
            // 20-character name shows 15 characters, while an 18-character name shows in full. A
            // null name throws NullPointerException.
            if(students.get(position).name.length()>18){
                holder.name.setText(students.get(position).name.substring(0,15));
            }else {
                holder.name.setText(students.get(position).name);
            }
            // With no photo URL, the row shows a gender icon, where "P" picks ic_female and any
            // other value picks ic_male. It falls back to img_pp when the gender is null.
            if (students.get(position).foto == null || students.get(position).foto.equals("")) {
                if (students.get(position).getJenisKelamin()!=null){
                    item = Picasso.get().load(students.get(position).getJenisKelamin().equals("P") ? R.drawable.ic_female : R.drawable.ic_male)
                            .resize(500, 500).placeholder(students.get(position).getJenisKelamin().equalsIgnoreCase("P") ? R.drawable.ic_female : R.drawable.ic_male).onlyScaleDown();
                }else {
                    item = Picasso.get()
                            .load(R.drawable.img_pp).resize(500,500).placeholder(R.drawable.img_pp).onlyScaleDown();
                }

            }else {
                // With a URL, the gender icon serves as both placeholder and error image. With a
                // null gender, only img_pp is set, as the error image.
                if (students.get(position).getJenisKelamin()!= null) {
                    item = Picasso.get().load(students.get(position).foto)
                            .error(students.get(position).getJenisKelamin().equalsIgnoreCase("P") ? R.drawable.ic_female : R.drawable.ic_male)
                            .placeholder(students.get(position).getJenisKelamin().equalsIgnoreCase("P") ? R.drawable.ic_female : R.drawable.ic_male).resize(500, 500).onlyScaleDown();
                }else {
                    item = Picasso.get().load(students.get(position).foto)
                            .error(R.drawable.img_pp)
                            .resize(500, 500).onlyScaleDown();
                }
            }

            // resize(500, 500) with onlyScaleDown lets Picasso shrink larger images to 500x500 but
            // never enlarge smaller ones.
            item.into(holder.photo);

            // aktif must not be null. Only "on" shows the check, and every other value leaves the
            // icon cleared at the top of this method.
            if (students.get(position).aktif.equals("on")) {
                item = Picasso.get().load(R.drawable.ic_check_sudah_bayar).resize(500, 500).onlyScaleDown();
                item.into(holder.selectedIcon);
            }
        }else if (position >= students.size()) {
            String tambahSiswa = "Tambah Siswa";
            // languageKey 1 selects English. Any other value, including the default 0, keeps
            // Indonesian.
            if (Prefs.getInt(PreferenceKeys.languageKey, 0) == 1) {
                tambahSiswa = "Add a Student";
            }
            holder.name.setText(tambahSiswa);
            // The add row never loads into selectedIcon, so the earlier clear keeps it empty.
            item = Picasso.get().load(R.drawable.ic_add_student)
                    .resize(500, 500).onlyScaleDown();
            item.into(holder.photo);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the NO_POSITION test uses this value. The listener gets the position
                // captured at bind time.
                selectedPosition = holder.getAdapterPosition();

                if (selectedPosition != RecyclerView.NO_POSITION && listener != null) {
                    listener.onItemClick(position, holder.itemView);
                    // Rebinds every row after the listener runs, refreshing names, photos and the
                    // active check.
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public StudentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_siswa, parent, false);
        return new StudentViewHolder(view);
    }

    public void setListener(ChatItemListener listener) {
        this.listener = listener;
    }

    /**
     * View references for one item_add_siswa row. photo is found as a CircledImageView and stored
     * as an ImageView.
     */
    public class StudentViewHolder extends RecyclerView.ViewHolder {

        ImageView photo;
        TextView name;
        ImageView selectedIcon;

        public StudentViewHolder(View itemView) {
            super(itemView);

            photo = (CircledImageView) itemView.findViewById(R.id.item_add_foto);
            selectedIcon = (ImageView) itemView.findViewById(R.id.item_add_isselected);
            name = (TextView) itemView.findViewById(R.id.item_add_nama);
        }
    }
}
