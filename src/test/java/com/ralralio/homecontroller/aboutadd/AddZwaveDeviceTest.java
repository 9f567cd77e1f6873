package com.ralralio.homecontroller.aboutadd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralralio.homecontroller.CloudHome;
import com.ralralio.homecontroller.CloudSession;
import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.aboutadd.adapter.AddZaweStatueAdapter;
import com.ralralio.homecontroller.aboutadd.zwave2.AddZwaveSubDeviceActivity2;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Adding a Z-Wave device against the cloud stand-in: the inclusion commands go to the gateway and
 * the steps follow the gateway's reports; the added device is put in the room chosen at the end.
 */
@RunWith(RobolectricTestRunner.class)
public class AddZwaveDeviceTest {
    private static final String SINGLE_LIGHT = "160042bb729403e9160042bb72949601";
    private static final int STRING = 6;
    private CloudHome home;

    @Before
    public void setUp() throws Exception {
        home = CloudHome.create();
    }

    @After
    public void tearDown() {
        home.logout();
    }

    @Test
    public void inclusionThroughASubGatewayFollowsTheGatewaysReports() throws Exception {
        int gateway = home.addDevice(Configs.GATEWAYPID, "40D63C0321A5", "Gateway");
        home.load(gateway);

        AddZwaveSubDeviceActivity2 add = Robolectric.buildActivity(AddZwaveSubDeviceActivity2.class, new Intent()
                .putExtra("pid", SINGLE_LIGHT).putExtra("title", "Light").putExtra("gatewayId", gateway)
                .putExtra("isSlave", true).putExtra("uuid", "5A01")).setup().get();
        View next = add.findViewById(R.id.activity_addzwavesubdevice_next_btn);
        assertTrue("gateway read", CloudSession.await(() -> next.getVisibility() == View.VISIBLE));

        // the old pairing is cleared first: an exclusion, sent to the sub gateway through the main one
        next.performClick();
        assertTrue(CloudSession.await(() -> String.valueOf(home.session.cloud.dataPoint(gateway, 15)).contains("ZW.StartExclude")));
        assertTrue(String.valueOf(home.session.cloud.dataPoint(gateway, 15)).contains("\"uuid\":\"5A01\""));
        AddZaweStatueAdapter steps = (AddZaweStatueAdapter) ((RecyclerView) add.findViewById(
                R.id.activity_addzwavesubdevice_thirdplate_distribution_data_rv)).getAdapter();

        home.session.cloud.setDataPoint(gateway, 11, STRING, "ZW.DeviceExcluded");
        assertTrue(CloudSession.await(() -> steps.getData().get(7).getType() == 2));
        // then the inclusion, two seconds later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(CloudSession.await(() -> String.valueOf(home.session.cloud.dataPoint(gateway, 15)).contains("ZW.StartInclude")));

        home.session.cloud.setDataPoint(gateway, 11, STRING, "including");
        assertTrue(CloudSession.await(() -> steps.getData().get(6).getType() == 2));
        assertEquals(3, steps.getData().get(7).getType());
    }

    @Test
    public void addedDeviceIsPutInTheChosenRoom() throws Exception {
        int light = home.addDevice(SINGLE_LIGHT, "00124B0001A1B2C3", "Hall light");
        home.load(light);

        ChooseRoomActivity rooms = Robolectric.buildActivity(ChooseRoomActivity.class, new Intent()
                .putExtra("deviceid", light).putExtra("homeid", home.homeId).putExtra("role", 1)
                .putExtra("zoneid", home.zoneId).putExtra("zonename", "1F")
                .putStringArrayListExtra("roomlist", new ArrayList<>(Arrays.asList(home.roomId)))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = rooms.findViewById(R.id.activity_chooseroom_rv);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.adapter_item_room_content_llyt).performClick();
        rooms.findViewById(R.id.navigation_right_text).performClick();

        assertTrue(CloudSession.await(rooms::isFinishing));
        JsonObject homes = home.session.call("GET", "/v2/homes?user_id=" + home.session.userId + "&field=room,zone", null);
        for (JsonElement room : homes.getAsJsonArray("list").get(0).getAsJsonObject().getAsJsonArray("rooms")) {
            if (room.getAsJsonObject().get("id").getAsString().equals(home.roomId)) {
                assertEquals("[" + light + "]", room.getAsJsonObject().get("device_ids").toString());
                return;
            }
        }
        throw new AssertionError("no room " + home.roomId);
    }
}
