/*
 * Shows the members of the user's current home in a three-column grid and handles removing a
 * member, leaving the home and opening the admin hand-off screen. On creation it requests the
 * user's home list, stores it in FamilyManager and picks the home whose ID equals the current home
 * ID. That match fills currentHome, userList and currentUser, which the click handlers read; each
 * handler returns early or is skipped until those are set. Deleting calls the server, then either
 * trims userList in place or clears the current home and closes the screen. Pending invitations in
 * homeInviteList drive a red dot here and a shared flag in Configs, and other screens are told of
 * changes through EventBus events.
 */
package com.ralralio.homecontroller.familymenber;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.aldevia.restful.XLinkRestful;
import cn.aldevia.restful.XLinkRestfulEnum;
import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.restful.api.app.HomeApi;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.model.XDevice;

import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.baseeventbus.BaseEventBusBean;
import com.ralralio.homecontroller.familymenber.adapter.FamilyAcceptAdapter;
import com.ralralio.homecontroller.familymenber.adapter.FamilyShareItemAdapter;
import com.ralralio.homecontroller.familymenber.adapter.PersionItemAdapter;
import com.ralralio.homecontroller.housemanage.AddFaimlyPersionActivity;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.manager.UserManager;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.utils.SharedPreferencesUtil;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 智能家居成员、邀请界面
 */
@NavigationActivity.ActivityParams(
        layout = R.layout.activity_familymenber,
        mode = 0,
        title = R.string.familymenber_accept
)
@Deprecated
public class FamilyMenberActivity extends NavigationActivity implements FamilyAcceptAdapter.OnRefreshDeviceListLinstener {

    private ImageView back_iv;
    private RadioGroup title_radiogroup;
    private RadioButton share_rbtn;//(为你,成员共享设备)
    private RadioButton accept_rbtn;//(为你,你接受的邀请)
    private ImageView reddot_iv;


    private LinearLayout familymenber_llyt;
    private TextView familyHouseName_tv;//家庭名称
    private RecyclerView familymenber_rv;//家庭成员

    private LinearLayout familyaccept_llyt;
    private RecyclerView familyaccept_rv;//邀请列表

    private TextView transfer_btn;//成员转让 or 退出家庭


    /**
     * Backing list for persionItemAdapter; the adapter is built on this same list object, so it is
     * refilled with clear and addAll rather than reassigned.
     */
    public List<XLinkService.User> userList = new ArrayList<>();
    /**
     * Holds only invitations whose status is PENDING when they were added; familyRedDot scans it
     * to decide whether the red dot shows.
     */
    private List<HomeApi.InviteeListResponse.Invitee> homeInviteList;//邀请列表
    /**
     * Null until the home-list response contains a home whose ID matches FamilyManager's current
     * home ID; the add, leave and delete paths read its id.
     */
    public XLinkService.HomesResponse.Home currentHome;//当前家庭
    /**
     * The entry of userList whose userId equals the logged-in user's ID, or null if no entry
     * matches; the long-press delete check reads its role.
     */
    public XLinkService.User currentUser;
    /**
     * Read from shared preferences in onCreate, handed to the member adapter, and written back in
     * onDestroy.
     */
    public HashMap<String, String> namesList;

    private PersionItemAdapter persionItemAdapter;
    private FamilyShareItemAdapter familyShareItemAdapter;

