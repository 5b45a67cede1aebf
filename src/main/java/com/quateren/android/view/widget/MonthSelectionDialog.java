/*
 * Dialog with a three-column grid of twelve months in academic order, July through June, where the
 * user picks one month and confirms. The constructor takes a starting month; onCreate converts it
 * into a grid slot, marks that slot as current and shows its Indonesian name. Grid taps only
 * update selectedPosition and the label. The yes button turns the slot back into a calendar month
 * number and passes it with the name to the callback, and both buttons dismiss the dialog.
 */
package com.quateren.android.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quateren.android.R;
import com.quateren.android.model.local.ListBulan;
import com.quateren.android.adapter.MonthAdapter;

import java.util.ArrayList;
import java.util.List;

public class MonthSelectionDialog extends Dialog implements View.OnClickListener, ChatItemListener {
    public Activity activity;
    TextView titleView, yesButton, currentMonthView, noButton;
    RecyclerView monthList;
    MonthAdapter monthAdapter;
    List<ListBulan> months;
    int currentMonthIndex;
    int selectedPosition;
    public OnMonthSelectedListener callback;
    /**
     * The month arrays share one slot order starting at July, so one index picks a month number
     * and its names.
     */
    String[] monthNumbers = {"7", "8", "9", "10", "11", "12","1","2","3","4","5","6"};
    String[] englishMonthNames = {"July", "August", "September", "October", "November", "December","January","February","March","April","May","June"};

    String[] indonesianMonthNames = {"Juli", "Agustus", "September", "Oktober", "November", "Desember","Januari","Februari","Maret","April","Mei","Juni"};
    int initialMonth=0;

    public MonthSelectionDialog(Activity activity, int bulan) {
        super(activity);
        this.activity = activity;
        this.initialMonth = bulan;
    }

    /**
     * Adds one ListBulan per slot, true only at currentMonthIndex, so exactly one cell is flagged
     * as current; onCreate creates the empty months list just before this runs.
     */
    private void setupMonths() {
        for (int i = 0; i < monthNumbers.length; i++) {
            if (i == currentMonthIndex) {
                months.add(new ListBulan(true));
            } else {
                months.add(new ListBulan(false));
            }
        }
        monthAdapter = new MonthAdapter(getContext(), months);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        monthList.setLayoutManager(layoutManager);
        monthList.setAdapter(monthAdapter);
        monthAdapter.setListener(this);
    }

    @Override
    public void onItemClick(int position, View v) {
        // Tapping a cell changes only the pending choice and its label; nothing reaches the
        // callback until the yes button.
        selectedPosition = position;
        currentMonthView.setText(indonesianMonthNames[position]);
    }


    public void setCallback(OnMonthSelectedListener callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bulan_yes) {
            // Converts the slot back to a calendar month: slots 0 to 5 add 7 and slots 6 to 11
            // subtract 5. For example, slot 0 (Juli) gives "7", slot 6 (Januari) gives "1" and
            // slot 11 (Juni) gives "6".
            callback.onMonthSelected(String.valueOf(selectedPosition + 1 <= 6 ? selectedPosition + 1 + 6 : selectedPosition + 1 - 6), indonesianMonthNames[selectedPosition]);
        }
        // Also runs for the no button, which closes the dialog without calling the callback.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("buln"+initialMonth);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_bulan);
        getWindow().setBackgroundDrawable(new ColorDrawable(0xffffff));
        titleView = findViewById(R.id.bulan_judul);
        yesButton = findViewById(R.id.bulan_yes);
        currentMonthView = findViewById(R.id.bulan_skrang);
        // the month lists start at July, so shift the given month by six
        int monthIndex;
        // For example, a starting month of 0 lands on slot 6 (Januari) and 7 lands on slot 1
        // (Agustus); the mapping assumes a value from 0 to 11.
        if (initialMonth < 6) {
            monthIndex = initialMonth + 6;
        } else {
            monthIndex = initialMonth - 6;
        }
        currentMonthIndex = monthIndex;
        selectedPosition = monthIndex;

        currentMonthView.setText(indonesianMonthNames[monthIndex]);
        noButton = findViewById(R.id.bulan_no);
        monthList = findViewById(R.id.bulan_list);
        months = new ArrayList<>();
        setupMonths();
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
    }

    public interface OnMonthSelectedListener {
        void onMonthSelected(String monthNumber, String monthName);
    }
}
