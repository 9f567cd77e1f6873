/*
 * Shows each string of the list as a popup row: the string is split on "/-/" into a display name
 * and a home id. The row whose id equals FamilyManager's current home id gets bold text and a
 * visible marker image. A row view is inflated only when no reusable view is passed in.
 */
package com.ralralio.homecontroller.aboutadd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.manager.FamilyManager;

import java.util.List;

public class StringAdapter extends ArrayAdapter<String> {
    private LayoutInflater inflater;

    public StringAdapter(Context context, int resource, int textViewResourceId,List<String> objects) {
        super(context, resource, textViewResourceId, objects);
        inflater=LayoutInflater.from(context);
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, ViewGroup parent) {
        String s = getItem(position);

        // A recycled view is reused as is, so every style set below must be set on both branches.
        if (convertView==null){
            convertView=inflater.inflate(R.layout.mainview_popwindow_item,parent,false);
        }
        TextView textView=convertView.findViewById(R.id.mainview_popwindow_tv);
        final ImageView imageView=convertView.findViewById(R.id.mainview_popwindow_point_iv);
        // item format: "<name>/-/<homeId>"
        final String[] str = s.split("/-/");
        // Each item must contain the separator, e.g. "Kitchen/-/42" gives name "Kitchen" and id
        // "42", which is then compared with the current home id.
        if (str[1].equals(FamilyManager.getInstance().getCurrentHomeID())){
            textView.getPaint().setFakeBoldText(true);
            imageView.setVisibility(View.VISIBLE);
        }else {
            // Bold and visibility are reset here because a reused view may still carry the styling
            // of the current-home row.
            textView.getPaint().setFakeBoldText(false);
            imageView.setVisibility(View.INVISIBLE);
        }

        textView.setText(str[0]);

        return convertView;
    }
}
