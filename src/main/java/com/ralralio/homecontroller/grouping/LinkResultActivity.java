/*
 * Builds the expected device links for one group and checks each against the links the gateway
 * reports, showing the result as an expandable list. onCreate first fills linkResultBeans from the
 * group's device list; each row keeps an expected-key map, and every flag in it starts false. It
 * then requests the gateway's associations by MAC. On success, every reported association is
 * indexed in realDataMap by the same key shape. Each expected key gets a sub item flagged by
 * whether that key is present. The adapter holds the same list instance, so it only needs a
 * refresh after the rows and sub items change.
 */
package com.ralralio.homecontroller.grouping;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.aldevia.restful.XLinkRestfulError;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.grouping.adapter.LinkResultItemAdapter;
import com.ralralio.homecontroller.grouping.bean.LinkResultBean;
import com.ralralio.homecontroller.grouping.bean.LinkResultSubBean;
import com.ralralio.homecontroller.retrofitinterface.PhnixService;
import com.ralralio.homecontroller.retrofitinterface.phnixbean.BaseAppHttpResult;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.PhnixYunNetworkUtil;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@NavigationActivity.ActivityParams(layout = R.layout.activity_linkresult, mode = 1, title = R.string.groupdetailactivity_results_details_title)
public class LinkResultActivity extends NavigationActivity {

    private RecyclerView data_rv;
    /**
     * Reported associations keyed "masterDev-slaveDev-endPoint"; a later association with the same
     * key replaces an earlier one.
     */
    private HashMap<String, PhnixService.AssociationBean> realDataMap;
    /**
     * Passed to the adapter by reference, so rows added here appear after a notify without being
     * handed over again.
     */
    private ArrayList<LinkResultBean> linkResultBeans;
    public LinkResultItemAdapter linkResultItemAdapter;

    public PhnixService.GroupBean groupBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "groupId" or "curtype" extra reads as 0, and GroupManager is then asked for
        // that group.
        String gwMac         = getIntent().getStringExtra("mac");
        int    groupId       = getIntent().getIntExtra("groupId", 0);
        int    curtype = getIntent().getIntExtra("curtype", 0);
        linkResultBeans = new ArrayList<>();
        data_rv = (RecyclerView) findViewById(R.id.activity_linkresult_detaildata_rv);
        data_rv.setLayoutManager(new LinearLayoutManager(this));
        linkResultItemAdapter = new LinkResultItemAdapter(linkResultBeans);
        data_rv.setAdapter(linkResultItemAdapter);
        // When this is null or has no device list, no rows are built, but the gateway request
        // below still runs and its success handler has nothing to mark.
        groupBean = GroupManager.getInstance().getGroupBean(curtype, groupId);
        // Tapping the title only redraws the list from the current data; it fetches nothing.
        findViewById(R.id.navigation_title).setOnClickListener(v -> {
            linkResultItemAdapter.notifyDataSetChanged();
        });
        realDataMap = new HashMap<>();

