/*
 * Shows the members of one home and, in a second mode, lets the user pick a member to become the
 * home's super admin. onCreate reads the "type", "role" and "homeid" extras, sets up the confirm
 * button and header for the chosen mode, then requests every home of the logged-in user. From that
 * response it copies the matching home's users into userList, which the adapter renders. The super
 * admin is moved out of that list and, in list mode, into a fixed header row. Deleting a member
 * goes through a confirm dialog, a server delete, a second request that clears that user's
 * common-device data, and a local list update. A successful transfer ends the screen with result
 * code 206.
 */
package com.ralralio.homecontroller.housemanage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.aldevia.restful.XLinkRestful;
import cn.aldevia.restful.XLinkRestfulEnum;
import cn.aldevia.restful.XLinkRestfulError;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.housemanage.adapter.MenberItemAdapter;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.manager.UserManager;
import com.ralralio.homecontroller.retrofitinterface.PhnixService;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.retrofitinterface.phnixbean.BaseAppHttpResult;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.utils.PhnixYunNetworkUtil;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;
import com.ralralio.homecontroller.view.wipelayout.EasySwipeMenuLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@NavigationActivity.ActivityParams(layout = R.layout.activity_menberlist,mode = 3,title = R.string.member_list_name_list)
public class MenberListActivity extends NavigationActivity implements MenberItemAdapter.OnItemClickListener {

    private   RecyclerView familymenber_rv;
    private   LinearLayout addMember_llyt;
    private   MenberItemAdapter persionItemAdapter;
    public TextView adminName_tv,adminUserId_tv;
    public TextView tv_right;
    /**
     * Read from the "type" extra in onCreate, defaulting to LIST_TYPE; it decides both the header
     * or empty view and whether the confirm button does anything.
     */
    private  int currtentType = -1;//type 1 list  2 tranfter

    public final static int LIST_TYPE = 1;
    public final static int TRANFTER_TYPE = 2;


    /**
     * Members shown by the adapter, with the super admin removed; each change made here is
     * followed by notifyDataSetChanged so the rows match.
     */
    public List<XLinkService.User> userList = new ArrayList<>();
    public XLinkService.User adminUser;
    /**
     * Taken from the "role" extra with default 0; a value of 1 shows the add-member row, and the
     * value is also handed to the adapter through setRole.
     */
    public int currtntRole = -1;
    public HashMap<String, String> namesList;

    public  String homeId;

    private Handler handler = new Handler();
    /**
     * Set to the home whose id equals homeId when the homes response is handled; stays null if no
     * home matches.
     */
    public XLinkService.HomesResponse.Home currentHome;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currtentType = getIntent().getIntExtra("type", LIST_TYPE);
        currtntRole = getIntent().getIntExtra("role",  0);
        homeId = getIntent().getStringExtra("homeid");
        tv_right =  findViewById(R.id.navigation_right_text);

        // In transfer mode the confirm button starts greyed and unclickable, and itemClick enables
        // it once the adapter reports a chosen account.
        if(currtentType==TRANFTER_TYPE){
            setRightText(getString(R.string.confirm), v -> {
                xLinkTransfer(persionItemAdapter.getChooseAccount());
            });
            tv_right.setClickable(false);
            tv_right.setTextColor(getResources().getColor(R.color.text_grey99_color));
            setTitleText(R.string.house_management_transfer_administrator);
        }else{
            setRightText("",v -> {

            });
        }
        initView();
        initListener();
        // The response handler uses persionItemAdapter and, in list mode, the header text views,
        // which are assigned further down in onCreate, so both must exist by the time the response
        // is handled.
        setXLinkFamilyData();

        persionItemAdapter = new MenberItemAdapter(userList,namesList,currtentType,this);
        familymenber_rv.setAdapter(persionItemAdapter);
        familymenber_rv.setLayoutManager(new LinearLayoutManager(this));