    /**
     * Used only to delay the refresh in refreshDeviceList by two seconds.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views are looked up before initListener runs, because the listeners are attached to
        // these fields.
        initView();//找控件
        initListener();//设置监听
        homeInviteList = new ArrayList<>();
        // Starts the asynchronous home-list request; its success callback fills userList and
        // notifies the adapter created below.
        setXLinkFamilyData();

        //成员列表数据
        namesList = SharedPreferencesUtil.getInstance(FamilyMenberActivity.this).getNames();
        persionItemAdapter = new PersionItemAdapter(userList, namesList);
        familymenber_rv.setAdapter(persionItemAdapter);
        familymenber_rv.setLayoutManager(new GridLayoutManager(this, 3));

        //添加成员
        View vFoot = LayoutInflater.from(this).inflate(R.layout.adapter_item_family_addpersion_foot, familymenber_rv, false);
        // currentHome is assigned only when the home-list response matches the current home ID.
        // Until that has happened, this click does nothing.
        vFoot.setOnClickListener(v -> {
            if (currentHome == null) {
                return;
            }
            Intent intent = new Intent(this, AddFaimlyPersionActivity.class);
            intent.putExtra("HOME_ID", currentHome.id);
            startActivityForResult(intent, 100);
        });

        // Role 1 gets the add-member footer; any other role keeps no footer and the bottom button
        // is relabelled as quit. The transfer button's click handler branches on the same role
        // check.
        if (FamilyManager.getInstance().getCurrentHomeRole() == 1) {//管理员 添加按钮
            persionItemAdapter.addFooterView(vFoot);
        } else {
            transfer_btn.setText(R.string.familymenber_quit_home);
        }
        //长按删除成员
        persionItemAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            // Only a SUPER_ADMIN may delete by long press. Deleting another member asks for
            // confirmation, while long-pressing one's own entry only shows a message, so the admin
            // cannot remove themselves this way.
            if (currentUser !=null && currentUser.role.equals(XLinkRestfulEnum.HomeUserType.SUPER_ADMIN)) { //管理人员
                if (userList==null||userList.get(position)==null){//为空判断
                    return false;
                }
                // User IDs are ints, so this compares values directly.
                if (userList.get(position).userId!= currentUser.userId){//对方ID 和自己ID不同
                    DialogUtil.showDialog(FamilyMenberActivity.this, getString(R.string.dialog_title), getString(R.string.familymenber_whether_delete), getString(R.string.confirm), () -> {
                        deledtHomeMenber(userList.get(position).userId,false);
                    }, getString(R.string.cancel), () -> {
                    });
                }else {
                    DialogUtil.showDialog(FamilyMenberActivity.this, getString(R.string.dialog_title), getString(R.string.familymenber_admin_can_not_leave));
                }
            }
            // Every path returns false, so the long press is never reported as consumed.
            return false;
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Persists the names map, which the member adapter was given, when the screen is
        // destroyed.
        SharedPreferencesUtil.getInstance(FamilyMenberActivity.this).putNames(namesList);
    }

    private void initView() {
        back_iv = findViewById(R.id.activity_familymenber_back_img);
        title_radiogroup = findViewById(R.id.activity_familymenber_radiogroup);
        share_rbtn = findViewById(R.id.activity_familymenber_share_rbtn);
        accept_rbtn = findViewById(R.id.activity_familymenber_accept_rbtn);
        reddot_iv = findViewById(R.id.activity_familymenber_reddot_iv);

        familymenber_llyt = findViewById(R.id.activity_familymenber_llyt);
        familyHouseName_tv = findViewById(R.id.adapter_item_familymenber_title_tv);
        familymenber_rv = findViewById(R.id.activity_familymenber_rv);

        familyaccept_llyt = findViewById(R.id.activity_familyaccept_llyt);
        familyaccept_rv = findViewById(R.id.activity_familyaccept_rv);

        transfer_btn = findViewById(R.id.activity_familymenber_tranfter_btn);
    }

    private void initListener() {
        back_iv.setOnClickListener(v -> {
            finish();
        });
        transfer_btn.setOnClickListener(v -> {
            // Admins open the transfer screen; other members leave the home after confirming,
            // passing true so deletion treats the removed user as this account.
            if (FamilyManager.getInstance().getCurrentHomeRole() == 1) {//管理员转让
                startActivity(new Intent(this, TransferActivity.class));
            } else {//成员 退出
                if (currentHome == null || currentUser == null) {
                    return;
                }
                DialogUtil.showDialog(FamilyMenberActivity.this, getString(R.string.dialog_title), getString(R.string.familymenber_whether_quit) + currentHome.name + "？", getString(R.string.confirm), () -> {
                    deledtHomeMenber(currentUser.userId, true);
                }, getString(R.string.cancel), () -> {
                });
            }
        });
    }


    /**
     * 获取家庭列表，显示当前家庭的成员
     */
    private void setXLinkFamilyData() {
        loadingDialog = DialogUtil.showLoadingDialog(this, false, null);
        HashMap<String, String> map = new HashMap<>();
        // The user ID is turned into a string by prefixing an empty string, because the query map
        // only holds strings.
        map.put("user_id", "" + UserManager.getInstance().getUser_id());
        map.put("field", "room,zone");
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class).getHomes(map), new XLinkNetworkUtil.XLinkCallResponse<XLinkService.HomesResponse>() {
            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
            }

