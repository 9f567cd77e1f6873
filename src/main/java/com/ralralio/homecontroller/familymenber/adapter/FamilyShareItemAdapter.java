/*
 * Shows one row per home, with the home name as title and a horizontal nested list of its members.
 * Each bind builds a fresh layout manager and PersionItemAdapter over the home's user list,
 * sharing this adapter's nickname map. It also adds a footer that opens the screen for adding a
 * member to that home.
 */
package com.ralralio.homecontroller.familymenber.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.familymenber.FamilyMenberActivity;
import com.ralralio.homecontroller.housemanage.AddFaimlyPersionActivity;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;

import java.util.HashMap;
import java.util.List;

/**
 * 家人共享列表
 */

public class FamilyShareItemAdapter extends BaseQuickAdapter<XLinkService.HomesResponse.Home, BaseViewHolder> {

    public HashMap<String, String> namesList;

    public FamilyShareItemAdapter(List<XLinkService.HomesResponse.Home> data, HashMap<String, String> namesList) {
        super(R.layout.adapter_item_familmenber_share, data);
        this.namesList = namesList;
    }

    @Override
    public void convert(BaseViewHolder helper, XLinkService.HomesResponse.Home item) {
        helper.setText(R.id.adapter_item_familymenber_title_tv, item.name);
        RecyclerView listRecyclerView = helper.getView(R.id.adapter_item_familymenber_rv);
        // A new manager and inner adapter are made on each bind, so a recycled row never keeps the
        // previous home's members.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        listRecyclerView.setLayoutManager(layoutManager);

        PersionItemAdapter personItemAdapter = new PersionItemAdapter(item.userList, namesList);
        //添加脚布局
        View addPersionFooter = LayoutInflater.from(mContext).inflate(R.layout.adapter_item_family_addpersion_foot, listRecyclerView, false);
        // Opens the add-member screen with the home id under HOME_ID and request code 100.
        // mContext must be a FamilyMenberActivity or the cast throws ClassCastException; the
        // result goes to that activity's onActivityResult.
        addPersionFooter.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, AddFaimlyPersionActivity.class);
            intent.putExtra("HOME_ID", item.id);
            ((FamilyMenberActivity) mContext).startActivityForResult(intent, 100);
        });
        personItemAdapter.addFooterView(addPersionFooter);
        listRecyclerView.setAdapter(personItemAdapter);
    }


}