        // List mode puts the super admin in a header row built from the member item layout, with
        // the admin badge shown and swiping turned off on both sides so the row never opens its
        // swipe menu.
        if(currtentType ==LIST_TYPE){
            View header = LayoutInflater.from(MenberListActivity.this).inflate(R.layout.adapter_item_menber_persion,familymenber_rv,false);
            adminName_tv = header.findViewById(R.id.adapter_item_name_tv);
            adminUserId_tv = header.findViewById(R.id.adapter_item_user_id_tv);
            header.findViewById(R.id.adapter_item_user_admin_tv).setVisibility(View.VISIBLE);
            EasySwipeMenuLayout swip = header.findViewById(R.id.adapter_item_esmllyt);
            swip.setCanLeftSwipe(false);
            swip.setCanRightSwipe(false);
            persionItemAdapter.addHeaderView(header);
        }else{
            // Transfer mode has no admin header; instead an empty view with its own icon and text
            // is shown when there are no other members to choose from.
            View header = LayoutInflater.from(this).inflate(R.layout.activity_grouplist_emptyview,familymenber_rv,false);
            ImageView emptyIcon = header.findViewById(R.id.layout_empty_icon_iv);
            TextView emptyText = header.findViewById(R.id.layout_empty_tip_tv);
            emptyIcon.setImageResource(R.mipmap.apartment_icon_empty);
            emptyText.setText(getString(R.string.house_management_transfer_administrator_empty));
            persionItemAdapter.setEmptyView(header);
        }

