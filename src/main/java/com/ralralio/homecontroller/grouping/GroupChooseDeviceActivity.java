/*
 * Builds a device picker for one group from the launching intent's group type, main or sub role,
 * gateway type and MAC list. It walks every zone and room of the current home and filters devices
 * by product ID and extra per-type checks. Each kept device becomes a DevcieLinkSection under a
 * FloorSection for its zone, pre-checked when its ID is already in GroupManager's main or sub ID
 * list. Confirming clears that shared list, refills it with the checked IDs, copies slot values
 * from each section's temporary group array back to the device, sets a result code and closes.
 * GroupManager.totalCount is zeroed on create and counted up while the list is built.
 */
package com.ralralio.homecontroller.grouping;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.aboutadd.bean.RoomBean;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.grouping.adapter.DeviceTreeAdapter;
import com.ralralio.homecontroller.grouping.bean.DevcieLinkSection;
import com.ralralio.homecontroller.grouping.bean.FloorSection;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.retrofitinterface.PhnixService;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择设备
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_grouplink_choosedevice, mode = 3,
        title = R.string.groupchoosedeviceaactivity_choose_device)
public class GroupChooseDeviceActivity extends NavigationActivity {

    /**
     * Tip bar; a tap on it hides it for the rest of this screen.
     */
    private LinearLayout tips_llyt;
    private TextView tips_tv;

    private RecyclerView dataRv;
    // 数据
    private ArrayList<MultiItemEntity> list;//数据列表
    private DeviceTreeAdapter deviceTreeAdapter;//适配器

    /**
     * ID of the group being edited; AddDevice compares it with device group slots and with other
     * groups' IDs.
     */
    private int groupId;
    /**
     * Used only by the type 4 home check in AddDevice; when empty or null that check is skipped.
     */
    private String homeId;
    //群组类型
    private int currentType = 0;
    /**
     * Overwritten in onCreate with the intent value, whose default is 0, so a caller that omits
     * "slave" gets sub-device mode despite this initializer.
     */
    private int slave = 1;//0代表当前选中的是从设备,1代表当前选中的是主设备
    /**
     * Replaced in onCreate by the intent's list, which may be null; for types 0 and 1 a device is
     * listed only when its MAC address appears here.
     */
    private List<String> devicesList = new ArrayList<>();
    /**
     * When non-zero and the type is not 1, an empty or absent devicesList makes AddDevice list no
     * devices at all.
     */
    private int gateWayType=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Confirm runs onClickRight, the only place the selection is written back to GroupManager
        // and the devices.
        setRightText(R.string.confirm, v -> onClickRight());
        homeId =  getIntent().getStringExtra("homeid");
        groupId=getIntent().getIntExtra("groupId",0);
        currentType = getIntent().getIntExtra(TypeString, 0);
        slave = getIntent().getIntExtra("slave", 0);
        gateWayType = getIntent().getIntExtra("gateWayType",0);
        devicesList = getIntent().getStringArrayListExtra("devicesList");

        // Zeroed before AddDevice increments it, so the count reflects only this screen's pass and
        // not earlier openings.
        GroupManager.getInstance().totalCount = 0;

        tips_llyt=(LinearLayout) findViewById(R.id.activity_grouplink_choosedevice_tips_llyt);
        tips_tv=(TextView) findViewById(R.id.activity_grouplink_choosedevice_tips_tv);
         // Only type 1 in sub-device mode gets a different tip; every other listed type shows the
         // same repeat-addition text, and types outside 0 to 4 keep the layout's text.
         if (currentType == 1) {
            if (slave == 1) {//主设备
                tips_tv.setText(R.string.grouplistactivity_repeat_addition);
            } else {//从设备
                tips_tv.setText(R.string.grouplistactivity_tip_sub);
            }
        } else if (currentType == 2) {
            tips_tv.setText(R.string.grouplistactivity_repeat_addition);
        } else if (currentType == 3) {
            tips_tv.setText(R.string.grouplistactivity_repeat_addition);
        } else if (currentType == 0) {
            tips_tv.setText(R.string.grouplistactivity_repeat_addition);
        } else if (currentType == 4) {
            tips_tv.setText(R.string.grouplistactivity_repeat_addition);
        }

