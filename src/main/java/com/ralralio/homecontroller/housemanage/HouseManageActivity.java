/*
 * Shows the signed-in user's homes as a list of cards and lets the user rename a home, set its
 * type, area and address, hand over the admin role, delete a home or leave it. onDelayLoad first
 * fills houseBeenList from the homes cached in FamilyManager, then refreshHome asks the server
 * again, rebuilds the same list in place and starts one property request per home, and each reply
 * fills in that home's card. Each edit changes the HouseBean in the list, redraws its card and
 * sends it to the server, and updateHomeProperty always writes all ten property keys together. The
 * currentBean and currentPosition fields carry the tapped card from a click handler to the
 * name-save reply, and onActivityResult matches the request codes used with
 * startActivityForResult.
 */
package com.ralralio.homecontroller.housemanage;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.aldevia.restful.XLinkRestful;
import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.restful.api.app.HomeApi;

import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.MainActivity2;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.baseeventbus.BaseEventBusBean;
import com.ralralio.homecontroller.dialog.TwoButtonEdtAlertDialog;
import com.ralralio.homecontroller.familymenber.bean.HomeProperty;
import com.ralralio.homecontroller.familymenber.bean.Persion;
import com.ralralio.homecontroller.housemanage.adapter.HouseAdapter;
import com.ralralio.homecontroller.housemanage.bean.HouseBean;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.manager.UserManager;
import com.ralralio.homecontroller.retrofitinterface.PhnixService;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.retrofitinterface.phnixbean.BaseAppHttpResult;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.utils.PhnixYunNetworkUtil;
import com.ralralio.homecontroller.utils.ToolUtil;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;
import com.ralralio.homecontroller.view.pickerview.popwindow.CommonPickerPopWin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import retrofit2.Call;