            @Override
            public void onFail(int retCode, String msg) {
            }

            @Override
            public void onSucceed(XLinkService.HomesResponse result) {
                if (result == null) {
                    return;
                }
                if (result.list == null) {
                    return;
                }
                // The home list is stored in FamilyManager before the isUIAlive check, so the
                // manager is updated even if the screen is already gone.
                FamilyManager.getInstance().setHomesResponse(result);
                if (!isUIAlive) {
                    return;
                }
                for (XLinkService.HomesResponse.Home home : result.list) {
                    //获取到当前家庭
                    new StringBuilder().append("onSucceed: ").append(home.name);
                    // The first home whose ID matches wins and the method returns after it; if
                    // none match, currentHome and the member list stay unchanged.
                    if (home.id.equals(FamilyManager.getInstance().getCurrentHomeID())) {
                        familyHouseName_tv.setText(home.name);
                        currentHome = home;
                        userList.clear();
                        // Replaces the list contents with this home's users, keeping the adapter's
                        // list reference.
                        userList.addAll(home.userList);
                        new StringBuilder().append("onSucceed: ").append(home.name);
                        // Finds the logged-in user among the members; if absent, currentUser stays
                        // as it was, which is null on first load.
                        for (XLinkService.User user : userList){
                            if (user.userId ==  UserManager.getInstance().getUser_id()){
                                currentUser = user;
                                break;
                            }
                        }
                        persionItemAdapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        }, loadingDialog, true);
    }

