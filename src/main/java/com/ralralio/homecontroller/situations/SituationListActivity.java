/*
 * Shows the current home's scenes in a two-section list and carries out delete, execute and
 * enable/disable actions that the adapter reports back. onCreate wires the list and its empty
 * view, then starts three independent requests: the home scene list, a scan for legacy timers and
 * a scan for legacy account-level scenes. Each legacy scan asks the user before deleting anything.
 * Every callback that changes situatuinList then notifies situationListAdapter, which holds the
 * same list instance, and the loaded list is also handed to SituationManager. Before each item
 * action, the shared loadingDialog field is replaced and any previous dialog is dismissed.
 */
package com.ralralio.homecontroller.situations;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.aldevia.restful.XLinkRestfulError;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.manager.UserManager;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.situations.adapter.SituationListAdapter;
import com.ralralio.homecontroller.situations.bean.SituationBean;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;
import com.ralralio.homecontroller.view.SwitchButton;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@NavigationActivity.ActivityParams(layout = R.layout.activity_situationlist,title = R.string.situation_list,mode = 1)
public class SituationListActivity extends NavigationActivity implements SituationListAdapter.ItemClickListener{
    private  RecyclerView content_rv;
    private View add_llyt;
    /**
     * Shared by reference with the adapter and SituationManager, so every add, remove or clear
     * must be followed by an adapter notify call, or the view falls out of step with the data.
     */
    public ArrayList<SituationBean> situatuinList;
    private boolean isShowAll = false;
    public SituationListAdapter situationListAdapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isShowAll = getIntent().getBooleanExtra("all",false);
        content_rv = findViewById(R.id.activity_situation_content_rv);
        add_llyt = findViewById(R.id.activity_situation_add_llyt);
        // Created before the adapter so the adapter is constructed around this exact instance
        // rather than a copy that later edits would miss.
        situatuinList = new ArrayList<>();
        // Resets the creation state held in the SituationManager singleton before opening the
        // editor, so a new scene starts with no chosen scene, devices, current id, current bean or
        // type left over from an earlier edit.
        add_llyt.setOnClickListener((v) -> {
            SituationManager.getInstance().clearChooseDataMap();
            SituationManager.getInstance().setChooseSenceId("");
            SituationManager.getInstance().clearChooseDeviceList();
            SituationManager.getInstance().setCurrentID("");
            SituationManager.getInstance().setCurrentSceneBean(null);
            SituationManager.getInstance().setCurrentType(0);
            startActivity(new Intent(this,CreatSituationActivity.class));

        });
        add_llyt.setVisibility(View.VISIBLE);
        situationListAdapter = new SituationListAdapter(situatuinList,0,this);
        content_rv.setAdapter(situationListAdapter);
        content_rv.setLayoutManager(new LinearLayoutManager(this));
        // Inflated with the RecyclerView as parent but not attached, so it gets RecyclerView
        // layout params while the adapter decides when to show it.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_situation_emptyview, content_rv, false);
        TextView tips = view.findViewById(R.id.layout_empty_tip_tv);
        ImageView icon = view.findViewById(R.id.layout_empty_icon_iv);
        tips.setText(R.string.situation_list_empty_data);
        icon.setImageResource(R.mipmap.icon_situation_list_empty);
        situationListAdapter.setEmptyView(view);
        // These three requests are not chained, so their responses may arrive in any order, and
        // the legacy dialogs can appear over a list that is still loading.
        setData();

