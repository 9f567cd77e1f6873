/*
 * Shows a list of countries with their dial codes for the user to pick from. In onCreate the list
 * is read once from the countryphonecode raw resource as a JSON array and bound through
 * PhoneZoneAdapter. Tapping a row returns that entry's Chinese name, English name and code with
 * result code 202, then closes the screen.
 */
package com.ralralio.homecontroller.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NavigationActivity.ActivityParams(layout = R.layout.activity_phonezone, mode = 1, title = R.string.phonezone_choose_country)
public class PhoneZoneActivity extends NavigationActivity {

    private RecyclerView data_rv;

    private PhoneZoneAdapter phoneZoneAdapter;

    /**
     * Passed to the adapter, so rows appended here appear after notifyDataSetChanged.
     */
    private ArrayList<CityCode> list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        data_rv = findViewById(R.id.activity_country_data_rv);
        data_rv.setLayoutManager(new LinearLayoutManager(PhoneZoneActivity.this));
        list = new ArrayList<>();
        phoneZoneAdapter = new PhoneZoneAdapter(R.layout.adapter_phone_zone_item, list);
        data_rv.setAdapter(phoneZoneAdapter);
        phoneZoneAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the entry by the tapped position from list, the same list that was given
                // to the adapter.
                CityCode cityCode = list.get(position);
                Log.d(TAG, "onItemClick: " + cityCode.getCode());
                Intent intent = new Intent();
                intent.putExtra("cn", cityCode.getNameCn());
                intent.putExtra("en", cityCode.getNameEn());
                intent.putExtra("code", cityCode.getCode());
                setResult(202, intent);
                finish();
            }
        });

        // Lines are joined with no separator, which a JSON array tolerates; if a read fails, sb
        // keeps whatever was read up to that point.
        InputStream is = getResources().openRawResource(R.raw.countryphonecode);
        StringBuffer sb = new StringBuffer();
        InputStreamReader in = null;
        BufferedReader reader = null;
        try {
            in = new InputStreamReader(is, "UTF-8");
            reader = new BufferedReader(in);
            String temp = null;
            while ((temp = reader.readLine()) != null) {
                sb.append(temp);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed separately and close errors are only logged, so one failing
            // close does not skip the others.
            if (is != null){
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null){
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null){
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            // Each object becomes a CityCode, and optString yields an empty string for a missing
            // Code, NameCn or NameEn. A parse error stops the loop but keeps the entries already
            // added.
            JSONArray jsonArray = new JSONArray(sb.toString());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject temp = jsonArray.getJSONObject(i);
                String code = temp.optString("Code");
                String cn = temp.optString("NameCn");
                String en = temp.optString("NameEn");
                CityCode cityCode = new CityCode();
                cityCode.setCode(code);
                cityCode.setNameEn(en);
                cityCode.setNameCn(cn);
                list.add(cityCode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Needed because the entries were added after the adapter was attached.
        phoneZoneAdapter.notifyDataSetChanged();
    }


}
