/*
 * Shows the floors (zones) of one home as a list and lets the user open a floor to pick a room,
 * add, rename, delete or reorder floors. onCreate reads the launch extras and resolves homeId,
 * then setXLinkFamilyData fetches all homes from the XLink service and caches them in
 * FamilyManager. setXLinkZone copies this home's zones into xLinkZone, the list the adapter
 * displays, and loadFamilyRoomInfo then reorders that list in place using a saved order fetched
 * from the PhnixService backend. After a successful add or delete, tosave writes the current
 * adapter order back to that backend and reloads it. The static TYPE decides whether an item click
 * opens ChooseRoomActivity or a rename dialog.
 */
package com.ralralio.homecontroller.aboutadd;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.aldevia.restful.XLinkRestfulError;

import com.ralralio.homecontroller.PxIotApplication;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.aboutadd.adapter.ChooseFloorAdapter;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.baseeventbus.BaseEventBusBean;
import com.ralralio.homecontroller.dialog.TwoButtonEdtAlertDialog;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.manager.UserManager;
import com.ralralio.homecontroller.retrofitinterface.PhnixService;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.retrofitinterface.phnixbean.BaseAppHttpResult;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.FRUtils;
import com.ralralio.homecontroller.utils.JTools;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.utils.PhnixYunNetworkUtil;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@NavigationActivity.ActivityParams(title = R.string.choosefloor, layout = R.layout.activity_choosefloor, mode = 3)
public class ChooseFloorActivity extends NavigationActivity implements ChooseFloorAdapter.ItemClickListener {
    private static final String TAG = "楼层管理测试";
    /**
     * Mode values compared against TYPE in setItemClickListener: normal opens the room chooser,
     * modify opens a rename dialog.
     */
    public static int TYPE_NORMAL = 1;
    public static int TYPE_MODIFY = 2;

    /**
     * Static, so it is shared by every instance and outlives this activity; nothing in this class
     * assigns it after initialization.
     */
    public static int TYPE = TYPE_NORMAL;
    private RecyclerView chooseFloor_rv;
    private LinearLayout addFloor_tv;
    public int deviceId;
    public int entrance;
    public String homeId;
    private ChooseFloorAdapter chooseFloorAdapter;
    /**
     * The same list instance is handed to the adapter in onCreate, so the code changes it only
     * with clear, add, addAll and remove and then calls notifyDataSetChanged, rather than
     * replacing the reference.
     */
    private ArrayList<XLinkService.HomesResponse.Home.Zones> xLinkZone;
    /**
     * Kept in a field so the confirm lambdas can read the text from message_edt after the dialog
     * is shown.
     */
    public TwoButtonEdtAlertDialog twoButtonEdtAlertDialog;
    /**
     * Id of the saved order record, -1 until loadFamilyRoomInfo receives one; tosave sends it only
     * when known and tosort forwards it.
     */
    private int floorId = -1;
    public String deviceMac;
    /**
     * Both flags change what the back button and back key do; see onKeyUp.
     */
    private boolean isAddSuccess = false;
    private boolean isGatewayAdd = false;
    /**
     * Passed to the adapter and forwarded to ChooseRoomActivity.
     */
    public int role;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing extras fall back to 0 or false; deviceMac stays null.
        deviceId = getIntent().getIntExtra("deviceid", 0);
        entrance = getIntent().getIntExtra("entrance", 0);
        deviceMac = getIntent().getStringExtra("deviceMac");
        isAddSuccess = getIntent().getBooleanExtra("isAddSuccess", false);
        isGatewayAdd = getIntent().getBooleanExtra("isGatewayAdd", false);
        role = getIntent().getIntExtra("role", 0);


        // The local variable shadows the field; a null or empty extra falls back to the current
        // home from FamilyManager.
        String homeId = getIntent().getStringExtra("homeid");
        this.homeId = TextUtils.isEmpty(homeId) ? FamilyManager.getInstance().getCurrentHomeID() : homeId;

