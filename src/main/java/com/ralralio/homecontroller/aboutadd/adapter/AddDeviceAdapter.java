/*
 * Lists device models as rows with a name and an icon, and opens each model's own setup screen
 * when a row is tapped. Each tap checks the current home's role from FamilyManager. Role 1 starts
 * the activity class stored in the bean and passes its name, its pid and isNeedGateWay set to
 * true; any other role gets a dialog instead.
 */
package com.ralralio.homecontroller.aboutadd.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.aboutadd.bean.DevicePIDBean;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.utils.DialogUtil;

import java.util.ArrayList;

/**
 * 添加设备列表适配器
 */
public class AddDeviceAdapter extends RecyclerView.Adapter<AddDeviceAdapter.ItemHolder> {
    private ArrayList<DevicePIDBean> list;//存放设备型号的数据信息
    private Context mContext;
    /**
     * The list passed in is kept by reference. Later changes to it appear on screen only after the
     * adapter is notified.
     */
    public AddDeviceAdapter(Context context,ArrayList<DevicePIDBean> array) {
        mContext=context;
        list=array;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows instead of failing.
        return list==null?0:list.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder itemHolder, @SuppressLint("RecyclerView") int i) {
        DevicePIDBean bean=list.get(i);
        itemHolder.typeName_tv.setText(bean.getName());
        itemHolder.type_iv.setImageResource(bean.getImageRes());
        // The click listener is set again on every bind, so a recycled row always acts on the bean
        // it is showing now.
        itemHolder.itemView.setOnClickListener(v -> {
            if(FamilyManager.getInstance().getCurrentHomeRole() != 1){
                DialogUtil.showDialog(mContext,mContext.getString(R.string.dialog_title),mContext.getString(R.string.adddeviceadapter_non_admin));
            }else {
                Intent intent=new Intent(mContext, bean.getClazz());
                intent.putExtra("title", bean.getName());
                intent.putExtra("pid", bean.getPid());
                // Always true in this adapter, whatever the pid.
                intent.putExtra("isNeedGateWay", true);
                mContext.startActivity(intent);
            }
        });
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Passing false means the inflated row is not attached to the parent here; RecyclerView
        // attaches it itself.
        View view= LayoutInflater.from(mContext).inflate(R.layout.item_adddevice,viewGroup,false);
        return new ItemHolder(view);
    }
    public class ItemHolder extends RecyclerView.ViewHolder{
        private TextView typeName_tv;
        private ImageView type_iv;
        public ItemHolder(@NonNull View item) {
            super(item);
            typeName_tv=item.findViewById(R.id.item_adddevice_type_tv);
            type_iv=item.findViewById(R.id.item_adddevice_type_iv);
        }
    }
}