        persionItemAdapter.setRole(currtntRole);

    }


    /**
     * Opens the add-member screen for this home with request code 100; onActivityResult only
     * forwards to super, so the list is not reloaded from here.
     */
    private void initListener() {
        addMember_llyt.setOnClickListener(v -> {

            Intent intent = new Intent(MenberListActivity.this,AddFaimlyPersionActivity.class);

            intent.putExtra("HOME_ID",homeId);
            startActivityForResult(intent,100);

        });
    }

    /**
     * Only role 1 sees the add-member row; any other role, including the default 0, has it hidden.
     */
    private void  initView() {
        familymenber_rv = findViewById(R.id.activity_memberlist_rv);
        addMember_llyt = findViewById(R.id.activity_housemanage_add_member_llyt);
        if(currtntRole ==1){
            addMember_llyt.setVisibility(View.VISIBLE);
        }else{
            addMember_llyt.setVisibility(View.GONE);
        }

    }

    /**
     * Called by the adapter when a row is chosen; a null or empty chosen account greys out and
     * disables confirm, anything else makes it blue and clickable.
     */
    @Override
    public void itemClick() {
        if (TextUtils.isEmpty(persionItemAdapter.getChooseAccount())) {
            tv_right.setClickable(false);
            tv_right.setTextColor(getResources().getColor(R.color.text_grey99_color));
        }
        else {
            tv_right.setClickable(true);
            tv_right.setTextColor(getResources().getColor(R.color.BLUE_20));
        }
    }

    /**
     * Asks for confirmation first; confirm deletes with needrefash false so the row is removed
     * locally, and cancel does nothing.
     */
    @Override
    public void itemDelet(int account) {


        DialogUtil.showDialog(this,getString(R.string.dialog_title),getString(R.string.familymenber_whether_delete),getString(R.string.confirm),() -> {
            deledtHomeMenber(account,false);
        },getString(R.string.cancel),() -> {

        });
    }

    /**
     * This method is used for
     * deleting a home user
     */
    private void deledtHomeMenber(int removeaccount,boolean needrefash) {
        // The dialog is kept in the loadingDialog field and handed to enqueue, which receives it
        // along with the callback.
        loadingDialog = DialogUtil.showLoadingDialog(this,false,null);
        XLinkNetworkUtil.enqueue(XLinkRestful.getApplicationApi().deleteHomeUser(homeId,removeaccount), new XLinkNetworkUtil.XLinkCallResponse<String>() {
            @Override
            public void onSucceed(String result) {

                // After the server removes the member, a separate request clears that user's
                // common-device data for this home; its outcome is not checked.
                toDeleteUserCommonDevice(removeaccount,homeId);

                // The local list is searched by userId and the first match removed; with no match
                // the list stays as it was, but the adapter is still told to refresh.
                if (!needrefash) {
                    XLinkService.User removemenber = null;
                    for (XLinkService.User user : userList) {
                        if (user.userId == removeaccount) {
                            removemenber = user;
                            break;
                        }
                    }
                    if (removemenber != null) {
                        userList.remove(removemenber);
                    }
                    persionItemAdapter.notifyDataSetChanged();
                }




            }

            // Both failure callbacks are empty, so on an error the member stays in the list and
            // nothing else is shown.
            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {



            }

            @Override
            public void onFail(int code, String msg) {



            }
        },loadingDialog,true);
    }

    /**
     * Requests the homes of the logged-in user with their rooms and zones, stores the whole
     * response in FamilyManager, then fills this screen from the home whose id matches homeId.
     */
    private void setXLinkFamilyData() {

        loadingDialog = DialogUtil.showLoadingDialog(this,false,null);

        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", ""+UserManager.getInstance().getUser_id());
        params.put("field", "room,zone");

        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class).getHomes(params), new XLinkNetworkUtil.XLinkCallResponse<XLinkService.HomesResponse>() {
            @Override
            public void onSucceed(XLinkService.HomesResponse result) {
                if (result != null && result.list != null) { //确保list not null
                    // The response is cached before the isUIAlive check, so FamilyManager is
                    // updated even when this screen is no longer alive.
                    FamilyManager.getInstance().setHomesResponse(result);
                    if(isUIAlive){
                        for (XLinkService.HomesResponse.Home home : result.list) {
                            // Only the first home with a matching id is used; the loop stops
                            // there. For example, with homes "a" and "b" and homeId "b", the
                            // second home's users are loaded.
                            if(home.id.equals(homeId)){
                                LogUtils.e(TAG,"onSucceed: "+home.name);
                                currentHome = home;
                                userList.clear();
                                userList.addAll(home.userList);
                                for (XLinkService.User user : userList) {
                                    // The first user whose role is SUPER_ADMIN becomes adminUser;
                                    // the header text views are written only in list mode because
                                    // they are created only in that mode.
                                    if(user.role.equals(XLinkRestfulEnum.HomeUserType.SUPER_ADMIN)){
                                        adminUser = user;
                                        if (currtentType == LIST_TYPE) {
                                            adminName_tv.setText(adminUser.nicketName);
                                            adminUserId_tv.setText("ID: " + adminUser.userId);
                                        }
                                        break;
                                    }
                                }
                                // Removing adminUser leaves only the other members for the
                                // adapter; when no super admin was found, adminUser keeps whatever
                                // it held before.
                                userList.remove(adminUser);
                                persionItemAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String errorLog) {

            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {

            }

        }, loadingDialog, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }



    /**
     * This method is used for
     * tranfter familymenber
     */
    private void xLinkTransfer(String currtenAccount) {
        if (TextUtils.isEmpty(currtenAccount)) {
            showToast(getString(R.string.familymenber_transfer_account_not_null));
            return;
        }
        XLinkService.SwitchSuperadminRequest request = new XLinkService.SwitchSuperadminRequest();
        request.account = "" + currtenAccount;
        // This call shows no new loading dialog; it passes the loadingDialog field as it currently
        // stands.
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class).switchSuperadmin(homeId, request), new XLinkNetworkUtil.XLinkCallResponse<XLinkService.SwitchResponse>() {
            @Override
            public void onSucceed(XLinkService.SwitchResponse result) {
                // If the transferred home is the app's current home, the cached role for it is set
                // to 2, so later screens treat the user as no longer the super admin.
                if(homeId.equals(FamilyManager.getInstance().getCurrentHomeID())){
                    FamilyManager.getInstance().setCurrentHomeRole(2);
                }

                // Result code 206 tells the calling screen that the transfer succeeded; failures
                // leave this screen open with no message.
                setResult(206);
                finish();

            }

            @Override
            public void onFail(int errorCode, String errorLog) {

            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {

            }
        }, loadingDialog, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Asks the second backend to drop the removed user's common-device data for the given home,
     * with no loading dialog; all three callbacks are empty, so the UI does not depend on its
     * result.
     */
    private void toDeleteUserCommonDevice(int currentUserId,String homeid) {
        PhnixService.DeleteCommonDeviceRequest request = new PhnixService.DeleteCommonDeviceRequest();

        request.homeId =  homeid;
        request.userId = currentUserId;

        PhnixYunNetworkUtil.enqueue(PhnixYunNetworkUtil.getHttpRestService(PhnixService.class).deleteUserCommmonData(request), new PhnixYunNetworkUtil.PhnixCallResponse<BaseAppHttpResult<String>>() {
            @Override
            public void onSucceed(BaseAppHttpResult<String> result) {

            }

            @Override
            public void onFail(int errorCode, String errorLog) {

            }

            @Override
            public void onApiError() {

            }
        },  null, false);
    }

}
