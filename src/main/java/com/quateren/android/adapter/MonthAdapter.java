/*
 * Shows twelve fixed month labels from July through June. indonesianMonths supplies the text, and
 * the selection state lives in the ListBulan item at the same index. A click moves the selected
 * flag from the previously selected month to the clicked one through updateSelection, redraws
 * every row, and then reports the position to the listener.
 */
package com.quateren.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quateren.android.R;
import com.quateren.android.model.local.ListBulan;
import com.quateren.android.view.widget.ChatItemListener;

import java.util.List;

public class MonthAdapter extends RecyclerView.Adapter<MonthAdapter.MonthViewHolder> {
    Context context;
    /**
     * Must hold at least twelve entries, because binds and clicks index it by positions 0 to 11.
     */
    List<ListBulan> months;
    /**
     * Only sets the item count; the labels come from indonesianMonths, which follows the same
     * July-to-June order.
     */
    String englishMonths[] = new String[]{
            "Jul",  "Aug",  "Sep",
            "Oct",  "Nov",  "Dec",
            "Jan",  "Feb",  "Mar",
            "Apr",  "May",  "Jun"};

    String indonesianMonths[] = new String[]{
            "Jul",  "Agu",  "Sep",
            "Okt",  "Nov",  "Des",
            "Jan",  "Feb",  "Mar",
            "Apr",  "Mei",  "Jun"};

    /**
     * Bind sets both to the position of a selected month. If several months are selected, the last
     * one bound is kept.
     */
    int currentSelected, lastSelected;


    public MonthAdapter(Context context, List<ListBulan> months) {
        this.context = context;
        this.months = months;
    }

    @Override
    public int getItemCount() {
        return englishMonths.length;
    }

    public void updateSelection(int currentPosition, int lastPosition) {
        // Equal positions mean the selected month was clicked again, so nothing changes and
        // nothing is redrawn. Example: lastPosition 2 and currentPosition 5 clear item 2, set item
        // 5 and redraw all twelve rows.
        if (lastPosition != currentPosition) {
            months.get(lastPosition).setSelected(false);
            months.get(currentPosition).setSelected(true);
            // Rebinding every row also runs onBindViewHolder again, which moves lastSelected to
            // the new month.
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(MonthViewHolder holder, int position) {
        holder.monthText.setText(indonesianMonths[position]);

        //Highlight the selected month.
        if (months.get(position).isSelected()) {
            holder.indicator.setVisibility(View.VISIBLE);
            holder.monthText.setTextColor(context.getResources().getColor(R.color.white));
            currentSelected = position;
            lastSelected = position;
        } else {
            holder.indicator.setVisibility(View.INVISIBLE);
            holder.monthText.setTextColor(context.getResources().getColor(R.color.textPrimary));
        }
        // position is captured at bind time; the listener is told even when the clicked month was
        // already selected.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentSelected = position;
                updateSelection(currentSelected, lastSelected);

                if (listener != null){
                    listener.onItemClick(currentSelected, holder.itemView);
                }
            }
        });
    }

    @Override
    public MonthViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_bulan, parent, false);
        return new MonthViewHolder(view);
    }

    ChatItemListener listener;

    public void setListener(ChatItemListener listener) {
        this.listener = listener;
    }

    public class MonthViewHolder extends RecyclerView.ViewHolder {
        TextView monthText;
        View indicator;

        public MonthViewHolder(View itemView) {
            super(itemView);
            monthText = itemView.findViewById(R.id.bulan_bulan);
            indicator = itemView.findViewById(R.id.bulan_view);
        }
    }
}
