/*
 * Renders LocalSetting entries as a settings list in two styles, with each item's tipe used
 * directly as its view type. Type 1 rows are bold headers in the primary text colour and take no
 * clicks. Type 2 rows are normal entries in the secondary colour, and a tap reports the adapter
 * position to the ChatItemListener. Both types inflate item_setting and differ only in holder
 * class and in the styling applied on bind. onCreateViewHolder and onBindViewHolder must agree on
 * which holder class each tipe gets, or the casts fail.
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
import com.quateren.android.model.local.LocalSetting;
import com.quateren.android.view.widget.ChatItemListener;

import java.util.List;

public class SettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        List<LocalSetting> items;
        ChatItemListener listener;
        int selectedPosition;
        Context context;

        public SettingAdapter(List<LocalSetting> items, Context context) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

    @Override
    public int getItemViewType(int position) {
        // The int tipe becomes the RecyclerView view type unchanged, so headers and entries are
        // recycled from separate pools.
        return items.get(position).getTipe();
    }

    @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Reads the view type again rather than checking the holder class. A tipe other than 1
            // or 2 gets a SettingViewHolder from onCreateViewHolder, but its label is never set
            // here.
            int viewType = getItemViewType(position);

            switch (viewType) {
                case 1:
                    // The cast holds because the default branch of onCreateViewHolder builds a
                    // SettingViewHolder for type 1.
                    SettingViewHolder settingViewHolder = (SettingViewHolder)holder;
                    settingViewHolder.label.setText(items.get(position).getNama());
                    // Size, colour and typeface are set on every bind, because both holder classes
                    // use the same layout.
                    settingViewHolder.label.setTextSize(15);
                    settingViewHolder.label.setTextColor(context.getResources().getColor(R.color.textPrimary));
                    settingViewHolder.label.setTypeface(Typeface.DEFAULT_BOLD);
                    break;
                case 2:
                    final SettingTextViewHolder settingTextViewHolder = (SettingTextViewHolder)holder;
                    settingTextViewHolder.label.setText(items.get(position).getNama());
                    settingTextViewHolder.label.setTextSize(15);
                    settingTextViewHolder.label.setTextColor(context.getResources().getColor(R.color.textsecondary));
                    settingTextViewHolder.label.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                    // Only type 2 rows get a click listener. Each bind replaces it, and it reads
                    // the position at click time.
                    settingTextViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            selectedPosition = settingTextViewHolder.getAdapterPosition();

                            // A click is dropped when the holder is detached or when no listener
                            // has been set.
                            if (selectedPosition != RecyclerView.NO_POSITION && listener != null) {
                                listener.onItemClick(selectedPosition, settingTextViewHolder.itemView);
                            }
                        }
                    });
                    break;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Type 2 gets the text holder. Every other type, type 1 included, falls through to
            // SettingViewHolder.
            switch (viewType)
            {
                case 2:
                    View view_2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting, parent, false);
                    return new SettingTextViewHolder(view_2);
                default:
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting, parent, false);
                    return new SettingViewHolder(view);
            }
        }

        public void setListener(ChatItemListener listener) {
            this.listener = listener;
        }

        /**
         * Holder for type 1 header rows.
         */
        public class SettingViewHolder extends RecyclerView.ViewHolder {

            TextView label;

            public SettingViewHolder(View itemView) {
                super(itemView);

                label = (TextView) itemView.findViewById(R.id.setting_label);
            }
        }

        /**
         * Holder for clickable type 2 rows. It finds the same label view as the header holder.
         */
        public class SettingTextViewHolder extends RecyclerView.ViewHolder {

            TextView label;

            public SettingTextViewHolder(View itemView) {
                super(itemView);

                label = (TextView) itemView.findViewById(R.id.setting_label);
            }
        }
    }
