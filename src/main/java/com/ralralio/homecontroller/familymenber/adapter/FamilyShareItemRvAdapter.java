/*
 * Plain RecyclerView.Adapter form of the home list: each row shows the home name followed by "的家"
 * and a horizontal list of members. Views are looked up once in onCreateViewHolder and kept in VH.
 * Each bind builds a new PersionItemAdapter over the home's users and the shared nickname map,
 * with an add-member footer.
 */
package com.ralralio.homecontroller.familymenber.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.dialog.LoadingDialog;
import com.ralralio.homecontroller.familymenber.FamilyMenberActivity;
import com.ralralio.homecontroller.housemanage.AddFaimlyPersionActivity;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;

import java.util.HashMap;
import java.util.List;

/**
 * 家人共享列表
 */

public class FamilyShareItemRvAdapter extends RecyclerView.Adapter<FamilyShareItemRvAdapter.VH> {
    private Context mContext;
    private List<XLinkService.HomesResponse.Home> data;
    public HashMap<String, String> namesList;
    private LoadingDialog loadingDialog;

    public FamilyShareItemRvAdapter(Context mContext, List<XLinkService.HomesResponse.Home> data, HashMap<String, String> namesList) {
        this.mContext = mContext;
        this.namesList=namesList;
        this.data = data;
    }


    @Override
    public int getItemCount() {
        // data must not be null, since size() is called on it directly.
        return data.size();
    }

    @Override
    public void onBindViewHolder(VH vh, int i) {
        // For a home named X the title reads "X的家"; a null name gives "null的家" through string
        // concatenation.
        vh.home_tv.setText(data.get(i).name+"的家");
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        vh.familymenber_rv.setLayoutManager(layoutManager);
        PersionItemAdapter personItemAdapter = new PersionItemAdapter(data.get(i).userList, namesList);
        //添加脚布局
        View addPersionFooter = LayoutInflater.from(mContext).inflate(R.layout.adapter_item_family_addpersion_foot, vh.familymenber_rv, false);
        // Requires mContext to be a FamilyMenberActivity for the cast below; request code 100
        // routes the result to its onActivityResult.
        addPersionFooter.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, AddFaimlyPersionActivity.class);
            // The home is looked up by the bind-time position i when the footer is tapped, so the
            // id is whatever home sits at that index then.
            intent.putExtra("HOME_ID", data.get(i).id);
            ((FamilyMenberActivity) mContext).startActivityForResult(intent, 100);
        });
        personItemAdapter.addFooterView(addPersionFooter);
        vh.familymenber_rv.setAdapter(personItemAdapter);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_item_familmenber_share, viewGroup, false);
        VH vh = new VH(view);
        // VH's constructor leaves its fields unset, so a VH is usable only after these lookups,
        // and the layout must contain both ids.
        vh.home_tv = (TextView) view.findViewById(R.id.adapter_item_familymenber_title_tv);
        vh.familymenber_rv = (RecyclerView) view.findViewById(R.id.adapter_item_familymenber_rv);
        return vh;
    }

    public class VH extends RecyclerView.ViewHolder {
        public TextView home_tv;
        public RecyclerView familymenber_rv;

        public VH(View v) {
            super(v);
        }
    }
}
