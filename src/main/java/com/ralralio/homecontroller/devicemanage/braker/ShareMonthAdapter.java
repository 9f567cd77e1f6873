package com.ralralio.homecontroller.devicemanage.braker;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Rows of the month picker on the breaker share screen: one month label ("3月") per row, shown in
 * the text view textViewId of the row layout.
 */
public class ShareMonthAdapter extends ArrayAdapter<String> {

    public ShareMonthAdapter(Context context, int resource, int textViewResourceId, List<String> objects) {
        super(context, resource, textViewResourceId, objects);
    }
}