        initOldData();
        getOldSituation();
    }
    /**
     * Looks for scenes stored outside the home (the account-level list) and, if any exist, lets
     * the user either delete them all or leave the screen.
     */
    private void getOldSituation() {
        XLinkService.SecenListRequest request = new XLinkService.SecenListRequest();
        // Only the first 500 scenes are fetched, so any beyond that are neither shown in the
        // dialog check nor deleted.
        request.limit = 500;
        request.offset = 0;;
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class).getSecenTriggerList(request), new XLinkNetworkUtil.XLinkCallResponse<XLinkService.SecenListResponse>(){
            @Override
            public void onSucceed(XLinkService.SecenListResponse sceneBean) {
                ArrayList<XLinkService.SceneBean> sceneBeans = sceneBean.list;
                if(sceneBeans!=null&&sceneBeans.size()>0){
                    // The delete option sends one delete request per scene; the quit option
                    // finishes this activity and leaves the scenes in place.
                    DialogUtil.showDialog(SituationListActivity.this, getString(R.string.dialog_title), "启用新版场景后，原有场景数据将会永久删除！", SituationListActivity.this.getString(R.string.delete), () -> {
                        for (XLinkService.SceneBean sceneBeen : sceneBeans) {
                            deleteOldSition(sceneBeen.id);
                        }

                    }, SituationListActivity.this.getString(R.string.force_upgrade_quit), () -> {
                        finish();
                    });
                }
            }

            @Override
            public void onFail(int code, String errorMsg) {
            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {

            }
        }, null,true);

    }
    /**
     * Treats a timer as legacy when its description yields no device id, and offers to delete all
     * such timers after one confirmation.
     */
    private void initOldData(){
         XLinkService.TimerTasksRequest request = new XLinkService.TimerTasksRequest();
         request.limit = 50;
         request.offset = 0;
         XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class).getTimerTasks(request), new XLinkNetworkUtil.XLinkCallResponse<XLinkService.TimerTasksResponse>(){
            @Override
            public void onSucceed(XLinkService.TimerTasksResponse timerTasksResponse) {
                ArrayList<XLinkService.TimerResponse> timerBeanArrayList = timerTasksResponse.list;
                if(timerBeanArrayList!=null&&timerBeanArrayList.size()>0){
                    ArrayList<String>oldid = new ArrayList<>();
                    for (XLinkService.TimerResponse it : timerBeanArrayList) {
                        String desc = it.desc;
                        // deviceId stays 0 when desc is empty, is not valid JSON or lacks the key
                        // (optInt defaults to 0). For example, desc {"deviceId":12} keeps the
                        // timer, while an empty desc marks it for deletion.
                        int deviceId = 0;
                        if(!TextUtils.isEmpty(desc)){
                            try {
                                JSONObject jsonObject =  new JSONObject(desc);
                                deviceId = jsonObject.optInt("deviceId");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        if(deviceId==0){
                            oldid.add(it.id);
                        }
                    }
                    //去删除老的定时器
                    if(oldid.size()>0){
                        // Only a confirm action is supplied, so dismissing the dialog any other
                        // way deletes nothing.
                        DialogUtil.showDialog(SituationListActivity.this, getString(R.string.dialog_title), "发现账户下存在原有的场景数据，使用新场景后，原有数据将会被清空，以及失效", SituationListActivity.this.getString(R.string.confirm), () -> {
                            for (String s : oldid) {
                                deleteOld(s);
                            }
                        });
                    }
                }
            }

            @Override
            public void onFail(int code, String errorMsg) {}

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {}
        }, null,false);



    }
    /**
     * Loads the home's scenes and splits them into a shortcut section (type "2") and an
     * intelligent-control section, each headed by its first item.
     */
    private void setData(){
        XLinkService.SecenListRequest body = new XLinkService.SecenListRequest();
        body.limit = 500;
        body.offset = 0;;
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class).getHomeSecenTriggerList(FamilyManager.getInstance().getCurrentHomeID(),body), new XLinkNetworkUtil.XLinkCallResponse<XLinkService.SecenListResponse>(){

            @Override
            public void onSucceed(XLinkService.SecenListResponse sceneBeans) {
                // Clearing first is required, because the shortcut branch uses an empty list to
                // decide which item becomes the section header.
                situatuinList.clear();
                ArrayList<XLinkService.SceneBean> scene = sceneBeans.list;
                ArrayList<SituationBean>controlList = new ArrayList<>();
                for (XLinkService.SceneBean scene1 : scene) {
                    // Example: types [1, 2, 2] produce a shortcut header carrying the second
                    // scene, followed by the third scene. The first scene becomes the control
                    // header, so the final order is [scene2 header, scene3, scene1 header].
                    if(scene1.type.equals("2")){
                        SituationBean situationBean;
                        // Header rows are built with the title constructor and then given their
                        // scene through t, while later rows get the scene directly and only the
                        // section title in header.
                        if (situatuinList.size()==0){
                            situationBean = new SituationBean(true,getString(R.string.situation_shortcut));
                            situationBean.t = scene1;
                        }else {
                            situationBean = new SituationBean(scene1);
                            situationBean.header = getString(R.string.situation_shortcut);
                        }
                        situatuinList.add(situationBean);
                    }else {
                        SituationBean situationBean;
                        if (controlList.size()==0){
                            situationBean = new SituationBean(true,getString(R.string.situation_intelligent_control));
                            situationBean.t = scene1;
                        }else {
                            situationBean = new SituationBean(scene1);
                            situationBean.header = getString(R.string.situation_intelligent_control);
                        }
                        controlList.add(situationBean);
                    }
                }
                // Shortcut rows always come before control rows, whatever order the server
                // returned them in.
                situatuinList.addAll(controlList);
                situationListAdapter.notifyDataSetChanged();
                SituationManager.getInstance().setSceneBeanList(situatuinList);
            }

            @Override
            public void onFail(int code, String errorMsg) {
            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
            }
        }, loadingDialog,true);
    }
    /**
     * Deletes one legacy timer by id; success and failure are both ignored and the shown list is
     * not reloaded.
     */
    public void deleteOld(String oldId) {
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class).deleteTimer(oldId), new XLinkNetworkUtil.XLinkCallResponse<String>(){
            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {}

            @Override
            public void onFail(int code, String errorMsg) {}

            @Override
            public void onSucceed(String sceneBeen) {
            }
        }, loadingDialog,true);
    }
    /**
     * Deletes one legacy account-level scene by id, with empty callbacks just like deleteOld.
     */
    public void deleteOldSition(String oldId) {
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class).deleteSecen(oldId), new XLinkNetworkUtil.XLinkCallResponse<String>(){
            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {}

            @Override
            public void onFail(int code, String errorMsg) {}

            @Override
            public void onSucceed(String sceneBeen) {
            }
        }, null);
    }
    @Override
    public void itemDelete(int index,SituationBean item) {
        if(loadingDialog != null)
            loadingDialog.dismissAllowingStateLoss();
        loadingDialog = DialogUtil.showLoadingDialog(this);
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class).deleteHomeSecen(FamilyManager.getInstance().getCurrentHomeID(),item.t.id), new XLinkNetworkUtil.XLinkCallResponse<String>(){
            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {}

            @Override
            public void onFail(int code, String errorMsg) {}

            @Override
            public void onSucceed(String sceneBeen) {
                // Example: in [A(header), B, C], deleting index 0 first marks B as header and
                // refreshes position 1, then removes A at position 0, so the section keeps a
                // titled first row.
                if(item.isHeader){
                    if(situatuinList.size()> index){
                        if(index+1 < situatuinList.size()){
                            situatuinList.get(index+1).isHeader = true;
                            situationListAdapter.notifyItemChanged(index+1);
                        }
                    }
                }
                // Removal is by object, so it drops the clicked item even if the header flag was
                // just moved to its neighbour.
                situatuinList.remove(item);
                situationListAdapter.notifyItemRemoved(index);
            }
        }, loadingDialog);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        situatuinList.clear();
        situationListAdapter.notifyDataSetChanged();
        setData();
    }

    @Override
    public void triggerExecute(SituationBean itemData) {
        if(loadingDialog != null)
            loadingDialog.dismissAllowingStateLoss();
        loadingDialog = DialogUtil.showLoadingDialog(this);
        XLinkService.ExecuteSecenRequest body = new XLinkService.ExecuteSecenRequest();
        body.scene_id = itemData.t.id;
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class).executeHomeSecenTrigger(FamilyManager.getInstance().getCurrentHomeID(),body), new XLinkNetworkUtil.XLinkCallResponse<String>(){
            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {}

            @Override
            public void onFail(int code, String errorMsg) {}

            @Override
            public void onSucceed(String result) {
                showToast(getString(R.string.situation_execute_already));
            }
        }, loadingDialog);
    }

    @Override
    public void triggerPeriod(int triggerId, SituationBean itemData, SwitchButton button) {
        if(loadingDialog != null)
            loadingDialog.dismissAllowingStateLoss();
        loadingDialog = DialogUtil.showLoadingDialog(this);
        XLinkService.SceneBean sceneBean  =  itemData.t;
        // This changes the bean held by the list item directly, so the list keeps the new status
        // even before the server answers.
        sceneBean.status =button.isChecked()?1:0;
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class).modifyHomeSecenTrigger(FamilyManager.getInstance().getCurrentHomeID(),itemData.t.id,UserManager.getInstance().getUser_id(),2,sceneBean), new XLinkNetworkUtil.XLinkCallResponse<XLinkService.SceneBean>(){
            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                // Flipping the switch back and recomputing status keeps the switch and the in-list
                // bean in agreement after a failed request.
                button.setChecked(!button.isChecked());
                sceneBean.status =button.isChecked()?1:0;
            }

            @Override
            public void onFail(int code, String errorMsg) {
                button.setChecked(!button.isChecked());
                sceneBean.status =button.isChecked()?1:0;
                // A failure code of 0 gets its own fixed message; any other code shows the
                // server's error text.
                if (code == 0){
                    showToast("该场景仅执行一次！");
                }else {
                    showToast(errorMsg);
                }
            }

            @Override
            public void onSucceed(XLinkService.SceneBean sceneBean) {
                showToast(getString(R.string.situation_execute_already));
            }
        }, loadingDialog,false);
    }
}
