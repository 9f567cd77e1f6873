/*
 * Binds each HouseBean to a list row showing the home name, the current user's role and optional
 * property details (type, area, address). The role is found by matching the logged-in user id
 * against the home's user list. It decides whether edit icons show and whether the name, type,
 * area and address rows forward clicks to the host's OnItemClickListener. Other rows open
 * activities directly, passing the home id and role as Intent extras, or show a notice dialog.
 * getHomeDevice loads a home's device list, keeps devices with one fixed product ID in
 * FamilyManager's temporary gateway list, and opens gateway control only when at least two were
 * kept.
 */
package com.ralralio.homecontroller.housemanage.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.zennelin.base.toast.T;
import cn.aldevia.restful.XLinkRestful;
import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.restful.api.app.HomeApi;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.aboutadd.ChooseFloorActivity;
import com.ralralio.homecontroller.cloudlinkage.CloudLinkageListActivity;
import com.ralralio.homecontroller.dialog.LoadingDialog;
import com.ralralio.homecontroller.gateway.grid.GateWayControlActivity;
import com.ralralio.homecontroller.housemanage.MenberListActivity;
import com.ralralio.homecontroller.housemanage.bean.HouseBean;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.manager.UserManager;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class HouseAdapter extends BaseQuickAdapter<HouseBean, BaseViewHolder> {

    /**
     * May be null; each forwarding click handler checks it first, so with null those rows simply
     * do nothing.
     */
    private OnItemClickListener onItemClickListener;

    /**
     * Reused across calls: DialogUtil.showLoadingDialog receives the previous instance and returns
     * the one to keep, and that same dialog is handed to the network call.
     */
    private LoadingDialog loadingDialog;

    public HouseAdapter(List<HouseBean> data, OnItemClickListener onItemClickListener) {
        super(R.layout.adapter_item_housemessage, data);
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Fetches the devices of home id, collects the matching ones into FamilyManager's temporary
     * state, then either navigates to GateWayControlActivity or shows a no-permission toast.
     */
    private void getHomeDevice(String id) {
        loadingDialog = DialogUtil.showLoadingDialog(mContext, loadingDialog);
        // Resets the temporary home and empties the temporary gateway list before the request, so
        // devices from an earlier home are not counted; the list is refilled only in onSucceed.
        FamilyManager.getInstance().setTempHome(null);
        ArrayList<Device> deviceList = FamilyManager.getInstance().getTempGateWayList();
        if (deviceList != null) {
            deviceList.clear();
        }
        XLinkNetworkUtil.enqueue(XLinkRestful.getApplicationApi().getHomeDeviceList(id), new XLinkNetworkUtil.XLinkCallResponse<HomeApi.HomeDevicesResponse>() {
            @Override
            public void onSucceed(HomeApi.HomeDevicesResponse data) {
                // Stores the whole response as the temporary home, even when it is null.
                FamilyManager.getInstance().setTempHome(data);
                LogUtils.e("TAG", "设置当前homeid到设备成功 ");
                if (data != null && data.list != null) {
                    for (int i = 0; i < data.list.size(); i++) {
                        HomeApi.HomeDevicesResponse.Device device1 = data.list.get(i);
                        // Only devices whose productId equals this fixed value are collected; all
                        // others are ignored.
                        if (device1 != null && device1.productId.equals("160fa2b4cf9f03e9160fa2b4cf9fee01")) {
                            // Writes this home's id onto the locally cached Device when
                            // DeviceManager knows it.
                            Device device = DeviceManager.getInstance().getDevice(device1.id);
                            if (device != null) {
                                device.setBelongHomeID(id);
                            }
                            FamilyManager.getInstance().setTempGateWayList(device);
                        }
                    }
                }
                // Worked example: one matching device leaves a list of size 1, so the "暂无权限" (no
                // permission) toast shows; two or more open GateWayControlActivity with the id
                // under the "homeid" extra.
                ArrayList<Device> tempList = FamilyManager.getInstance().getTempGateWayList();
                //有权限跳转
                if (tempList != null && tempList.size() >= 2) {

                    Intent intent = new Intent(mContext, GateWayControlActivity.class);
                    intent.putExtra("homeid", id);
                    mContext.startActivity(intent);
                } else {
                    T.showShort(mContext, "暂无权限");
                }

            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                // API and transport errors are only logged; no toast and no navigation follow.
                LogUtils.e("TAG", "getHomeDevice onApiError: " + error.msg);
            }

            @Override
            public void onFail(int code, String error) {
                LogUtils.e("TAG", "onFail: code" + code + error);
            }

        }, loadingDialog, true);


    }


    /**
     * 云联动
     */

    public void toCloudLinkage(String homeId) {
        // The extra key here is "homeId", while the floor and member screens read "homeid"; each
        // target activity must use its own spelling.
        Intent intent = new Intent(mContext, CloudLinkageListActivity.class);
        intent.putExtra("homeId", homeId);
        mContext.startActivity(intent);
    }

    @Override
    public void convert(BaseViewHolder helper, HouseBean item) {
        // The home name is written to both the header view and the name row.
        helper.setText(R.id.adapter_item_houseposition_tv, item.getHome().name);
        // Copies the role of the first user entry whose id matches the logged-in user into the
        // bean; with no match the bean keeps whatever role it already held.
        for (XLinkService.User user : item.getHome().userList
        ) {
            if (user.userId == UserManager.getInstance().getUser_id()) {
                item.setRole(user.role.getValue());
                break;
            }
        }
        // Role 1 shows the admin label; any other value shows the member label.
        helper.setText(R.id.adapter_item_house_role_tv, item.getRole() == 1 ? mContext.getString(R.string.house_management_admin) : mContext.getString(R.string.house_management_member));
        helper.setText(R.id.adapter_item_house_name_tv, item.getHome().name);
        // Property views are filled only when property data exists, and the address only when it
        // is non-empty; otherwise those views are not touched.
        if (item.getHomeProperty() != null) {
            helper.setText(R.id.adapter_item_house_type_tv, item.getHomeProperty().getType());
            helper.setText(R.id.adapter_item_house_area_tv, item.getHomeProperty().getArea() + mContext.getString(R.string.house_management_area_m));
            if (!TextUtils.isEmpty(item.getHomeProperty().getDis())) {
                helper.setText(R.id.adapter_item_house_address_tv, item.getHomeProperty().getDis());
            }
        }
        View name_edit = helper.getView(R.id.adapter_item_house_name_edt_iv);
        View type_edit = helper.getView(R.id.adapter_item_house_type_edt_iv);
        View area_edit = helper.getView(R.id.adapter_item_house_area_edt_iv);
        View address_edit = helper.getView(R.id.adapter_item_house_address_edt_iv);
        // Admins get visible edit icons and clickable detail rows; the position is read with
        // getLayoutPosition at click time, not at bind time.
        if (item.getRole() == 1) {
            name_edit.setVisibility(View.VISIBLE);
            type_edit.setVisibility(View.VISIBLE);
            area_edit.setVisibility(View.VISIBLE);
            address_edit.setVisibility(View.VISIBLE);
            helper.getView(R.id.adapter_item_housename_llyt).setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onHouseNameItemClick(item, helper.getLayoutPosition());
                }
            });
            helper.getView(R.id.adapter_item_house_type_llyt).setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onHouseTypeItemClick(item, helper.getLayoutPosition());
                }
            });
            helper.getView(R.id.adapter_item_housearea_llyt).setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onHouseAreaitemClick(item, helper.getLayoutPosition());
                }
            });
            helper.getView(R.id.adapter_item_houseaddress_llyt).setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onHouseAddressItemClick(item, helper.getLayoutPosition());
                }
            });
            helper.getView(R.id.adapter_item_cloud_linkage_llyt).setOnClickListener(v -> {
                //跳转云联动
                if (item.getRole() == 1) {
                    toCloudLinkage(item.getHome().id);
                } else {
                    T.showShort(mContext, "暂无权限");
                }
            });
        } else {
            // Non-admins get empty listeners rather than none, because a recycled view holder
            // could still carry click handlers set for an admin row.
            name_edit.setVisibility(View.GONE);
            type_edit.setVisibility(View.GONE);
            area_edit.setVisibility(View.GONE);
            address_edit.setVisibility(View.GONE);
            helper.getView(R.id.adapter_item_housename_llyt).setOnClickListener(v -> {
            });
            helper.getView(R.id.adapter_item_house_type_llyt).setOnClickListener(v -> {
            });
            helper.getView(R.id.adapter_item_housearea_llyt).setOnClickListener(v -> {
            });
            helper.getView(R.id.adapter_item_houseaddress_llyt).setOnClickListener(v -> {
            });
            helper.getView(R.id.adapter_item_cloud_linkage_llyt).setOnClickListener(v -> {
                //跳转云联动
                if (item.getRole() == 1) {
                    toCloudLinkage(item.getHome().id);
                } else {
                    T.showShort(mContext, "暂无权限");
                }
            });
        }

        // The gateway row only shows a notice dialog pointing to the gateway page under the device
        // list; it does not navigate.
        helper.getView(R.id.adapter_item_gateway_llyt).setOnClickListener(v -> {
            //show dialog
            DialogUtil.showDialog(mContext, "网关级联功能升级", "网关级联功能入口已调整，请到:【设备列表】-【网关】详情页面，使用全新功能。", "我知道了", null);
        });
        helper.getView(R.id.adapter_item_houseposition_more_tv).setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onHouseMoreItemClick(item, helper.getLayoutPosition());
            }
        });
        // Opens floor selection with the home id, role and a fixed entrance value of 5002.
        helper.getView(R.id.adapter_item_floor_llyt).setOnClickListener(v -> {
            Intent intent = new Intent(mContext, ChooseFloorActivity.class);
            intent.putExtra("homeid", item.getHome().id);
            intent.putExtra("role", item.getRole());
            intent.putExtra("entrance", 5002);
            mContext.startActivity(intent);
        });
        // Opens the member list with type 1 plus the home id and role.
        helper.getView(R.id.adapter_item_familymenber_llyt).setOnClickListener(v -> {
            Intent intent = new Intent(mContext, MenberListActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("homeid", item.getHome().id);
            intent.putExtra("role", item.getRole());
            mContext.startActivity(intent);
        });
    }

    /**
     * Implemented by the host screen; each callback receives the bound bean and its current layout
     * position.
     */
    public interface OnItemClickListener {
        void onHouseMoreItemClick(HouseBean item, int position);

        void onHouseNameItemClick(HouseBean item, int position);

        void onHouseTypeItemClick(HouseBean item, int position);

        void onHouseAreaitemClick(HouseBean item, int position);

        void onHouseAddressItemClick(HouseBean item, int position);

    }
}
