/*
 * Shows Wi-Fi scan results as a list, one row per result, with the result's SSID as the row text.
 */
package com.ralralio.homecontroller.gateway;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralralio.homecontroller.R;

import java.util.List;

public class StringAdapter extends ArrayAdapter<ScanResult> {

    private LayoutInflater inflater;

    public StringAdapter(Context context, int resource, int textViewResourceId, List<ScanResult> objects) {
        super(context, resource, textViewResourceId, objects);
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ScanResult item = getItem(position);
        // A recycled row is reused as is; a new one is inflated against the parent but not
        // attached, as the list view adds it.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gateway_wifi_popwindow_item, parent, false);
        }
        // The row's TextView is looked up by its own id here, so the textViewResourceId passed to
        // the constructor plays no part in binding.
        TextView tv = (TextView) convertView.findViewById(R.id.gateway_wifi_popwindow_tv);
        tv.setText(item.SSID);
        return convertView;
    }
}