        // Only when entrance equals 5002 does the title change and a sort action appear that opens
        // SortingRoomActivity through tosort.
        if (entrance == 5002) {
            setTitleText(getString(R.string.floor_management));
            setRightText(R.string.sort, v -> tosort());
        }

        // findViewById returns null when the layout has no such view, so the listener is attached
        // only if the back image exists.
        View navigation_back_img = findViewById(R.id.navigation_back_img);
        if (navigation_back_img != null) {
            navigation_back_img.setOnClickListener(v -> {
                // After a successful add, the confirm button keeps the user here, and only cancel
                // returns to AddDeviceActivity3 and finishes this screen.
                if (isAddSuccess) {
                    DialogUtil.showDialog(this,
                            getString(R.string.dialog_title),
                            getString(R.string.zwave_addsub_gateway_addsuccess_back_tip),
                            getString(R.string.confirm),
                            () -> {
                            },
                            getString(R.string.cancel),
                            () -> {
                                PxIotApplication.backToActivity(this, AddDeviceActivity3.class);
                                finish();
                            });
                } else if (isGatewayAdd) {
                    DialogUtil.showDialog(this,
                            getString(R.string.dialog_title),
                            getString(R.string.zwave_addsub_gateway_addsuccess_back_tip),
                            getString(R.string.confirm),
                            () -> {
                            });
                } else finish();
            });
        }


        chooseFloor_rv = (RecyclerView) findViewById(R.id.activity_choosefloor_rv);
        addFloor_tv = (LinearLayout) findViewById(R.id.activity_choosefloor_addfloor_tv);
        chooseFloor_rv.setLayoutManager(new LinearLayoutManager(this));
        xLinkZone = new ArrayList<>();
        chooseFloorAdapter = new ChooseFloorAdapter(xLinkZone, role, this);
        chooseFloor_rv.setAdapter(chooseFloorAdapter);
        // Inflated against the RecyclerView for layout params but not attached, so the adapter
        // decides when to show it for an empty list.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.activity_grouplist_emptyview, chooseFloor_rv, false);
        ImageView icon_iv = emptyView.findViewById(R.id.layout_empty_icon_iv);
        TextView tip_tv = emptyView.findViewById(R.id.layout_empty_tip_tv);
        icon_iv.setImageResource(R.mipmap.apartment_icon_empty);
        tip_tv.setText(getString(R.string.chooseflooractivity_floor_empty));
        chooseFloorAdapter.setEmptyView(emptyView);

        // Both branches make the add-floor entry visible, so it shows for every role value.
        if (role == 1) {
            addFloor_tv.setVisibility(View.VISIBLE);
        } else {
            addFloor_tv.setVisibility(View.VISIBLE);
        }
        addFloor_tv.setOnClickListener(v -> xLinkAddFloor());


