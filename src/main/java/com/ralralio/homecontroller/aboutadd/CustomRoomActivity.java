/*
 * Lets the user pick or type a room name, creates that room in a home through the XLink REST
 * service, then adds it to a zone and hands the new name and id back to the caller. The home and
 * zone ids arrive as the intent extras "homeid" and "zoneid". A name can come from the grid of
 * preset names (onItemClick) or from the edit dialog opened by the name row, and both paths store
 * it in nameStr and enable the confirm text. Confirm runs xLinkCreatRoom, which chains into
 * xLinkAddZone; that method updates the cached family data in FamilyManager and then finishes with
 * result code 200.
 */
package com.ralralio.homecontroller.aboutadd;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.aldevia.restful.XLinkRestfulError;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.aboutadd.adapter.NewRoomNameAdapter;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.dialog.TwoButtonEdtAlertDialog;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.FRUtils;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义房间*
 *
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_customroom, mode = 3, title = R.string.add_room)
public class CustomRoomActivity extends NavigationActivity implements NewRoomNameAdapter.SetOnItemClickListener {
    private LinearLayout roomname_llyt;
    private TextView roomName_tv;
    private RecyclerView dataRv;
    /**
     * Preset room names from R.array.room_list, shown in the grid.
     */
    public String[] stringArray;
    public NewRoomNameAdapter newRoomNameAdapter;
    /**
     * Room name currently chosen; while it is null or empty the confirm text stays grey and
     * unclickable.
     */
    public String nameStr;
    /**
     * Navigation confirm text, whose colour and clickability follow whether nameStr holds a name.
     */
    public TextView tv_right;
    /**
     * Dialog last opened from the name row, kept so its confirm callback can read the edit field.
     */
    public TwoButtonEdtAlertDialog twoButtonEdtAlertDialog;
    /**
     * Zone the new room is added to, taken from the "zoneid" extra.
     */
    private String zoneid;
    public String homeId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        zoneid = getIntent().getStringExtra("zoneid");
        homeId = getIntent().getStringExtra("homeid");
        // An empty zone id is only logged; the screen still opens and later requests use the value
        // as it is.
        if (TextUtils.isEmpty(zoneid)) {
            LogUtils.e("TAG", "zoneid is empty!");
        }
        setRightText(R.string.confirm, v -> {
            // The handler checks the name itself, so an empty name shows a toast instead of
            // starting room creation.
            if (TextUtils.isEmpty(nameStr)) {
                showToast(getString(R.string.customroomactivity_room_name_first));
                return;
            }
            xLinkCreatRoom();
        });
        // Confirm starts grey and unclickable until a name is chosen.
        tv_right = findViewById(R.id.navigation_right_text);
        tv_right.setTextColor(getResources().getColor(R.color.text_grey99_color));
        tv_right.setClickable(false);
        initView();
        initListener();
        stringArray = getResources().getStringArray(R.array.room_list);
        newRoomNameAdapter = new NewRoomNameAdapter(this, stringArray, this);
        // Four preset names per grid row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        dataRv.setLayoutManager(gridLayoutManager);
        dataRv.setAdapter(newRoomNameAdapter);
        // Tapping the name row opens an edit dialog; confirming it applies the typed name, and
        // cancelling does nothing.
        roomname_llyt.setOnClickListener(v -> (twoButtonEdtAlertDialog = DialogUtil.showEdtDialog(CustomRoomActivity.this,
                getString(R.string.customroom_add_room_name), null,
                getString(R.string.floor_inputroom_nam_hint),
                getString(R.string.confirm), () -> {
                    // Newlines are removed and the text is trimmed, so "  Study\n" becomes "Study"
                    // and whitespace-only input counts as empty.
                    String msg = twoButtonEdtAlertDialog.message_edt.getText().toString().replaceAll("\n", "").trim();
                    if (!TextUtils.isEmpty(msg)) {
                        roomName_tv.setText(msg);
                        nameStr = msg;
                        tv_right.setTextColor(getResources().getColor(R.color.BLUE_20));
                        tv_right.setClickable(true);
                    } else {
                        // Empty input resets the label to the hint, clears nameStr and disables
                        // confirm again.
                        roomName_tv.setText(R.string.floor_inputroom_nam_hint);
                        nameStr = "";
                        tv_right.setTextColor(getResources().getColor(R.color.text_grey99_color));
                        tv_right.setClickable(false);
                    }
                    // A typed name replaces any preset choice: the selected grid index is read
                    // first, that cell is refreshed, and the selection is set to -1.
                    int item = newRoomNameAdapter.getCurrentItem();
                    if (item >= 0) {
                        newRoomNameAdapter.notifyItemChanged(item);
                    }
                    newRoomNameAdapter.setCurrentItem(-1);
                }, getString(R.string.cancel), () -> {

                })).setErrorBtnTxt(getString(R.string.floor_inputname_err_tip), 10));
    }

    private void initListener() {
    }

    private void initView() {
        roomname_llyt = findViewById(R.id.activity_customroom_roomname_llyt);
        roomName_tv = findViewById(R.id.activity_customroom_roomname_tv);
        dataRv = findViewById(R.id.activity_customroom_data_rv);
    }


    /**
     * @Description xlink 向分区中添加房间
     */

    private void xLinkAddZone(String roomID, String roomName) {
        // Second step after creation: the server-assigned room id is posted to the zone, and the
        // cache is updated only after that succeeds.
        XLinkService.ZoneAddRoomRequest zoneAddRoomRequest = new XLinkService.ZoneAddRoomRequest();
        zoneAddRoomRequest.room_id = roomID;
        loadingDialog = DialogUtil.showLoadingDialog(CustomRoomActivity.this, false, null);
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class).zoneAddRoom(homeId, zoneid, zoneAddRoomRequest), new XLinkNetworkUtil.XLinkCallResponse<String>() {
            @Override
            public void onSucceed(String data) {
                // Finds the cached home whose id equals homeId and gives it an empty rooms list if
                // it has none, so the new room has a list to join.
                List<XLinkService.HomesResponse.Home> homeList = FamilyManager.getInstance().getHomesResponse().list;
                ArrayList<XLinkService.HomesResponse.Home.Rooms> rooms = null;
                for (XLinkService.HomesResponse.Home home : homeList) {
                    if (!home.id.equals(homeId)) {
                        continue;
                    }
                    rooms = home.rooms;
                    if (null == rooms) {
                        rooms = new ArrayList<>();
                        home.rooms = rooms;
                    }
                    break;
                }
                // Local copy of the new room, starting with an empty device id list.
                XLinkService.HomesResponse.Home.Rooms room = new XLinkService.HomesResponse.Home.Rooms();
                room.id = roomID;
                room.deviceIds = new ArrayList<>();
                room.name = roomName;
                LogUtils.e(TAG, "onSucceed: 把room添加到本地rooms中");
                rooms.add(room);
                // Appends the room id to the matching cached zone; if no zone id matches, nothing
                // is added.
                ArrayList<XLinkService.HomesResponse.Home.Zones> zoneList = FamilyManager.getInstance().getXLinkZone(homeId);
                for (int i = 0; i < zoneList.size(); i++) {
                    if (!zoneList.get(i).id.equals(zoneid)) {
                        continue;
                    }
                    zoneList.get(i).roomIds.add(roomID);
                    LogUtils.e(TAG, "onSucceed: 把room添加到本地zone中");
                    break;
                }
                // The result carries nameStr rather than the server's name, together with the
                // server's room id, under result code 200.
                Intent intent = new Intent();
                intent.putExtra("roomname", nameStr);
                intent.putExtra("roomid", roomID);
                setResult(200, intent);
                finish();
            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {

            }

            @Override
            public void onFail(int code, String message) {

            }
        }, loadingDialog, true);


    }

    /**
     * @Description 创建房间
     */
    private void xLinkCreatRoom() {
        // Room creation runs inside the callback given to FRUtils.checkRoomExist for this home,
        // zone and name.
        FRUtils.checkRoomExist(this, homeId, zoneid, nameStr,
                () -> {
                    loadingDialog = DialogUtil.showLoadingDialog(CustomRoomActivity.this, false, null);
                    XLinkService.RoomRequest roomRequest = new XLinkService.RoomRequest();
                    roomRequest.name = nameStr;
                    // Creates the room in the home; on success the returned id and name go
                    // straight to xLinkAddZone.
                    XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class).creatRoom(homeId, roomRequest), new XLinkNetworkUtil.XLinkCallResponse<XLinkService.RoomResponse>() {
                        @Override
                        public void onSucceed(XLinkService.RoomResponse data) {
                            xLinkAddZone(data.id, data.name);
                        }

                        @Override
                        public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                            // API errors show the server message as a toast, while transport
                            // failures are only logged.
                            LogUtils.e("TAG", "onApiError: " + error.msg);
                            showToast(error.msg);
                        }

                        @Override
                        public void onFail(int code, String message) {
                            LogUtils.e("TAG", "onFail: " + message);
                        }
                    }, loadingDialog, true);

                });
    }

    @Override
    public void onItemClick(String str) {
        // A preset tap stores and shows the name and enables confirm, leaving the grid selection
        // to the adapter.
        nameStr = str;
        roomName_tv.setText(nameStr);
        tv_right.setTextColor(getResources().getColor(R.color.BLUE_20));
        tv_right.setClickable(true);
    }
}
