package com.ralralio.homecontroller.scenesetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import cn.aldevia.sdk.core.model.XLinkDataPoint;

import com.ralralio.homecontroller.AppDriver;
import com.ralralio.homecontroller.CloudHome;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.scenesetting2.SceneSettingActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The gateway scene editors against the cloud stand-in: from a new scene's device chooser, a
 * device's arrow opens the editor of its kind, which sets the state the scene gives the device.
 * Nothing in the app opens the new scene screen, so the test opens it as a caller would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SceneEditorsTest {
    private static final String SINGLE_LIGHT = "160042bb729403e9160042bb72949601";
    private AppDriver app;
    private CloudHome home;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        home = CloudHome.create();
    }

    @After
    public void tearDown() {
        app.close();
        home.logout();
    }

    @Test
    public void singleLightIsSwitchedOnForTheScene() throws Exception {
        int light = home.addDevice(SINGLE_LIGHT, "00124B0001A1B2C4", "Hall light");
        home.placeInRoom(light);
        home.load(light);

        SceneSettingActivity scene = app.open(SceneSettingActivity.class, new Intent());
        app.tap(scene, R.id.activity_scenesetting_add_device_llyt);
        ChooseDeviceAcitvity chooser = app.await(ChooseDeviceAcitvity.class);
        app.tap(chooser, R.id.item_scene_choosedevice_next_icon_tv);
        SceneSingleLightControlActivity editor = app.await(SceneSingleLightControlActivity.class);
        app.tap(editor, R.id.activity_zwave_light_simple_devicecontrol_switch_cb);
        assertTrue(((CompoundButton) editor.findViewById(R.id.activity_zwave_light_simple_devicecontrol_switch_cb)).isChecked());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.activity_zwave_light_simple_halo_iv).getVisibility());
        app.tap(editor, R.id.navigation_right_tt);

        assertTrue(editor.isFinishing());
        List<XLinkDataPoint> points = DeviceManager.getInstance().getDevice(light).getTriggerDataPoints();
        assertEquals(1, points.size());
        assertEquals(1, points.get(0).getIndex());
        assertEquals("{\"value\":1, \"ep\":0}", points.get(0).getValue());
    }
}