        // Starts the load chain: homes, then zones, then the saved order.
        setXLinkFamilyData();
    }


    private void setXLinkFamilyData() {
        final Map<String, String> fields = new HashMap<>();
        // With no valid user id nothing is fetched and the list stays empty, which shows the empty
        // view.
        if (UserManager.getInstance().getUser_id() <= 0) {
            showToast(getString(R.string.mainActivity_id_abnormal));
            return;
        }
        // The loading indicator started here is hidden by the callbacks in loadFamilyRoomInfo,
        // which every path below reaches.
        showLoading();
        fields.put("user_id", UserManager.getInstance().getUser_id() + "");
        // Asks the service to include each home's rooms and zones in the response.
        fields.put("field", "room,zone");
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class).getHomes(fields), new XLinkNetworkUtil.XLinkCallResponse<XLinkService.HomesResponse>() {
            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                // On failure the list is still filled, from whatever FamilyManager already holds
                // for this home.
                setXLinkZone();
            }

            @Override
            public void onFail(int code, String message) {
                setXLinkZone();
            }

            @Override
            public void onSucceed(XLinkService.HomesResponse homesResponse) {
                // If the activity's UI is gone, the response is not cached and the list is not
                // touched.
                if (!isUIAlive) {
                    return;
                }
                FamilyManager.getInstance().setHomesResponse(homesResponse);

                setXLinkZone();
            }
        }, null, false);
    }


    /**
     * Refills the adapter's list in place from FamilyManager; when the list already exists the
     * adapter keeps seeing the same instance.
     */
    private void setXLinkZone() {
        if (xLinkZone != null) {
            xLinkZone.clear();
            xLinkZone.addAll(FamilyManager.getInstance().getXLinkZone(homeId));
        } else {
            xLinkZone = FamilyManager.getInstance().getXLinkZone(homeId);
        }

        // Must run after the list is filled, because the saved order is applied by looking up ids
        // and indexes in xLinkZone.
        loadFamilyRoomInfo();
    }

    private void xLinkAddFloor() {
        twoButtonEdtAlertDialog = DialogUtil.showEdtDialog(this,
                getString(R.string.chooseflooractivity_floor_name),
                null,
                getString(R.string.floor_input_name_hint),
                getString(R.string.confirm),
                () -> {
                    XLinkService.ZoneRequest zoneRequest = new XLinkService.ZoneRequest();
                    // Newlines are removed and the text trimmed before validation. For example, "
                    // 2F\n" becomes "2F" (2 characters) and passes, while an empty result or more
                    // than 12 characters shows the length toast and keeps the dialog's flow from
                    // continuing.
                    String zoneName = twoButtonEdtAlertDialog.message_edt.getText().toString()
                            .replaceAll("\n", "").trim();
                    if (TextUtils.isEmpty(zoneName) || zoneName.length() > 12) {
                        showToast(getString(R.string.chooseflooractivity_floor_name_length));
                        return;
                    }
                    // The create request is sent only from inside the callback passed to
                    // FRUtils.checkZoneExist with this home and name.
                    FRUtils.checkZoneExist(this, homeId, zoneName, () -> {
                        zoneRequest.name = zoneName;
                        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class).creatZone(homeId, zoneRequest), new XLinkNetworkUtil.XLinkCallResponse<XLinkService.ZoneResponse>() {
                            @Override
                            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                                hideLoading();
                            }

                            @Override
                            public void onFail(int code, String message) {
                                hideLoading();
                            }

                            @Override
                            public void onSucceed(XLinkService.ZoneResponse zoneResponse) {
                                hideLoading();

                                // A new zone built from the response starts with an empty room
                                // list so it can be handed straight to ChooseRoomActivity.
                                XLinkService.HomesResponse.Home.Zones zones = new XLinkService.HomesResponse.Home.Zones();
                                zones.id = zoneResponse.id;
                                zones.name = zoneResponse.name;
                                zones.roomIds = new ArrayList<>();
                                // Also appends the zone to the cached homes response, creating the
                                // zone list if it is null, so later reads from FamilyManager
                                // include it without fetching again.
                                for (XLinkService.HomesResponse.Home home : FamilyManager.getInstance().getHomesResponse().list) {
                                    if (home.id.equals(homeId)) {
                                        if (home.zones != null) {
                                            home.zones.add(zones);
                                        } else {
                                            home.zones = new ArrayList<>();
                                            home.zones.add(zones);
                                        }
                                        break;
                                    }
                                }
                                // The new zone goes to the end of the list, and tosave then stores
                                // an order that includes its id.
                                xLinkZone.add(zones);
                                chooseFloorAdapter.notifyDataSetChanged();

                                tosave();

                                // Reuses the launch intent, so every extra this activity received
                                // is passed on too, with the keys set below overwriting matching
                                // ones. Request code 201 is checked in onActivityResult.
                                Intent intent = getIntent().setClass(ChooseFloorActivity.this, ChooseRoomActivity.class);
                                intent.putExtra("zonename", zones.name);
                                intent.putExtra("zoneid", zones.id);
                                intent.putExtra("homeid", homeId);
                                intent.putStringArrayListExtra("roomlist", (ArrayList<String>) zones.roomIds);
                                intent.putExtra("deviceid", deviceId);
                                intent.putExtra("entrance", entrance);
                                intent.putExtra("role", role);
                                startActivityForResult(intent, 201);

                            }
                        }, null, true);
                    });
                },
                getString(R.string.cancel),
                () -> {
                });
        twoButtonEdtAlertDialog.setErrorBtnTxt(getString(R.string.floor_inputname_err_tip), 10);
    }

    private void xLinkModifyName(String newName, XLinkService.HomesResponse.Home.Zones zone) {
        XLinkService.ZoneRequest zoneRequest = new XLinkService.ZoneRequest();
        zoneRequest.name = newName;
        showLoading();
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class).modifyZone(homeId, zone.id, zoneRequest), new XLinkNetworkUtil.XLinkCallResponse<XLinkService.ZoneResponse>() {
            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                hideLoading();
            }

            @Override
            public void onFail(int code, String message) {
                hideLoading();
            }

            @Override
            public void onSucceed(XLinkService.ZoneResponse s) {
                hideLoading();

                // Matches by id and copies the name the server returned into the displayed entry.
                for (XLinkService.HomesResponse.Home.Zones zones : xLinkZone) {
                    if (zones.id.equals(zone.id)) {
                        zones.name = s.name;
                        break;
                    }
                }
                // Every device whose zone id equals this zone's id gets its zone name set from the
                // zone object.
                for (Device device : DeviceManager.getInstance().getAllDevices()) {
                    if (device.getZoneId().equals(zone.id)) {
                        device.setZoneName(zone.name);
                    }
                }

                chooseFloorAdapter.notifyDataSetChanged();
            }
        }, null, true);
    }


    /**
     * Reads the saved order record for this user and home; its information field holds a JSON
     * array of zone ids, and its id becomes floorId.
     */
    public void loadFamilyRoomInfo() {
        PhnixService.UserFamilyRoomInfoRequest userFamilyRoomInfoRequest = new PhnixService.UserFamilyRoomInfoRequest();
        userFamilyRoomInfoRequest.userId = UserManager.getInstance().getUser_id();
        userFamilyRoomInfoRequest.homeId = homeId;
        XLinkNetworkUtil.enqueue(PhnixYunNetworkUtil.getHttpRestService(PhnixService.class).getUserFamilyRoomInfo(userFamilyRoomInfoRequest), new XLinkNetworkUtil.XLinkCallResponse<BaseAppHttpResult<PhnixService.UserFamilyRoomInfoBean>>() {
            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                hideLoading();
            }

            @Override
            public void onFail(int code, String message) {
                hideLoading();
            }

            @Override
            public void onSucceed(BaseAppHttpResult<PhnixService.UserFamilyRoomInfoBean> dataBeanBaseAppHttpResult) {
                try {
                    if (dataBeanBaseAppHttpResult.getData() != null
                            && !TextUtils.isEmpty(dataBeanBaseAppHttpResult.getData().information)) {
                        floorId = dataBeanBaseAppHttpResult.getData().id;

                        // Reorder the zones by the saved order; zones not in it keep their place at the end
                        List<String> zoneIds = JTools.toList(dataBeanBaseAppHttpResult.getData().information, String.class);
                        // If the JSON cannot be parsed into a list, an empty list is used and the
                        // current order stays as it is.
                        if (null == zoneIds) {
                            zoneIds = new ArrayList<>();
                        }
                        List<String> zonesList = new ArrayList<>();
                        // zonesList mirrors xLinkZone by id, and both are trimmed at the same
                        // index below so their positions stay aligned.
                        xLinkZone.forEach(zones -> zonesList.add(zones.id));
                        List<XLinkService.HomesResponse.Home.Zones> news = new ArrayList<>();
                        // Example: zones [A,B,C] with saved ids ["C","X","A"]. C is at index 2, so
                        // news=[C] and the rest is [A,B]. X is not found and is skipped. A is at
                        // index 0, so news=[C,A] and the rest is [B]. The final list is [C,A,B].
                        for (String id : zoneIds) {
                            int index = zonesList.indexOf(id);
                            if (index == -1) {
                                continue;
                            }
                            news.add(xLinkZone.get(index));
                            zonesList.remove(index);
                            xLinkZone.remove(index);
                        }
                        news.addAll(xLinkZone);
                        xLinkZone.clear();
                        xLinkZone.addAll(news);
                    }

                    // Runs even when no saved order exists, so the unsorted list from setXLinkZone
                    // is still shown.
                    chooseFloorAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                }
                // Ends the loading indicator started by setXLinkFamilyData or by an add or delete
                // that led here.
                hideLoading();
            }
        }, null, false);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 202 result from ChooseRoomActivity only redraws the list; RESULT_OK from
        // SortingRoomActivity (request 200) reloads the saved order so the new sort is shown.
        if (requestCode == 201 && resultCode == 202) {
            chooseFloorAdapter.notifyDataSetChanged();
        } else if (requestCode == 200 && resultCode == RESULT_OK) {
            loadFamilyRoomInfo();
        }
    }

    @Override
    public void onMessage(BaseEventBusBean baseEventBusBean) {
        super.onMessage(baseEventBusBean);
        // An event with code 5001 closes this screen.
        if (baseEventBusBean.getEventCode() == 5001) {
            finish();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Mirrors the navigation back button. Returning true consumes the key so the activity
        // stays open while a dialog decides; all other keys, and back in the normal case, go to
        // the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isAddSuccess) {
                DialogUtil.showDialog(this,
                        getString(R.string.dialog_title),
                        getString(R.string.zwave_addsub_gateway_addsuccess_back_tip),
                        getString(R.string.confirm),
                        () -> {
                        },
                        getString(R.string.cancel),
                        () -> {
                            PxIotApplication.backToActivity(this, AddDeviceActivity3.class);
                            finish();
                        });
                return true;
            } else if (isGatewayAdd) {
                DialogUtil.showDialog(this,
                        getString(R.string.dialog_title),
                        getString(R.string.zwave_addsub_gateway_addsuccess_back_tip),
                        getString(R.string.confirm),
                        () -> {
                        });
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void setItemClickListener(XLinkService.HomesResponse.Home.Zones zones) {
        // Normal mode opens the room chooser with the same extras used after adding a floor;
        // modify mode shows an edit dialog whose prompt wraps the current name between two string
        // resources.
        if (TYPE == TYPE_NORMAL) {
            Intent intent = getIntent().setClass(this, ChooseRoomActivity.class);
            intent.putExtra("zonename", zones.name);
            intent.putExtra("zoneid", zones.id);
            intent.putExtra("homeid", homeId);
            intent.putStringArrayListExtra("roomlist", (ArrayList<String>) zones.roomIds);
            intent.putExtra("deviceid", deviceId);
            intent.putExtra("entrance", entrance);
            intent.putExtra("role", role);
            startActivityForResult(intent, 201);
        } else if (TYPE == TYPE_MODIFY) {
            twoButtonEdtAlertDialog = DialogUtil.showEdtDialog(this,
                    getString(R.string.dialog_title),
                    getString(R.string.chooseflooractivity_floor_modify1) + zones.name + getString(R.string.chooseflooractivity_floor_modify2),
                    null,
                    getString(R.string.confirm),
                    () -> {
                        // The raw text from the edit field is sent as the new name.
                        xLinkModifyName(twoButtonEdtAlertDialog.message_edt.getText().toString(), zones);
                    },
                    getString(R.string.cancel),
                    () -> {
                    }
            );
        }
    }

    @Override
    public void setItemDeleteClickListener(XLinkService.HomesResponse.Home.Zones zone) {
        // 判断是否有设备
        XLinkService.HomesResponse.Home home = null;
        // Finds this home in the cached homes response; if it is absent, found stays false and the
        // delete request is sent.
        for (XLinkService.HomesResponse.Home h : FamilyManager.getInstance().getHomesResponse().list) {
            if (h.id.equals(homeId)) {
                home = h;
                break;
            }
        }
        boolean found = false;
        if (home != null) {
            // The inner break only leaves the room loop, but found stays true, so any room of the
            // zone that holds at least one device blocks the delete and shows a tip instead.
            for (String roomId : zone.roomIds) {
                for (XLinkService.HomesResponse.Home.Rooms rooms : home.rooms) {
                    if (rooms.id.equals(roomId) && rooms.deviceIds.size() > 0) {
                        found = true;
                        break;
                    }
                }
            }
        }

        if (found) {
            DialogUtil.showDialog(ChooseFloorActivity.this, R.string.choosefloor_delete_tip);
        } else {
            showLoading();

            XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class).deleteZone(homeId, zone.id), new XLinkNetworkUtil.XLinkCallResponse<XLinkService.ZoneResponse>() {
                @Override
                public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                    hideLoading();
                    LogUtils.e("TAG", "onApiError: " + error);
                }

                @Override
                public void onFail(int code, String message) {
                    hideLoading();
                    LogUtils.e("TAG", "onFail: " + message);
                }

                @Override
                public void onSucceed(XLinkService.ZoneResponse zoneResponse) {
                    // Removes the zone from the displayed list, then tosave stores the shorter
                    // order; tosave also hides the loading indicator, directly or through
                    // loadFamilyRoomInfo.
                    xLinkZone.remove(zone);
                    chooseFloorAdapter.notifyDataSetChanged();

                    tosave();
                }
            }, null, true);
        }
    }

    public void tosave() {
        // An empty list is never saved; the loading indicator is just hidden. For example,
        // deleting the last floor leaves the previously stored order untouched.
        if (chooseFloorAdapter.getData() == null || chooseFloorAdapter.getData().size() == 0) {
            hideLoading();
            return;
        }
        PhnixService.AddOrUpdateFamilyRoomRequest addOrUpdateFamilyRoomRequest = new PhnixService.AddOrUpdateFamilyRoomRequest();
        addOrUpdateFamilyRoomRequest.homeId = homeId;
        addOrUpdateFamilyRoomRequest.userId = UserManager.getInstance().getUser_id();
        if (floorId != -1) {
            addOrUpdateFamilyRoomRequest.id = floorId;
        }
        // Collects the zone ids in the adapter's current order and stores them as a JSON array, so
        // for zones [C,A,B] information holds the array of their three ids in that order.
        String[] zoneIds = new String[chooseFloorAdapter.getData().size()];
        for (int i = 0; i < chooseFloorAdapter.getData().size(); i++) {
            zoneIds[i] = chooseFloorAdapter.getData().get(i).id;
        }
        addOrUpdateFamilyRoomRequest.information = JTools.toJson(zoneIds);
        XLinkNetworkUtil.enqueue(PhnixYunNetworkUtil.getHttpRestService(PhnixService.class).addOrUpdatFamilyRoomInfo(addOrUpdateFamilyRoomRequest), new XLinkNetworkUtil.XLinkCallResponse<BaseAppHttpResult<PhnixService.UserFamilyRoomInfoBean>>() {
            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                hideLoading();
            }

            @Override
            public void onFail(int code, String message) {
                hideLoading();
            }

            @Override
            public void onSucceed(BaseAppHttpResult<PhnixService.UserFamilyRoomInfoBean> dataBeanBaseAppHttpResult) {
                // Reloading after a save refreshes the list order and picks up the record id, so
                // floorId is set after the first save.
                loadFamilyRoomInfo();
            }
        }, null, false);
    }

    public void tosort() {
        // Passes the current zone list and floorId; request code 200 with a RESULT_OK reply makes
        // onActivityResult reload the saved order.
        Intent intent = new Intent(this, SortingRoomActivity.class);
        intent.putExtra("homeid", homeId);
        intent.putExtra("roomlist", xLinkZone);
        intent.putExtra("floorId", floorId);
        startActivityForResult(intent, 200);
    }
}
