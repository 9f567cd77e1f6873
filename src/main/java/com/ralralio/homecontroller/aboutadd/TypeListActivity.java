/*
 * Opens a list screen whose title comes from the intent's "title" extra, and fills its
 * RecyclerView with two fixed TypeListBean entries shown through TypeListAdapter.
 */
package com.ralralio.homecontroller.aboutadd;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.aboutadd.adapter.TypeListAdapter;
import com.ralralio.homecontroller.aboutadd.bean.TypeListBean;
import com.ralralio.homecontroller.base.NavigationActivity;

import java.util.ArrayList;

public class TypeListActivity extends NavigationActivity {
    private RecyclerView typeList_rv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        // The layout has to be set before findViewById below can find the RecyclerView.
        setContentPanel(R.layout.activity_typelist);
        setTitleText(title);
        setRightButton(R.mipmap.ic_launcher, v -> {

        });
        typeList_rv = findViewById(R.id.activity_typelist_rv);
        typeList_rv.setLayoutManager(new LinearLayoutManager(this));
        // The entries are built here rather than loaded, so the list always shows these same two
        // items.
        ArrayList<TypeListBean> arrayList = new ArrayList<>();
        arrayList.add(new TypeListBean(true, "一楼"));
        arrayList.add(new TypeListBean(null));
        TypeListAdapter typeListAdapter = new TypeListAdapter(arrayList);
        typeList_rv.setAdapter(typeListAdapter);
    }
}
