/*
 * Lists exam scores, one item_nilai row per LocalNilaiUjian, showing its score, subject name and
 * subject abbreviation. NilaiHolder finds the three text views once per inflated row.
 * onBindViewHolder then copies the three fields into them by position. No tap handling or Context
 * is involved.
 */
package com.quateren.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quateren.android.R;
import com.quateren.android.model.local.LocalNilaiUjian;

import java.util.List;

public class NilaiAdapter extends RecyclerView.Adapter<NilaiAdapter.NilaiHolder>{

    /**
     * Held by reference, so changes to this list appear only after the caller notifies the
     * adapter.
     */
    List<LocalNilaiUjian> nilais;

    public NilaiAdapter(List<LocalNilaiUjian> nilais) {
        this.nilais = nilais;
    }

    @Override
    public int getItemCount() {
        return nilais.size();
    }

    @Override
    public void onBindViewHolder(NilaiHolder holder, int position) {

        holder.score.setText(nilais.get(position).getNilai());
        holder.subject.setText(nilais.get(position).getMapel());
        holder.abbreviation.setText(nilais.get(position).getSingkatan());

    }

    @Override
    public NilaiHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater=LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_nilai, parent, false );
        return new NilaiHolder(view);
    }

    public class NilaiHolder extends RecyclerView.ViewHolder{

        TextView score, subject, abbreviation;

        public NilaiHolder(View v){
            super(v);
            subject = (TextView) v.findViewById(R.id.item_nilai_matpel);
            abbreviation = (TextView) v.findViewById(R.id.item_nilai_singkatan);
            score = (TextView) v.findViewById(R.id.item_nilai);
        }
    }
}