        dataRv=(RecyclerView) findViewById(R.id.activity_grouplink_choosedevice_rv);

        dataRv.setLayoutManager(new LinearLayoutManager(this));
        list = new ArrayList<>();
        deviceTreeAdapter = new DeviceTreeAdapter(list,groupId);      //初始化适配器
        dataRv.setAdapter(deviceTreeAdapter);
        // Sub-device mode of types 1 and 4 puts the adapter into individual selection.
        if ((currentType == 1 && slave == 0)||(currentType==4&&slave==0)) {
            deviceTreeAdapter.setIndividuallySelected(true);
        }
        View empty=LayoutInflater.from(GroupChooseDeviceActivity.this).inflate(R.layout.activity_grouplist_emptyview,dataRv,false);
        TextView tipsTv= (TextView)empty.findViewById(R.id.layout_empty_tip_tv);
        tipsTv.setText(R.string.groupchoosedeviceaactivity_empty_device);
        // Shown by the adapter when no zone ends up with a matching device.
        deviceTreeAdapter.setEmptyView(empty);

         // Zones come from FamilyManager's current home ID, not from the homeid extra; on null the
         // screen shows a toast and stops building, leaving the list empty.
         ArrayList<XLinkService.HomesResponse.Home.Zones> zoneList = FamilyManager.getInstance().getXLinkZone(FamilyManager.getInstance().getCurrentHomeID());
        if (zoneList == null) {
            showToast(getString(R.string.data_error));
            return;
        }
         for (int i = 0; i < zoneList.size(); i++) {
            XLinkService.HomesResponse.Home.Zones zones = zoneList.get(i);
            FloorSection fs = new FloorSection(zones.name);
            // Reset per zone; AddDevice sets it to true when it adds a child, so a zone with no
            // matching device is skipped at the check after the room loop.
            isHas = false;
            ArrayList<String> roomList = (ArrayList<String>)zones.roomIds;
            ArrayList<RoomBean> mRoomList = FamilyManager.getInstance().getXLinkRoom(FamilyManager.getInstance().getCurrentHomeID(), roomList);
            for (int j = 0; j < mRoomList.size(); j++) {
                XLinkService.HomesResponse.Home.Rooms rooms = mRoomList.get(j).getRooms();
                List<Integer> deviceIDList = rooms.deviceIds;
                 for (int k = 0; k < deviceIDList.size(); k++) {
                    // Device IDs that DeviceManager does not know are skipped.
                    Device device = DeviceManager.getInstance().getDevice(deviceIDList.get(k));
                    if (device == null) {
                        continue;
                    }

                    String productId = device.getXDevice().getProductId();

                    // Every found device is unchecked first; AddDevice re-checks only those whose
                    // ID is in the chosen list, so a device is never left checked from an earlier
                    // pass.
                    device.setChoose(false);

                    // Zone and room names and IDs are set on every found device, including ones
                    // the filter below later rejects.
                    device.setZoneId(zones.id);
                    device.setZoneName(zones.name);
                    device.setRoomName(rooms.name);
                    device.setRoomId(rooms.id);

                     // Main-device mode passes the main ID list and sub-device mode the sub ID
                     // list; types 2 and 3 in sub-device mode apply no product filter, and type 0
                     // has no role split and always uses the main list.
                     if (currentType == 1) {
                         if (slave == 1) {
                             if (productId.equals("160fa8b4d04e03e9160fa8b4d04ee001") || productId.equals("1603bec104eb03e91603bec104eb2401")) {
                                 AddDevice(device, fs,GroupManager.getInstance().getMainData());
                             }
                         } else if (slave == 0) {//从设备
                             if (productId.equals("162afaba232503e9162afaba23259e01")) {
                                 AddDevice(device, fs,GroupManager.getInstance().getSubData());
                             }
                         }
                     } else if (currentType == 2) {
                         if (slave == 1) {
                             if (productId.equals("160fa8b4d04e03e9160fa8b4d04ee001")) {
                                 AddDevice(device, fs,GroupManager.getInstance().getMainData());
                             }
                         } else if (slave == 0) {
                             AddDevice(device, fs,GroupManager.getInstance().getSubData());
                         }

                     } else if (currentType == 3) {
                         if (slave == 1) {
                             if (productId.equals("160fa8b4d04e03e9160fa8b4d04ee001")) {
                                 AddDevice(device, fs,GroupManager.getInstance().getMainData());
                             }

                         } else if (slave == 0) {
                             AddDevice(device, fs,GroupManager.getInstance().getSubData());
                         }
                     } else if (currentType == 0) {
                         if (productId.equals("160fa8b8366303e9160fa8b836633801") || productId.equals("160002bb752503e9160002bb75252601")
                                 || productId.equals("160fa2b8365e03e9160fa2b8365ee401") || productId.equals("160042bb729403e9160042bb72949601")
                                 || productId.equals("160fa8b7225003e9160fa8b72250fe01") || productId.equals("160fa2b8366403e9160fa2b836641802") || productId.equals("160002bb752603e9160002bb75260601")) {
                             AddDevice(device, fs,GroupManager.getInstance().getMainData());
                         }
                     } else if (currentType == 4) {
                         if (slave == 1) {//主设备
                             if (productId.equals("160fa8b5470d03e9160fa8b5470d5601")||productId.equals("160042bed58403e9160042bed5842801")||
                                     productId.equals("160898c835f003e9160898c835f0d601")||
                                     productId.equals("1603bec104eb03e91603bec104eb2401")||
                                     productId.equals("1603bec1cd5903e91603bec1cd599801")||
                                     productId.equals("160fa8b4d04e03e9160fa8b4d04ee001")) {
                                 AddDevice(device, fs,GroupManager.getInstance().getMainData());
                             }
                         } else if (slave == 0) {//从设备
                             if (productId.equals("162afaba232503e9162afaba23259e01")||
                                     productId.equals("1603bcc0b84603e91603bcc0b8462601")) {
                                 AddDevice(device, fs,GroupManager.getInstance().getSubData());
                             }
                         }
                     }
                }
            }
            if (isHas) {
                 list.add(fs);
            }

        }

