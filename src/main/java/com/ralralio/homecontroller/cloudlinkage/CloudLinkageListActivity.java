/*
 * Lists a home's cloud linkage groups, which are loaded from the cloud service into a list the
 * adapter shares, and lets the user add, open or delete entries. onCreate reads the home id,
 * builds the views and starts the first load. Adding or opening a group starts the group editor
 * with request code 200, and a 203 result from it triggers a delayed reload. Deleting asks for
 * confirmation, sends the delete request and reloads on success. loadingDialog and mHandler come
 * from the base activity.
 */
package com.ralralio.homecontroller.cloudlinkage;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.Nullable;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.cloudlinkage.adapter.CloudLinkageAdapter;
import com.ralralio.homecontroller.grouping.GroupDeviceActivity;
import com.ralralio.homecontroller.grouping.GroupManager;
import com.ralralio.homecontroller.retrofitinterface.PhnixService;
import com.ralralio.homecontroller.retrofitinterface.phnixbean.BaseAppHttpResult;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.PhnixYunNetworkUtil;

import java.util.ArrayList;

@NavigationActivity.ActivityParams(layout = R.layout.activity_cloudlinkagelist, mode = 3, title = R.string.cloudlinkagelistactivity_title_)
public class CloudLinkageListActivity extends NavigationActivity implements CloudLinkageAdapter.GroupListListener {
    private String homeId;
    private RecyclerView cloudlinkagelist_rv;
    private CloudLinkageAdapter cloudLinkageAdapter;
    private ArrayList<PhnixService.GroupBean> clouldLinkageBeans = new ArrayList<>();
    private View addData_tv;

    @Override
    public void delete(PhnixService.GroupBean item) {
        // Deletion runs only on confirm, and cancel does nothing. Passing isSingle as true makes
        // the delete reload the list afterwards.
        DialogUtil.showDialog(this, getString(R.string.dialog_title), getString(R.string.grouplistactivity_delete_link), getString(R.string.confirm), () -> toDelete(item, true), getString(R.string.cancel), () -> {
        });
    }

    public void initView() {
        addData_tv = findViewById(R.id.layout_empty_tip_tv);
        cloudlinkagelist_rv = findViewById(R.id.activity_cloudlinkagelist_data_rv);
        // The list is recreated before the adapter is constructed, so the adapter receives this
        // new instance.
        this.clouldLinkageBeans = new ArrayList<>();
        cloudlinkagelist_rv.setLayoutManager(new LinearLayoutManager(this));
        cloudLinkageAdapter = new CloudLinkageAdapter(clouldLinkageBeans, this);
        View emptyView = LayoutInflater.from(this).inflate(R.layout.activity_grouplist_emptyview, cloudlinkagelist_rv, false);
        cloudLinkageAdapter.setEmptyView(emptyView);
        cloudlinkagelist_rv.setAdapter(cloudLinkageAdapter);
        // The add tip opens the group editor for a cloud linkage in the current home. Request code
        // 200 is what onActivityResult checks for.
        addData_tv.setOnClickListener(v -> {
            Intent intent = new Intent(this, GroupDeviceActivity.class);
            intent.putExtra("curtype", GroupManager.TYPE_CLOUD_LINKAGE);
            intent.putExtra("homeid", homeId);
            startActivityForResult(intent, 200);
        });
    }

    @Override
    public void itemClick(PhnixService.GroupBean groupBean) {
        // Existing groups open in the editor with their own type and id. They use the same request
        // code as the add tip, so the reload on return covers both paths.
        Intent intent = new Intent(this, GroupDeviceActivity.class);
        intent.putExtra("curtype", groupBean.groupType);
        intent.putExtra("groupId", groupBean.groupId);
        intent.putExtra("homeid", homeId);
        startActivityForResult(intent, 200);
    }

    public void loadHousingLinkageData() {
        // The dialog is stored back into the shared field so that each of the three callbacks
        // below can dismiss it.
        loadingDialog = DialogUtil.showLoadingDialog(CloudLinkageListActivity.this, loadingDialog);
        final PhnixService.GetHomeClouldLinkageRequest getHomeClouldLinkageRequest = new PhnixService.GetHomeClouldLinkageRequest();
        getHomeClouldLinkageRequest.homeXlinkId = homeId;
        PhnixYunNetworkUtil.enqueue(PhnixYunNetworkUtil.getHttpRestService(PhnixService.class).getHomeClouldLinkageData(getHomeClouldLinkageRequest), new PhnixYunNetworkUtil.PhnixCallResponse<BaseAppHttpResult<PhnixService.HomeClouldLinkageBean>>() {
            @Override
            public void onSucceed(BaseAppHttpResult<PhnixService.HomeClouldLinkageBean> result) {
                if (loadingDialog != null) {
                    loadingDialog.dismissAllowingStateLoss();
                }
                // Only a non-null result updates the data. Failures just dismiss the dialog and
                // leave the current list on screen.
                if (result != null) {
                    // The group list is also handed to GroupManager's shared instance before the
                    // local list is refreshed.
                    GroupManager.getInstance().setAllGroupTypeListData(result.getData().groupDtoList);
                    // Clearing and refilling, instead of assigning a new list, keeps the instance
                    // the adapter was given in initView, and notifyDataSetChanged then redraws it.
                    clouldLinkageBeans.clear();
                    clouldLinkageBeans.addAll(result.getData().groupDtoList);
                    cloudLinkageAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onApiError() {
                if (loadingDialog != null) {
                    loadingDialog.dismissAllowingStateLoss();
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                if (loadingDialog != null) {
                    loadingDialog.dismissAllowingStateLoss();
                }
            }
        }, null, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a 203 result from an editor started with request 200 reloads the list. The loading
        // dialog shows during the 1000 ms delay on the base activity's handler, and without a
        // handler no reload is scheduled.
        if (requestCode == 200 && resultCode == 203) {
            loadingDialog = DialogUtil.showLoadingDialog(this, loadingDialog);
            if (mHandler != null) mHandler.postDelayed(this::loadHousingLinkageData, 1000);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The home id has to be read before initView, whose add listener forwards it, and before
        // the first load puts it in the request.
        homeId = getIntent().getStringExtra("homeId");
        initView();
        loadHousingLinkageData();
    }

    public void toDelete(PhnixService.GroupBean item, boolean isSingle) {
        // The request identifies the group by id and sets delete to true. The shared loadingDialog
        // is passed to enqueue, and both failure callbacks do nothing.
        final PhnixService.DeleteHomeClouldLinkageRequest deleteHomeClouldLinkageRequest = new PhnixService.DeleteHomeClouldLinkageRequest();
        deleteHomeClouldLinkageRequest.groupId = item.groupId;
        deleteHomeClouldLinkageRequest.delete = true;
        PhnixYunNetworkUtil.enqueue(PhnixYunNetworkUtil.getHttpRestService(PhnixService.class).deleteHomeClouldLinkageGroup(deleteHomeClouldLinkageRequest), new PhnixYunNetworkUtil.PhnixCallResponse<BaseAppHttpResult<PhnixService.DeleteHomeClouldLinkageBean>>() {
            @Override
            public void onSucceed(BaseAppHttpResult<PhnixService.DeleteHomeClouldLinkageBean> bean) {
                // When isSingle is false, the list is not refreshed after the delete.
                if (isSingle) {
                    loadHousingLinkageData();
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {

            }

            @Override
            public void onApiError() {

            }
        }, loadingDialog);
    }

}