        if (groupBean != null && groupBean.deviceList != null) {

            // For light groups every device is linked to every other. With devices A, B and C
            // there are three rows, and A's row holds "A-B-<B multiType>" and "A-C-<C multiType>".
            if (curtype == GroupManager.TYPE_LIGHT_DEVICE) {
                for (int i = 0; i < groupBean.deviceList.size(); i++) {
                    LinkResultBean itemBean = new LinkResultBean();
                    PhnixService.GDeviceBean gDeviceBean = groupBean.deviceList.get(i);
                    itemBean.setgDeviceBean(gDeviceBean);
                    linkResultBeans.add(itemBean);
                    HashMap<String, PhnixService.GDeviceBean> map = itemBean.getAllDataMap();
                    HashMap<String, Boolean> map2 = itemBean.getResultDataMap();
                    for (int j = 0; j < groupBean.deviceList.size(); j++) {
                        if (i != j) {
                            PhnixService.GDeviceBean gDeviceBean2 = groupBean.deviceList.get(j);
                            // The row device's MAC comes first, so it is matched against
                            // masterDev, the other device's MAC against slaveDev and its multiType
                            // against endPoint. Two partners with the same MAC and multiType
                            // collapse into one key.
                            map.put(gDeviceBean.devMac + "-" + gDeviceBean2.devMac + "-" + gDeviceBean2.multiType, gDeviceBean2);
                            map2.put(gDeviceBean.devMac + "-" + gDeviceBean2.devMac + "-" + gDeviceBean2.multiType, false);
                        }
                    }
                }
            } else {
                // only slave devices get an entry, linked against the master devices
                for (int i = 0; i < groupBean.deviceList.size(); i++) {
                    PhnixService.GDeviceBean gDeviceBean = groupBean.deviceList.get(i);
                    if (gDeviceBean.slave == 1) {
                        LinkResultBean itemBean = new LinkResultBean();
                        itemBean.setgDeviceBean(gDeviceBean);
                        linkResultBeans.add(itemBean);
                        HashMap<String, PhnixService.GDeviceBean> map = itemBean.getAllDataMap();
                        HashMap<String, Boolean> map2 = itemBean.getResultDataMap();
                        for (int j = 0; j < groupBean.deviceList.size(); j++) {
                            if (i != j) {
                                PhnixService.GDeviceBean gDeviceBean2 = groupBean.deviceList.get(j);
                                // Only slave-0 devices become partners. With master M and slaves
                                // S1 and S2, there are two rows, each holding one key of the form
                                // "S-M-<M multiType>".
                                if (gDeviceBean2.slave == 0) {
                                    map.put(gDeviceBean.devMac + "-" + gDeviceBean2.devMac + "-" + gDeviceBean2.multiType, gDeviceBean2);
                                    map2.put(gDeviceBean.devMac + "-" + gDeviceBean2.devMac + "-" + gDeviceBean2.multiType, false);
                                }
                            }
                        }
                    }
                }
            }
        }
        // The dialog is handed to enqueue together with the call and its callback.
        loadingDialog = DialogUtil.showLoadingDialog(this);
        PhnixService.GateWayAssociationRequest request = new PhnixService.GateWayAssociationRequest();
        request.gwMac = gwMac;
        XLinkNetworkUtil.enqueue(
                PhnixYunNetworkUtil.getHttpRestService(PhnixService.class)
                        .getGateWayAssociation(request),
                new XLinkNetworkUtil.XLinkCallResponse<BaseAppHttpResult<PhnixService.AssociationRespond>>() {
                    @Override
                    public void onSucceed(BaseAppHttpResult<PhnixService.AssociationRespond> result) {
                        // A null result, data or association list leaves realDataMap empty, so
                        // every expected key below is marked false.
                        if (result != null && result.getData() != null && result.getData().associationRealGroupList != null) {
                            for (PhnixService.AssociationBean associationGroupBean : result.getData().associationRealGroupList) {
                                realDataMap.put(associationGroupBean.masterDev + "-" + associationGroupBean.slaveDev + "-" + associationGroupBean.endPoint, associationGroupBean);
                            }
                        }
                        // Sub items are appended on each success, so a second successful call
                        // would add duplicate sub items to every row.
                        for (LinkResultBean itemBean : linkResultBeans) {
                            HashMap<String, PhnixService.GDeviceBean> map = itemBean.getAllDataMap();
                            HashMap<String, Boolean> map2 = itemBean.getResultDataMap();
                            // Each expected key yields one sub item that carries the partner
                            // device and whether the gateway reported that exact key.
                            for (Map.Entry<String, PhnixService.GDeviceBean> entry : map.entrySet()) {
                                String key = entry.getKey();
                                LinkResultSubBean itemSub = new LinkResultSubBean();
                                itemSub.setgDeviceBean(entry.getValue());
                                PhnixService.AssociationBean associationBean = realDataMap.get(key);
                                if (associationBean == null) {
                                    map2.put(key, false);
                                    itemSub.setRealExist(false);
                                } else {
                                    map2.put(key, true);
                                    itemSub.setRealExist(true);
                                }
                                itemBean.addSubItem(itemSub);
                            }
                        }
                        // Rows are expanded so that every sub item is visible without a tap.
                        linkResultItemAdapter.expandAll();
                        linkResultItemAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(int errorCode, String error) {

                    }

                    @Override
                    public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {

                    }
                }, loadingDialog, true);

    }
}