        // One refresh after all zones are built, since sections were added straight into the
        // adapter's list.
        deviceTreeAdapter.notifyDataSetChanged();

        tips_llyt.setOnClickListener(view -> tips_llyt.setVisibility(View.GONE));

    }

    /**
     * Shared between onCreate and AddDevice; it marks whether the current zone has received at
     * least one device.
     */
    private boolean isHas = false;//是否有设备 判断地区是否显示

    /**
     * 按当前类型筛选设备，符合条件的加入楼层分组，并恢复已选状态
     */
    private void AddDevice(Device devices, FloorSection fs, ArrayList<Integer> choosedList) {
        // Gateway rule: for any type but 1 with a non-zero gateway type, a missing or empty MAC
        // list rejects the device.
        if(currentType!=1&&gateWayType!=0){
            if(devicesList==null||devicesList.size()==0){
                return;
            }
        }
        // Types 0 and 1 keep a device only if its MAC address equals one in devicesList; the loop
        // keeps going after a match but the result is the same.
        if(currentType==0||currentType==1){
            boolean match=false;
            for (String devcieMac : devicesList) {
                if (devcieMac.equals(devices.getXDevice().getMacAddress())) {
                    match=true;
                }
            }
            if(!match){
                return;
            }
        }
        // Type 4 rejects a device whose MAC already belongs to another type 4 group, so it cannot
        // sit in two such groups, while devices in the group being edited stay listed; it also
        // rejects devices from a home other than homeId.
        if(currentType==4){
            ArrayList<PhnixService.GroupBean> mGroupBeanList= GroupManager.getInstance().getmGroupBeanList(4);
            if(mGroupBeanList!=null&&mGroupBeanList.size()>0){
                for (PhnixService.GroupBean groupBean : mGroupBeanList) {
                    if(groupBean.groupId!=groupId) {
                        ArrayList<PhnixService.GDeviceBean> deviceList = groupBean.deviceList;
                        if (deviceList != null && deviceList.size() != 0) {
                            for (PhnixService.GDeviceBean gDeviceBean : groupBean.deviceList) {
                                if (gDeviceBean.devMac.equals(devices.getXDevice().getMacAddress())) {
                                    return;
                                }
                            }
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(homeId) && !devices.getBelongHomeID().equals(homeId)) {
                return;
            }
        }
        DevcieLinkSection dls;
        dls = new DevcieLinkSection(devices);
        dls.setChoose(false);
        // Types 0, 2 and 4 copy all seven group slots into the section's temporary array;
        // onClickRight later writes this copy back to the device.
        if(currentType==0||currentType==2||currentType==4) {
            dls.getTempGroup()[0] = devices.getGroup()[0];
            dls.getTempGroup()[1] = devices.getGroup()[1];
            dls.getTempGroup()[2] = devices.getGroup()[2];
            dls.getTempGroup()[3] = devices.getGroup()[3];
            dls.getTempGroup()[4] = devices.getGroup()[4];
            dls.getTempGroup()[5] = devices.getGroup()[5];
            dls.getTempGroup()[6] = devices.getGroup()[6];
            // Type 0 uses section type 3 and counts slots 1 to 6 that are free (-1) or already
            // hold this group. Example: slots [x,-1,5,-1,7,7,7] with groupId 7 match slots
            // 1,3,4,5,6 and add 5 to totalCount.
            if (currentType == 0) {
                dls.type = 3;
                if (dls.getTempGroup()[1] == -1 || dls.getTempGroup()[1] == groupId) {
                    GroupManager.getInstance().totalCount++;
                }
                if (dls.getTempGroup()[2] == -1 || dls.getTempGroup()[2] == groupId) {
                    GroupManager.getInstance().totalCount++;
                }
                if (dls.getTempGroup()[3] == -1 || dls.getTempGroup()[3] == groupId) {
                    GroupManager.getInstance().totalCount++;
                }
                if (dls.getTempGroup()[4] == -1 || dls.getTempGroup()[4] == groupId) {
                    GroupManager.getInstance().totalCount++;
                }
                if (dls.getTempGroup()[5] == -1 || dls.getTempGroup()[5] == groupId) {
                    GroupManager.getInstance().totalCount++;
                }
                if (dls.getTempGroup()[6] == -1 || dls.getTempGroup()[6] == groupId) {
                    GroupManager.getInstance().totalCount++;
                }
            } else if (currentType == 2) {
                // Type 2 uses section type 4; type 4 keeps whatever type the section constructor
                // set.
                dls.type = 4;
            }
        }else{
            // Types 1 and 3 use section type 2 and carry only slot 0.
            dls.type = 2;
            dls.getTempGroup()[0]=devices.getGroup()[0];
        }
        // Pre-checks the device and its section when its ID is already in the chosen list,
        // restoring an earlier selection.
        for (Integer ids : choosedList) {
            if (devices.getXDevice().getDeviceId() == ids) {
                devices.setChoose(true);
                dls.setChoose(true);
                break;
            }
        }
        // Marks the current zone as non-empty so onCreate adds its FloorSection.
        isHas = true;
        fs.addSubItem(dls);
    }


    /**
     * Clears the main or sub ID list chosen by type and role, refills it with the checked device
     * IDs, writes group slots back to the devices and returns a code that tells the caller which
     * list changed.
     */
    private void onClickRight() {
        ArrayList<Integer> temp = null;
        // Default for sub-device mode; main-device mode returns 201 and type 0 returns 203. For
        // types outside 0 to 4 no list is picked and temp stays null.
        int resultcode = 211;
        if (currentType == 1) {
            if (slave == 1) {//主设备
                GroupManager.getInstance().clearMainList();
                temp = GroupManager.getInstance().getMainData();
                resultcode = 201;
            } else if (slave == 0) {
                GroupManager.getInstance().clearSubList();
                temp = GroupManager.getInstance().getSubData();
            }

        } else if (currentType == 2) {
            if (slave == 1) {
                GroupManager.getInstance().clearMainList();
                temp = GroupManager.getInstance().getMainData();
                resultcode = 201;
            } else if (slave == 0) {
                GroupManager.getInstance().clearSubList();
                temp = GroupManager.getInstance().getSubData();
            }

        } else if (currentType == 3) {
            if (slave == 1) {
                GroupManager.getInstance().clearMainList();
                temp = GroupManager.getInstance().getMainData();
                resultcode = 201;
            } else if (slave == 0) {
                GroupManager.getInstance().clearSubList();
                temp = GroupManager.getInstance().getSubData();
            }

        } else if (currentType == 0) {
            GroupManager.getInstance().clearMainList();
            temp = GroupManager.getInstance().getMainData();
            resultcode = 203;
        } else if (currentType == 4) {
            if (slave == 1) {//1主设备 0从设备
                GroupManager.getInstance().clearMainList();
                temp = GroupManager.getInstance().getMainData();
                resultcode = 201;
            } else if (slave == 0) {
                GroupManager.getInstance().clearSubList();
                temp = GroupManager.getInstance().getSubData();
            }
        }
        // Only item type 1 entries, the floor sections, are walked; for each checked child the
        // device ID is collected and slot 0 is copied back from the temporary array.
        ArrayList<Integer> selected = new ArrayList<>();
        for (MultiItemEntity itemEntity : list) {
            if (itemEntity.getItemType() == 1) {
                FloorSection floorSection = (FloorSection) itemEntity;
                ArrayList<DevcieLinkSection> sections = (ArrayList<DevcieLinkSection>) floorSection.getSubItems();
                for (DevcieLinkSection section : sections) {
                    if (section.isChoose()) {
                        Device device = section.getDevice();
                        device.getGroup()[0] =section.getTempGroup()[0];
                        selected.add(device.getXDevice().getDeviceId());
                    }
                }
            }
        }
        // Types 0 and 2 also copy all seven slots back to every listed device, checked or not, so
        // slot edits held in the sections reach the devices.
        if(currentType==0||currentType==2){
            temp.addAll(selected);
            for (MultiItemEntity itemEntity : list) {
                if (itemEntity.getItemType() == 1) {
                    FloorSection floorSection = (FloorSection) itemEntity;
                    ArrayList<DevcieLinkSection> sections = (ArrayList<DevcieLinkSection>) floorSection.getSubItems();
                    for (DevcieLinkSection section : sections) {
                            Device device = section.getDevice();
                            device.getGroup()[0] =section.getTempGroup()[0];
                            device.getGroup()[1] =section.getTempGroup()[1];
                            device.getGroup()[2] =section.getTempGroup()[2];
                            device.getGroup()[3] =section.getTempGroup()[3];
                            device.getGroup()[4] =section.getTempGroup()[4];
                            device.getGroup()[5] =section.getTempGroup()[5];
                            device.getGroup()[6] =section.getTempGroup()[6];
                    }
                }
            }
        }else{
            // Other types add only the IDs; slot 0 of checked devices was already written back in
            // the loop above.
            temp.addAll(selected);
        }

        // The result carries only a code; the selected IDs stay in GroupManager's list, not in an
        // intent.
        setResult(resultcode);
        finish();
    }

    /**
     * Intent extra key for the group type read into currentType.
     */
    public static final String TypeString = "curtype";
}
