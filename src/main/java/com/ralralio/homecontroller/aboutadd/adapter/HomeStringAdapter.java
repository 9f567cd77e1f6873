/*
 * Fills a list of homes from strings of the form name/-/homeId. The home whose id equals
 * FamilyManager's current home id gets blue text and a visible dot; the others get black text and
 * an invisible dot. Names are shortened to fit.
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

public class HomeStringAdapter extends ArrayAdapter<String> {

    private LayoutInflater inflater;

    public HomeStringAdapter(Context context, int resource, int textViewResourceId,List<String> objects) {
        super(context, resource, textViewResourceId , objects);
        inflater = LayoutInflater.from(context);
    }


    @NonNull
    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
         String item = getItem(i);
        // A view is inflated only when none is offered for reuse. The colour and dot are then set
        // on both branches, so a reused view keeps no stale highlight.
        if(convertView==null){
            convertView = inflater.inflate(R.layout.mainview_popwindow_home_item, parent,false);
        }
        TextView tv_name = (TextView) convertView.findViewById(R.id.mainview_popwindow_tv);
        ImageView point_iv = (ImageView) convertView.findViewById(R.id.mainview_popwindow_point_iv);
        // Every item must contain the /-/ separator; otherwise index 1 is out of range and getView
        // throws ArrayIndexOutOfBoundsException.
        if(item.split("/-/")[1].equals(FamilyManager.getInstance().getCurrentHomeID())){
            tv_name.setTextColor(getContext().getResources().getColor(R.color.BLUE_20));
            point_iv.setVisibility(View.VISIBLE);
        }else {
            tv_name.setTextColor(getContext().getResources().getColor(R.color.BLACK));
            // INVISIBLE rather than GONE keeps the dot's layout space in rows that are not
            // current.
            point_iv.setVisibility(View.INVISIBLE);
        }
        final String name = item.split("/-/")[0];
        // Names longer than 12 characters are cut to 12 plus an ellipsis: My Family House Name (20
        // characters) becomes My Family Ho...
        if(name.length() > 12){
            tv_name.setText(name.substring(0 , 12)+"...");
        }else {
            tv_name.setText(name);
        }
        return convertView;
    }

}
