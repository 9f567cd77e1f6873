/*
 * Supplies the rows of the device-type popup in TestActivity, where each entry has the form
 * "label/-/productId" and only the label is displayed. getView reuses a recycled row when one is
 * given and otherwise inflates mainview_popwindow_item.
 */
package com.ralralio.homecontroller.test;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralralio.homecontroller.R;

import java.util.List;

public class TestPidAdapter extends ArrayAdapter<String> {
	
	private LayoutInflater inflater;

	public TestPidAdapter(Context context, int resource, int textViewResourceId, List<String> objects) {
		super(context, resource, textViewResourceId, objects);
		inflater = LayoutInflater.from(context);
	}

	@NonNull
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		String string = getItem(position);

		if (convertView == null) {
			// Inflated against parent without attaching, so the row takes the parent's layout
			// params while the list adds it.
			convertView = inflater.inflate(R.layout.mainview_popwindow_item, parent, false);
		}

		TextView data_tv = (TextView) convertView.findViewById(R.id.mainview_popwindow_tv);

		ImageView select_iv = (ImageView) convertView.findViewById(R.id.mainview_popwindow_point_iv);

		// An entry without "/-/" is shown whole, because split returns the entire string as the
		// first element.
		String[] strings = string.split("/-/");

		data_tv.setText(strings[0]);

		return convertView;
	}
	
	
	
}