@NavigationActivity.ActivityParams(layout = R.layout.activity_housemanage, mode = 1, title = R.string.housing_management)
public class HouseManageActivity extends NavigationActivity implements HouseAdapter.OnItemClickListener {
    /**
     * Log tag used by the property-update callbacks.
     */
    private static final String TAG = "住宅管理测试";
    private LinearLayout parent_llyt;
    public HouseAdapter houseAdapter;
    public ArrayList<HouseBean> houseBeenList;
    private RecyclerView house_rv;
    /**
     * Card chosen by the last name, type, area or address click; editHomeName writes the new name
     * into it, so a name click must set it first.
     */
    private HouseBean currentBean;
    /**
     * Home picked for admin transfer from the pop-up; it is set together with position just before
     * MenberListActivity starts.
     */
    private HouseBean currentHouseBean;
    private int position;
    public TwoButtonEdtAlertDialog twoButtonEdtAlertDialog;
    /**
     * Adapter index of currentBean; -1 until a card is tapped.
     */
    private int currentPosition = -1;
    private View addHouse_btn;
    public View emptyView;
    private View house_llyt;
    private View house_line;
    /**
     * Card height in pixels (330 dp), used to judge whether all cards fit on screen.
     */
    private int itemHigh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent_llyt = findViewById(R.id.navigation_root);
        house_rv = findViewById(R.id.activity_housemanage_rv);
        house_llyt = findViewById(R.id.activity_housemanage_add_house_llyt);
        house_line = findViewById(R.id.activity_housemanage_add_house_line);
        addHouse_btn = findViewById(R.id.activity_housemanage_add_house_btn);
        house_rv.setLayoutManager(new LinearLayoutManager(this));
        // With the item animator removed, the many single-item redraws made while properties load
        // and while fields are edited appear at once.
        house_rv.setItemAnimator(null);
        addHouse_btn.setOnClickListener(v -> {
            Intent intent = new Intent(this, AddHouseActivity.class);
            // Request code 109 is matched in onActivityResult, and the list is reloaded with
            // scrolling to the last card.
            startActivityForResult(intent, 109);
        });
        itemHigh = ToolUtil.dp2px(this, 330);
    }

    @Override
    public void onDelayLoad(Bundle savedInstanceState) {
        super.onDelayLoad(savedInstanceState);
        // The server reload starts before the adapter exists below, and its reply handler calls
        // houseAdapter, so it relies on the reply arriving after this method has returned.
        xLinkHomeList(false);
        // The list is cleared in place rather than replaced, so the object handed to HouseAdapter
        // below stays the one later filled by refreshHome.
        if (houseBeenList == null) {
            houseBeenList = new ArrayList<>();
        } else {
            houseBeenList.clear();
        }
        if (FamilyManager.getInstance().getHomesResponse() != null) {
            if (FamilyManager.getInstance().getHomesResponse().list != null) {
                List<XLinkService.HomesResponse.Home> homeList = FamilyManager.getInstance().getHomesResponse().list;
                int size = homeList.size();
                for (int i = 0; i < size; i++) {
                    HouseBean houseBean = new HouseBean(homeList.get(i), null);
                    // The current home is inserted at index 0 and every other home is appended, so
                    // the selected home is always the top card while the rest keep server order.
                    if (houseBean.getHome().id.equals(FamilyManager.getInstance().getCurrentHomeID())) {
                        houseBeenList.add(0, houseBean);
                    } else {
                        houseBeenList.add(houseBean);
                    }
                }
            }
        }
        // Hides the add-house row and its divider when the cards fit in the available height. For
        // example, with a height of 2000 px and 990 px cards, two homes need 1980 and the row is
        // hidden, while three need 2970 and it is shown.
        if (Configs.appAvailableHeight > houseBeenList.size() * itemHigh) {
            house_llyt.setVisibility(View.GONE);
            house_line.setVisibility(View.GONE);
        } else {
            house_llyt.setVisibility(View.VISIBLE);
            house_line.setVisibility(View.VISIBLE);
        }
        houseAdapter = new HouseAdapter(houseBeenList, this);
        house_rv.setAdapter(houseAdapter);
        // Inflated against the RecyclerView but not attached, so the adapter can show it when the
        // list has no homes.
        emptyView = LayoutInflater.from(this).inflate(R.layout.activity_grouplist_emptyview, house_rv, false);
        ImageView icon_iv = emptyView.findViewById(R.id.layout_empty_icon_iv);
        TextView tip_tv = emptyView.findViewById(R.id.layout_empty_tip_tv);
        icon_iv.setImageResource(R.mipmap.apartment_icon_empty);
        tip_tv.setText(getString(R.string.house_management_house_empty));
        houseAdapter.setEmptyView(emptyView);
    }

    /**
     * 获取房屋信息
     */
    private void xLinkHomeList(boolean noheadr) {
        refreshHome(noheadr);
    }

    private void refreshHome(boolean noheadr) {
        // The loading dialog is kept in the shared loadingDialog field, and the per-home property
        // requests reuse it.
        loadingDialog = DialogUtil.showLoadingDialog(this, loadingDialog);
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", UserManager.getInstance().getUser_id() + "");
        // Asks the server to include each home's rooms and zones along with the basic home data.
        params.put("field", "room,zone");
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class).getHomes(params),
                new XLinkNetworkUtil.XLinkCallResponse<XLinkService.HomesResponse>() {
                    @Override
                    public void onSucceed(XLinkService.HomesResponse result) {
                        if (result != null) {
                            if (result.list != null) {
                                // The fresh response replaces the cached one in FamilyManager, so
                                // other screens read the same list of homes.
                                FamilyManager.getInstance().setHomesResponse(result);
                                List<XLinkService.HomesResponse.Home> homeList = FamilyManager.getInstance().getHomesResponse().list;
                                if (houseBeenList == null) {
                                    houseBeenList = new ArrayList<>();
                                } else {
                                    houseBeenList.clear();
                                }
                                if (homeList != null) {
                                    int homelistSize = homeList.size();
                                    for (int i = 0; i < homelistSize; i++) {
                                        HouseBean houseBean = new HouseBean(homeList.get(i), null);
                                        // Same ordering rule as in onDelayLoad: the current home
                                        // goes first and the others follow in server order.
                                        if (houseBean.getHome().id.equals(FamilyManager.getInstance().getCurrentHomeID())) {
                                            houseBeenList.add(0, houseBean);
                                        } else {
                                            houseBeenList.add(houseBean);
                                        }
                                    }
                                    // Properties are fetched after the list is complete, so index
                                    // i passed here matches the card the reply will redraw.
                                    for (int i = 0; i < houseBeenList.size(); i++) {
                                        HouseBean houseBean = houseBeenList.get(i);
                                        xLinkGetHomeProperty(houseBean.getHome().id, i, noheadr);
                                    }
                                }
                                // Redraws every card with names only. Type, area and address
                                // appear as each property reply arrives.
                                houseAdapter.notifyDataSetChanged();
                                // The add-house row visibility is worked out again because the
                                // number of homes may have changed.
                                if (Configs.appAvailableHeight > houseBeenList.size() * itemHigh) {
                                    house_llyt.setVisibility(View.GONE);
                                    house_line.setVisibility(View.GONE);
                                } else {
                                    house_llyt.setVisibility(View.VISIBLE);
                                    house_line.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }

                    // Failures and API errors are ignored here, and the list keeps whatever
                    // onDelayLoad built from the cache.
                    @Override
                    public void onFail(int code, String message) {

                    }

                    @Override
                    public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {

                    }
                }, loadingDialog, true);
    }

    /**
     * 编辑房屋名字
     */
    private void editHomeName(String home_id, String name) {
        HomeApi.HomeRequest request = new HomeApi.HomeRequest();
        request.name = name;
        loadingDialog = DialogUtil.showLoadingDialog(this, true, null);
        Call apiCall = XLinkRestful.getApplicationApi().updateHome(home_id, request);
        XLinkNetworkUtil.enqueue(apiCall, new XLinkNetworkUtil.XLinkCallResponse<String>() {
            @Override
            public void onSucceed(String result) {
                // Uses currentBean and currentPosition, which onHouseNameItemClick set before this
                // request could be made.
                currentBean.getHome().name = name;
                houseAdapter.notifyItemChanged(currentPosition);
                showToast(getString(R.string.modified_success));
                if (FamilyManager.getInstance().getHomesResponse() != null) {
                    List<XLinkService.HomesResponse.Home> list = FamilyManager.getInstance().getHomesResponse().list;
                    // Keeps the cached homes list in step so the new name survives a later
                    // onDelayLoad that reads from the cache.
                    for (XLinkService.HomesResponse.Home home : list) {
                        if (home_id.equals(home.id)) {
                            home.name = name;
                        }
                    }
                    if (home_id.equals(FamilyManager.getInstance().getCurrentHomeID())) {
                        // Event 104 carries the new name, and it is posted only when the renamed
                        // home is the selected one.
                        BaseEventBusBean baseEventBusBean = new BaseEventBusBean(104, name);
                        EventBus.getDefault().post(baseEventBusBean);
                    }
                }
            }

            @Override
            public void onFail(int code, String message) {
            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
            }
        }, loadingDialog, true);
    }

    /**
     * Builds a full-screen pop-up with actions that depend on the user's role in the home: an
     * admin gets delete, plus transfer when the home has more than one member, while any other
     * role gets only quit.
     */
    private void showPopWindow(HouseBean tempHousetBean, int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_house_more, house_rv, false);
        View cancel_tv = view.findViewById(R.id.poupwindow_house_management_cancel_tv);
        View transfer_administrator_llyt = view.findViewById(R.id.poupwindow_house_management_transfer_administrator_llyt);
        View delete_house_llyt = view.findViewById(R.id.poupwindow_house_management_delete_house_llyt);
        View quit_house_llyt = view.findViewById(R.id.poupwindow_house_management_quit_house_llyt);
        if (tempHousetBean.getRole() == 1) {//admin
            // Transfer is hidden only when the member list is known and holds exactly one user. A
            // null list leaves the transfer action shown.
            if (tempHousetBean.getHome().userList != null && tempHousetBean.getHome().userList.size() == 1) {
                transfer_administrator_llyt.setVisibility(View.GONE);
            } else {
                transfer_administrator_llyt.setVisibility(View.VISIBLE);
            }
            delete_house_llyt.setVisibility(View.VISIBLE);
            quit_house_llyt.setVisibility(View.GONE);
        } else {//普通成员
            transfer_administrator_llyt.setVisibility(View.GONE);
            delete_house_llyt.setVisibility(View.GONE);
            quit_house_llyt.setVisibility(View.VISIBLE);
        }
        // Sized from the root layout and then set to MATCH_PARENT so it covers the whole screen;
        // the transparent background lets taps outside the sheet reach the dismiss handler.
        final PopupWindow mPopupWindow = new PopupWindow(view, parent_llyt.getWidth(), parent_llyt.getHeight(), true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        // Fades the sheet in from fully clear to opaque over 200 ms after it is shown.
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        mPopupWindow.showAtLocation(parent_llyt, Gravity.BOTTOM, 0, 0);
        animation.setDuration(200);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        view.startAnimation(animation);

        transfer_administrator_llyt.setOnClickListener(v -> {
            currentHouseBean = tempHousetBean;
            this.position = position;
            Intent intent = new Intent(this, MenberListActivity.class);
            // Type 2 opens the member list for choosing the new admin. Request 106 with result 206
            // triggers a list reload in onActivityResult.
            intent.putExtra("type", 2);
            intent.putExtra("homeid", tempHousetBean.getHome().id);
            startActivityForResult(intent, 106);
            mPopupWindow.dismiss();
        });
        delete_house_llyt.setOnClickListener(v -> {
            mPopupWindow.dismiss();
            // Deleting needs two steps: the user confirms here, then toCheckDelete checks that the
            // home has no devices.
            DialogUtil.showDialog(this, getString(R.string.dialog_title), getString(R.string.house_management_family_sure_todelete_house),
                    getString(R.string.confirm), () -> {
                        toCheckDelete(tempHousetBean, position);
                    }, getString(R.string.cancel), () -> {
                    });
        });
        quit_house_llyt.setOnClickListener(v -> {
            mPopupWindow.dismiss();
            DialogUtil.showDialog(this, getString(R.string.dialog_title), getString(R.string.house_management_family_sure_toquit_house),
                    getString(R.string.confirm), () -> {
                        // Leaving a home removes the signed-in user from the home's members, using
                        // the same call an admin uses to remove a member.
                        deledtHomeMenber(tempHousetBean, position, UserManager.getInstance().getUser_id());
                    }, getString(R.string.cancel), () -> {
                    });
        });
        // The cancel button and the pop-up's own root view both close the sheet.
        cancel_tv.setOnClickListener(v -> mPopupWindow.dismiss());
        view.setOnClickListener(v -> mPopupWindow.dismiss());
    }

    /**
     * Fetches the home's device list and deletes the home only when that list is empty. A
     * non-empty list shows a dialog instead, and a null result or null list does nothing.
     */
    private void toCheckDelete(HouseBean tempHousetBean, int position) {
        loadingDialog = DialogUtil.showLoadingDialog(this, false, null);
        XLinkNetworkUtil.enqueue(XLinkRestful.getApplicationApi().getHomeDeviceList(tempHousetBean.getHome().id), new XLinkNetworkUtil.XLinkCallResponse<HomeApi.HomeDevicesResponse>() {
            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                LogUtils.e("TAG", "getHomeDevice onApiError: " + error.msg);
            }

            @Override
            public void onFail(int code, String message) {
                LogUtils.e("TAG", "onFail: code" + code + message);
            }

            @Override
            public void onSucceed(HomeApi.HomeDevicesResponse result) {
                if (result != null) {
                    if (result.list != null) {
                        if (result.list.size() > 0) {
                            DialogUtil.showDialog(HouseManageActivity.this, getString(R.string.dialog_title), getString(R.string.house_management_family_device_not_null), getString(R.string.confirm), null);
                        } else {
                            toDelete(tempHousetBean, position);
                        }
                    }
                }
            }
        }, loadingDialog, true);
    }

    /**
     * Removes user_id from the home on the server. On success it clears that user's common device
     * data for the home and drops the home from both the cached list and this list.
     */
    private void deledtHomeMenber(HouseBean tempHousetBean, int position, int user_id) {
        loadingDialog = DialogUtil.showLoadingDialog(this, false, null);
        Call apiCall = XLinkRestful.getApplicationApi().deleteHomeUser(tempHousetBean.getHome().id, user_id);
        XLinkNetworkUtil.enqueue(apiCall, new XLinkNetworkUtil.XLinkCallResponse<String>() {
            @Override
            public void onSucceed(String result) {
                // The home id is read from the bean before it is removed, and the cleanup runs
                // without a loading dialog and ignores its result.
                toDeleteUserCommonDevice(user_id, tempHousetBean.getHome().id);
                FamilyManager.getInstance().removeHome(tempHousetBean.getHome());
                // Removed by object, so the position argument is not needed here.
                houseBeenList.remove(tempHousetBean);
                houseAdapter.notifyDataSetChanged();
                // When the user leaves the selected home, the current home id and name are set to
                // empty strings, so no home stays selected.
                if (tempHousetBean.getHome().id.equals(FamilyManager.getInstance().getCurrentHomeID())) {
                    FamilyManager.getInstance().setCurrentHomeID("");
                    FamilyManager.getInstance().setcurrentHomeName("");
                }
                // Event 500 tells other screens that the set of homes has changed.
                EventBus.getDefault().post(new BaseEventBusBean<>(500));
            }

            @Override
            public void onFail(int code, String message) {

            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {

            }
        }, loadingDialog, true);
    }

    /**
     * Deletes the home on the server. On success it updates the local list and FamilyManager, then
     * sends three cleanup requests keyed by the home id.
     */
    private void toDelete(HouseBean tempHousetBean, int position) {
        loge("onHouseDeledteItemClick: Home().id " + tempHousetBean.getHome().id);
        Call apiCall = XLinkRestful.getApplicationApi().deleteHome(tempHousetBean.getHome().id);
        loadingDialog = DialogUtil.showLoadingDialog(this, false, null);
        XLinkNetworkUtil.enqueue(apiCall, new XLinkNetworkUtil.XLinkCallResponse<String>() {
                    @Override
                    public void onSucceed(String result) {
                        // The id is copied before the local state changes, and all three cleanup
                        // calls below use it.
                        String home_ID = tempHousetBean.getHome().id;
                        // Removes by the index captured when the pop-up opened, so the list must
                        // not have been reordered since then.
                        houseBeenList.remove(position);
                        houseAdapter.notifyDataSetChanged();
                        if (tempHousetBean.getHome().id.equals(FamilyManager.getInstance().getCurrentHomeID())) {
                            FamilyManager.getInstance().setCurrentHomeID("");
                            FamilyManager.getInstance().setcurrentHomeName("");
                        }
                        FamilyManager.getInstance().removeHome(tempHousetBean.getHome());
                        EventBus.getDefault().post(new BaseEventBusBean<>(500));
                        // The three cleanups are queued one after another without waiting for each
                        // other. Each passes no dialog and has empty callbacks, so their failures
                        // do not reach the user.
                        toDeleteHomeCommonDevice(home_ID);
                        toDelectCloudLinkageGroup(home_ID);
                        toDeleteUserFamily(home_ID);
                    }

                    @Override
                    public void onFail(int code, String message) {
                        loge("onHouseDeledteItemClick:message" + message);
                    }

                    @Override
                    public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                        loge("onHouseDeledteItemClick: error.msg " + error.msg);
                    }
                }
                , loadingDialog, true
        );
    }

    /**
     * Asks the second backend to drop its family record for the deleted home.
     */
    private void toDeleteUserFamily(String home_id) {
        PhnixService.DeleteUserFamilyRequest deleteUserFamilyRequest = new PhnixService.DeleteUserFamilyRequest();
        deleteUserFamilyRequest.homeId = home_id;
        PhnixYunNetworkUtil.enqueue(PhnixYunNetworkUtil.getHttpRestService(PhnixService.class).deleteUserFamily(deleteUserFamilyRequest), new PhnixYunNetworkUtil.PhnixCallResponse<BaseAppHttpResult<String>>() {
            @Override
            public void onSucceed(BaseAppHttpResult<String> result) {
            }

            @Override
            public void onFail(int code, String message) {
            }

            @Override
            public void onApiError() {
            }
        }, null, false);
    }

    /**
     * Asks the second backend to delete all cloud linkage groups of the home, with the delete flag
     * set to true.
     */
    private void toDelectCloudLinkageGroup(String home_id) {
        PhnixService.DeleteHomeClouldLinkageGroupRequest request = new PhnixService.DeleteHomeClouldLinkageGroupRequest();
        request.homeXlinkId = home_id;
        request.delete = true;
        PhnixYunNetworkUtil.enqueue(PhnixYunNetworkUtil.getHttpRestService(PhnixService.class).deleteAllHomeClouldLinkageGroup(request), new PhnixYunNetworkUtil.PhnixCallResponse<BaseAppHttpResult<String>>() {
            @Override
            public void onSucceed(BaseAppHttpResult<String> result) {
            }

            @Override
            public void onFail(int code, String message) {
            }

            @Override
            public void onApiError() {
            }
        }, null, false);
    }

    /**
     * 房屋删除后删除通用设备
     */
    private void toDeleteHomeCommonDevice(String home_id) {
        // The request is keyed only by home id, so it covers every member's common device data for
        // that home.
        PhnixService.DeleteHomeCommonDeviceRequest request = new PhnixService.DeleteHomeCommonDeviceRequest();
        request.homeId = home_id;
        PhnixYunNetworkUtil.enqueue(PhnixYunNetworkUtil.getHttpRestService(PhnixService.class).deleteHomeCommmonData(request), new PhnixYunNetworkUtil.PhnixCallResponse<BaseAppHttpResult<String>>() {
            @Override
            public void onSucceed(BaseAppHttpResult<String> result) {

            }

            @Override
            public void onFail(int code, String message) {
            }

            @Override
            public void onApiError() {

            }
        }, null, false);
    }

    /**
     * 成员删除或自己退出房屋后删除房屋对应的通用设备数据
     */
    private void toDeleteUserCommonDevice(int familyUserId, String home_xlinkId) {
        // Keyed by both home and user, so only the leaving member's common device data is removed.
        PhnixService.DeleteCommonDeviceRequest request = new PhnixService.DeleteCommonDeviceRequest();
        request.homeId = home_xlinkId;
        request.userId = familyUserId;
        PhnixYunNetworkUtil.enqueue(PhnixYunNetworkUtil.getHttpRestService(PhnixService.class).deleteUserCommmonData(request), new PhnixYunNetworkUtil.PhnixCallResponse<BaseAppHttpResult<String>>() {
            @Override
            public void onSucceed(BaseAppHttpResult<String> result) {

            }

            @Override
            public void onFail(int code, String message) {

            }

            @Override
            public void onApiError() {

            }
        }, null, false);
    }

    @Override
    public void onHouseMoreItemClick(HouseBean tempHousetBean, int position) {
        // Opens the action sheet for this card. The index is kept for the delete path.
        showPopWindow(tempHousetBean, position);
    }

    @Override
    public void onHouseNameItemClick(HouseBean tempHousetBean, int position) {
        currentBean = tempHousetBean;
        currentPosition = position;
        // Pre-fills the dialog with the current name. The confirm handler rejects an empty name
        // and any name over 10 characters, so "Beach House" (11) shows the too-long toast, while
        // "Lake Cabin" (10) is saved.
        twoButtonEdtAlertDialog = DialogUtil.showEdtDialogWithData(this, getString(R.string.house_management_modify_house_name),
                tempHousetBean.getHome().name, getString(R.string.house_management_house_name_hint), getString(R.string.confirm), () -> {
                    String message = twoButtonEdtAlertDialog.message_edt.getText().toString();
                    if (TextUtils.isEmpty(message)) {
                        showToast(getString(R.string.house_management_modify_house_name_not_null));
                        return;
                    }
                    if (message.length() <= 10) {
                        editHomeName(tempHousetBean.getHome().id, message);
                    } else {
                        showToast(getString(R.string.house_management_modify_house_name_toolong));
                    }
                }, getString(R.string.cancel), () -> {
                });
        // Passes the same 10-character limit and message to the dialog's own button-state check.
        twoButtonEdtAlertDialog.setErrorBtnTxt(getString(R.string.house_management_modify_house_name_toolong), 10);
    }

    @Override
    public void onHouseTypeItemClick(HouseBean tempHousetBean, int position) {
        currentBean = tempHousetBean;
        currentPosition = position;
        // The chosen type is stored as the localized display string, so the saved value depends on
        // the app language in use.
        ArrayList<String> typeList = new ArrayList<>();
        typeList.add(getString(R.string.house_management_type1));
        typeList.add(getString(R.string.house_management_type2));
        typeList.add(getString(R.string.house_management_type3));
        CommonPickerPopWin pickerPopWin = new CommonPickerPopWin.Builder(HouseManageActivity.this, (int options1) -> {
            // The card's HomeProperty is changed and redrawn before the server answers. A failed
            // save leaves the new type on screen.
            HomeProperty homeProperty = tempHousetBean.getHomeProperty();
            homeProperty.setType(typeList.get(options1));
            updateHomeProperty(tempHousetBean.getHome().id, homeProperty);
            houseAdapter.notifyItemChanged(position);
        }).textCancel(getString(R.string.cancel)).textConfirm(getString(R.string.confirm)).
                dataList(typeList).viewTextTitle(getString(R.string.house_management_addhouse_type))
                .build();
        pickerPopWin.showPopWin(HouseManageActivity.this);
    }

    @Override
    public void onHouseAreaitemClick(HouseBean tempHousetBean, int position) {
        currentBean = tempHousetBean;
        currentPosition = position;
        // A number-input dialog. An empty value shows a toast and keeps the dialog's handler from
        // saving. Any other text is stored as the area string unchanged.
        twoButtonEdtAlertDialog = DialogUtil.showNumberEdtDialog(this, getString(R.string.house_management_addhouse_area_title), null, getString(R.string.house_management_addhouse_area_hint), getString(R.string.confirm), () -> {
            String data = twoButtonEdtAlertDialog.message_edt.getText().toString();
            if (TextUtils.isEmpty(data)) {
                showToast(getString(R.string.house_management_addhouse_area_not_null));
                return;
            }
            HomeProperty homeProperty = tempHousetBean.getHomeProperty();
            homeProperty.setArea(data);
            // currentBean was set to tempHousetBean just above, so this is the same home id.
            updateHomeProperty(currentBean.getHome().id, homeProperty);
            houseAdapter.notifyItemChanged(position);
        }, getString(R.string.cancel), () -> {
        });
    }


    @Override
    public void onHouseAddressItemClick(HouseBean tempHousetBean, int position) {
        currentBean = tempHousetBean;
        currentPosition = position;
        // Sends the card's index and current address fields, so the address screen can return them
        // with request 105 and result 205.
        Intent intent = new Intent(this, ModifyAddressActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("address", tempHousetBean.getHomeProperty().getAddress());
        intent.putExtra("dis", tempHousetBean.getHomeProperty().getDis());
        intent.putExtra("homeid", tempHousetBean.getHome().id);
        intent.putExtra("weatherCode", tempHousetBean.getHomeProperty().getWeatherCode());
        startActivityForResult(intent, 105);
    }

    /**
     * 获取房屋属性
     */
    private void xLinkGetHomeProperty(String home_id, int homesize, boolean noheadr) {
        XLinkNetworkUtil.enqueue(XLinkRestful.getApplicationApi().getHomeProperty(home_id), new XLinkNetworkUtil.XLinkCallResponse<Map<String, HomeApi.HomeProperty>>() {
            @Override
            public void onSucceed(Map<String, HomeApi.HomeProperty> result) {
                // Each key that is missing, or a null response, gives an empty string, so
                // HomeProperty never receives null from a missing key. A present value is cast to
                // String.
                String home1 = "";
                if (result != null) {
                    if (result.get("home1") != null) {
                        home1 = (String) result.get("home1").value;
                    }
                }

                String home2 = "";
                if (result != null) {
                    if (result.get("home2") != null) {
                        home2 = (String) result.get("home2").value;
                    }
                }

                String home3 = "";
                if (result != null) {
                    if (result.get("home3") != null) {
                        home3 = (String) result.get("home3").value;
                    }
                }

                String home4 = "";
                if (result != null) {
                    if (result.get("home4") != null) {
                        home4 = (String) result.get("home4").value;
                    }
                }
                String installer1 = "";
                if (result != null) {
                    if (result.get("Installer1") != null) {
                        installer1 = (String) result.get("Installer1").value;
                    }
                }
                String installer2 = "";
                if (result != null) {
                    if (result.get("Installer2") != null) {
                        installer2 = (String) result.get("Installer2").value;
                    }
                }
                String installer3 = "";
                if (result != null) {
                    if (result.get("Installer3") != null) {
                        installer3 = (String) result.get("Installer3").value;
                    }
                }
                String installer4 = "";
                if (result != null) {
                    if (result.get("Installer4") != null) {
                        installer4 = (String) result.get("Installer4").value;
                    }
                }
                String installer5 = "";
                if (result != null) {
                    if (result.get("Installer5") != null) {
                        installer5 = (String) result.get("Installer5").value;
                    }
                }
                String weatherCode = "";
                if (result != null) {
                    if (result.get("weatherCode") != null) {
                        weatherCode = (String) result.get("weatherCode").value;
                    }
                }
                // The card is found by home id, not by index, so the reply lands on the right
                // bean. The loop stops at the first match.
                for (int j = 0; j < houseBeenList.size(); j++) {
                    if (houseBeenList.get(j).getHome().id.equals(home_id)) {
                        // Values are passed in key order home1 to home4, Installer1 to Installer5,
                        // then weatherCode. This is the same key set that updateHomeProperty
                        // writes.
                        HomeProperty property = new HomeProperty(home1, home2, home3, home4, installer1, installer2, installer3, installer4, installer5, weatherCode);
                        houseBeenList.get(j).setHomeProperty(property);
                        break;
                    }
                }
                // Redraws by the index sent with the request, so a reply that arrives after the
                // list was rebuilt redraws whatever card is now at that index.
                houseAdapter.notifyItemChanged(homesize);
                // Only a reload after adding a home passes true. Each reply then scrolls to the
                // last card, after the RecyclerView's next layout pass.
                if (!noheadr) {
                    return;
                }
                house_rv.post(() -> {
                    house_rv.scrollToPosition(houseBeenList.size() - 1);
                });
            }

            @Override
            public void onFail(int code, String message) {
            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
            }
        }, loadingDialog, false);
    }

    /**
     * 更新房屋属性
     */
    private void updateHomeProperty(String home_id, HomeProperty homeProperty) {
        // Map key to stored name: home1 type, home2 area, home3 dis, home4 address, Installer1 to
        // Installer5 company, contacts, phone, installer address and date, and weatherCode under
        // its own name.
        Map<String, HomeApi.HomeProperty> homePropertyMap = new HashMap<>();
        HomeApi.HomeProperty homeProperty1 = new HomeApi.HomeProperty();
        homeProperty1.name = "hometype";
        homeProperty1.value = homeProperty.getType();
        homePropertyMap.put("home1", homeProperty1);

        HomeApi.HomeProperty homeProperty2 = new HomeApi.HomeProperty();
        homeProperty2.name = "homeare";
        homeProperty2.value = homeProperty.getArea();
        homePropertyMap.put("home2", homeProperty2);

        HomeApi.HomeProperty homeProperty3 = new HomeApi.HomeProperty();
        homeProperty3.name = "homedis";
        homeProperty3.value = homeProperty.getDis();
        homePropertyMap.put("home3", homeProperty3);

        HomeApi.HomeProperty homeProperty4 = new HomeApi.HomeProperty();
        homeProperty4.name = "homeaddress";
        homeProperty4.value = homeProperty.getAddress();
        homePropertyMap.put("home4", homeProperty4);

        HomeApi.HomeProperty homeProperty5 = new HomeApi.HomeProperty();
        homeProperty5.name = "company";
        homeProperty5.value = homeProperty.getCompany();
        homePropertyMap.put("Installer1", homeProperty5);

        HomeApi.HomeProperty homeProperty6 = new HomeApi.HomeProperty();
        homeProperty6.name = "contacts";
        homeProperty6.value = homeProperty.getContacts();
        homePropertyMap.put("Installer2", homeProperty6);

        HomeApi.HomeProperty homeProperty7 = new HomeApi.HomeProperty();
        homeProperty7.name = "phone";
        homeProperty7.value = homeProperty.getPhone();
        homePropertyMap.put("Installer3", homeProperty7);

        HomeApi.HomeProperty homeProperty8 = new HomeApi.HomeProperty();
        homeProperty8.name = "insaddress";
        homeProperty8.value = homeProperty.getInsaddress();
        homePropertyMap.put("Installer4", homeProperty8);

        HomeApi.HomeProperty homeProperty9 = new HomeApi.HomeProperty();
        homeProperty9.name = "date";
        homeProperty9.value = homeProperty.getDate();
        homePropertyMap.put("Installer5", homeProperty9);

        HomeApi.HomeProperty homeProperty10 = new HomeApi.HomeProperty();
        homeProperty10.name = "weatherCode";
        homeProperty10.value = homeProperty.getWeatherCode();
        homePropertyMap.put("weatherCode", homeProperty10);
        loadingDialog = DialogUtil.showLoadingDialog(this);
        XLinkNetworkUtil.enqueue(XLinkRestful.getApplicationApi().setHomeProperty(home_id, homePropertyMap), new XLinkNetworkUtil.XLinkCallResponse<String>() {
            @Override
            public void onSucceed(String result) {
                LogUtils.e(TAG, "onApiError:updateHomeProperty " + result.toString());
                // Event 666 is posted only after the server accepts the save.
                BaseEventBusBean baseEventBusBean = new BaseEventBusBean(666);
                EventBus.getDefault().post(baseEventBusBean);
            }

            @Override
            public void onFail(int code, String message) {
                LogUtils.e(TAG, "onFail:updateHomeProperty " + message);
            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                LogUtils.e(TAG, "onApiError:updateHomeProperty " + error.msg);
            }

        }, loadingDialog, true);
    }

    /**
     * Handles replies from the screens opened here, matched on request and result code pairs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        loge("onActivityResult:requestCode=" + requestCode + "resultCode=" + resultCode);
        // Any other pair, such as a cancelled screen, falls through and changes nothing.
        if (requestCode == 100 && resultCode == 200) {
            int position = data.getIntExtra("position", 0);
            Persion persion = (Persion) data.getSerializableExtra("persion");
        } else if (requestCode == 101 && resultCode == 201) {
            // 房屋名称变更
            int position = data.getIntExtra("position", -1);
            // Rename made on another screen: the card at the returned index and the cached home
            // entry both take the new name.
            String homeName = data.getStringExtra("name");
            String home_id = data.getStringExtra("homeid");
            // The index defaults to -1 when missing, so the sender must include "position".
            houseBeenList.get(position).getHome().name = homeName;
            houseAdapter.notifyItemChanged(position);
            if (FamilyManager.getInstance().getHomesResponse() != null) {
                List<XLinkService.HomesResponse.Home> list = FamilyManager.getInstance().getHomesResponse().list;
                for (XLinkService.HomesResponse.Home home : list) {
                    if (home_id.equals(home.id)) {
                        home.name = homeName;
                    }
                    // Other screens are told about the rename only when the changed home is the
                    // selected one.
                    if (home_id.equals(FamilyManager.getInstance().getCurrentHomeID())) {
                        BaseEventBusBean baseEventBusBean = new BaseEventBusBean(104, homeName);
                        EventBus.getDefault().post(baseEventBusBean);
                    }
                }
            }
        } else if (requestCode == 105 && resultCode == 205) {
            int position = data.getIntExtra("position", -1);
            String dis = data.getStringExtra("dis");
            String address = data.getStringExtra("address");
            String homeid = data.getStringExtra("homeid");
            String weatherCode = data.getStringExtra("weatherCode");
            // The returned index picks the card, and address, dis and weatherCode are copied into
            // its HomeProperty before all ten fields are saved.
            HouseBean houseBean = houseBeenList.get(position);
            HomeProperty homeProperty = houseBean.getHomeProperty();
            homeProperty.setAddress(address);
            houseBean.getHomeProperty().setDis(dis);
            houseBean.getHomeProperty().setWeatherCode(weatherCode);
            updateHomeProperty(homeid, homeProperty);
            houseAdapter.notifyItemChanged(position);
        } else if (requestCode == 109 && resultCode == MainActivity2.REFREASHHOME_R) {
            // 添加房屋增加成功
            xLinkHomeList(true);
        } else if (requestCode == 106 && resultCode == 206) {
            // After an admin transfer, the list is reloaded to pick up the new roles, with no
            // scrolling.
            xLinkHomeList(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the temporary home held in FamilyManager when this screen is destroyed.
        FamilyManager.getInstance().setTempHome(null);
    }
}