    /**
     * 刷新设备列表
     */
    @Override
    public void refreshDeviceList(boolean notify) {
        // The red dot is recomputed at once; the network refresh only happens when notify is true.
        familyRedDot();
        if (notify) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After 2000 ms the device list for currentHome is refreshed; only a failure
                    // shows a toast.
                    DeviceManager.getInstance().refreshDeviceList(currentHome.id, new XLinkTaskListener<List<XDevice>>() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onComplete(List<XDevice> result) {
                        }

                        @Override
                        public void onError(@NotNull XLinkCoreException e) {
                            showToast(getString(R.string.familymenber_refresh_fail));
                        }
                    });
                    // Starts right after the device refresh is started, without waiting for it to
                    // complete.
                    getNewHomeList();
                }
            }, 2 * 1000);
        }
    }

    /**
     * 删除家庭中成员
     */
    private void deledtHomeMenber(int userId,  boolean isAdmin) {//isAdmin 为 true 时当前账号退出家庭并回到首页
        loadingDialog = DialogUtil.showLoadingDialog(this, false, null);
        XLinkNetworkUtil.enqueue(XLinkRestful.getApplicationApi().deleteHomeUser(currentHome.id, userId), new XLinkNetworkUtil.XLinkCallResponse<String>() {
            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {

            }

            @Override
            public void onFail(int retCode, String msg) {

            }

            @Override
            public void onSucceed(String result) {
                if (isAdmin){// 成员离开
                    //退出当前家庭 返回首页
                    FamilyManager.getInstance().setCurrentHomeID("");
                    FamilyManager.getInstance().setcurrentHomeName("");
                    BaseEventBusBean baseEventBusBean = new BaseEventBusBean<>(500);
                    EventBus.getDefault().post(baseEventBusBean);
                    finish();
                }else {//删除对应成员
                    // Removes the first member with the deleted ID from the local list instead of
                    // reloading the home list; if none is found, the list is unchanged but the
                    // adapter is still notified.
                    XLinkService.User deleUser = null;
                    for (XLinkService.User user : userList){
                        if (user.userId==userId){
                            deleUser =user;
                            break;
                        }
                    }
                    if (deleUser!=null){
                        userList.remove(deleUser);
                    }
                    persionItemAdapter.notifyDataSetChanged();
                }
            }
        }, loadingDialog, true);
    }

    /***
     * 刷新 获取家庭列表
     */
    private void getNewHomeList() {
        loadingDialog = DialogUtil.showLoadingDialog(this, false, null);
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", "" + UserManager.getInstance().getUser_id());
        map.put("field", "room,zone");
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class).getHomes(map), new XLinkNetworkUtil.XLinkCallResponse<XLinkService.HomesResponse>() {
            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {

            }

            @Override
            public void onFail(int retCode, String msg) {

            }

            @Override
            public void onSucceed(XLinkService.HomesResponse result) {
                if (result != null) {

                    List<XLinkService.HomesResponse.Home> homes = result.list;
                    // Only a non-empty home list replaces the one in FamilyManager, so an empty
                    // response keeps the previous homes; event code 1041 is posted only in that
                    // case.
                    if (homes != null && homes.size() > 0) {
                        FamilyManager.getInstance().setHomesResponse(result);
                        BaseEventBusBean baseEventBusBean1 = new BaseEventBusBean<>(1041);
                        EventBus.getDefault().post(baseEventBusBean1);
                    }
                }
            }
        }, loadingDialog, true);
    }

    private void exitHome() {
    }


    /**
     * 获取邀请列表
     */
    private void setXLinkFamilyAcceptData() {
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil
                .getHttpRestService(XLinkService.class).getHomeInviteeList(UserManager.getInstance().getUser_id()), new XLinkNetworkUtil.XLinkCallResponse<HomeApi.InviteeListResponse>() {
            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                LogUtils.e(TAG, "onApiError: " + error.msg);
            }

            @Override
            public void onFail(int retCode, String msg) {
                LogUtils.e(TAG, "onFail: " + msg);
            }

            @Override
            public void onSucceed(HomeApi.InviteeListResponse result) {
                // The screen-alive check comes first, so a late response never touches views of a
                // closed screen.
                if (!isUIAlive) return;
                if (result == null) {
                    return;
                }
                if (result.list == null) {
                    return;
                }
                // Pending invitations are appended to homeInviteList; the list is not cleared
                // first.
                if (result.list.size() > 0) {
                    for (HomeApi.InviteeListResponse.Invitee i : result.list) {
                        // Only PENDING invitations are kept, and any one of them makes the red dot
                        // visible.
                        if (i.status.equals(XLinkRestfulEnum.InvitationStatus.PENDING)) {
                            homeInviteList.add(i);
                            reddot_iv.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }, null, true);
    }

    /**
     * 小红点
     */
    private void familyRedDot() {
        boolean isShow = false;
        // Any PENDING entry sets isShow; an empty list leaves it false and hides the dot.
        for (HomeApi.InviteeListResponse.Invitee i : homeInviteList) {
            if (i.status.equals(XLinkRestfulEnum.InvitationStatus.PENDING)) {
                isShow = true;//待处理的邀请
            }
        }

        if (isShow) {
            // Slot 1 of the shared Configs.redDot array mirrors this screen's dot so other code
            // reading it sees the same state.
            Configs.redDot[1] = Boolean.TRUE;
            reddot_iv.setVisibility(View.VISIBLE);
        } else {
            Configs.redDot[1] = Boolean.FALSE;
            reddot_iv.setVisibility(View.INVISIBLE);
        }
        // Event code 109 is posted whether the dot was shown or hidden.
        BaseEventBusBean baseEventBusBean = new BaseEventBusBean<>(109);
        EventBus.getDefault().post(baseEventBusBean);
    }

    //删除邀请数据后刷新小红点
    @Override
    public void itemDelet(HomeApi.InviteeListResponse.Invitee item, int position) {
        // The delete request takes a list of IDs; here it always holds just this invitation's ID.
        XLinkService.deleteUserAcceptMsgRequest deleteUserAcceptMsg = new XLinkService.deleteUserAcceptMsgRequest();
        ArrayList<String> list = new ArrayList<>();
        list.add(item.id);
        deleteUserAcceptMsg.id_list = list;
        // No loading dialog is passed on this call, unlike the home-list and member-delete
        // requests.
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil
                .getHttpRestService(XLinkService.class).deleteHomeUserAccept(deleteUserAcceptMsg), new XLinkNetworkUtil.XLinkCallResponse<String>() {
            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {

            }

            @Override
            public void onFail(int retCode, String msg) {

            }

            @Override
            public void onSucceed(String result) {
                // The invitation is removed locally only after the server succeeds, then the red
                // dot is recomputed from the remaining list.
                homeInviteList.remove(item);
                familyRedDot();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to the superclass; no result from the add-member screen started with
        // request code 100 is read here.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
