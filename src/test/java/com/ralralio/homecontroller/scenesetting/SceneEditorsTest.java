/*
 * Drives the scene screens through AppDriver's open, tap, await and top calls against a CloudHome
 * whose devices are added by product id, placed in a room and loaded. setUp makes a fresh driver
 * and home for each test, and tearDown closes and logs out both. The tests cover a single light's
 * scene editor, making, changing and re-reading the gateway's back-home and going-out scenes, a
 * held scene in a home without a gateway, the scene-mode rows, and a thermostat value read by the
 * panel screen. State in the SceneTriggerManager and DeviceManager singletons carries across
 * screens within a test. One test clears SceneTriggerManager in a finally block.
 */
package com.ralralio.homecontroller.scenesetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.core.model.XLinkTrigger;

import com.ralralio.homecontroller.AppDriver;
import com.ralralio.homecontroller.CloudHome;
import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.scenesetting2.SceneSettingActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The gateway scene editors against the cloud stand-in: from a new scene's device chooser, a
 * device's arrow opens the editor of its kind, which sets the state the scene gives the device.
 * Nothing in the app opens the new scene screen, so the test opens it as a caller would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SceneEditorsTest {
    /**
     * Product id passed to addDevice, for which the single light editor is expected to open.
     */
    private static final String SINGLE_LIGHT = "160042bb729403e9160042bb72949601";
    /**
     * Product id passed to addDevice, for which the thermostat editors are opened.
     */
    private static final String THERMOSTAT = "160fa8b4d04e03e9160fa8b4d04ee001";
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
        // addDevice returns the device's int id, which DeviceManager and the editors' deviceId
        // extra use.
        int light = home.addDevice(SINGLE_LIGHT, "00124B0001A1B2C4", "Hall light");
        home.placeInRoom(light);
        // Each test adds, places and loads its devices in this order before any screen opens.
        home.load(light);

        // This is the scenesetting2 screen from the import; the other tests name the scenesetting
        // package's screen of the same simple name in full.
        SceneSettingActivity scene = app.open(SceneSettingActivity.class, new Intent());
        app.tap(scene, R.id.activity_scenesetting_add_device_llyt);
        ChooseDeviceAcitvity chooser = app.await(ChooseDeviceAcitvity.class);
        // The home holds only the light here, so the arrow tapped is the light's.
        app.tap(chooser, R.id.item_scene_choosedevice_next_icon_tv);
        SceneSingleLightControlActivity editor = app.await(SceneSingleLightControlActivity.class);
        // One tap turns the switch on and shows the halo image, which the two asserts check before
        // saving.
        app.tap(editor, R.id.activity_zwave_light_simple_devicecontrol_switch_cb);
        assertTrue(((CompoundButton) editor.findViewById(R.id.activity_zwave_light_simple_devicecontrol_switch_cb)).isChecked());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.activity_zwave_light_simple_halo_iv).getVisibility());
        // Saving finishes the editor and stores the chosen state as a trigger data point on the
        // device in DeviceManager.
        app.tap(editor, R.id.navigation_right_tt);

        assertTrue(editor.isFinishing());
        List<XLinkDataPoint> points = DeviceManager.getInstance().getDevice(light).getTriggerDataPoints();
        assertEquals(1, points.size());
        assertEquals(1, points.get(0).getIndex());
        // Index 1 holds value 1 on endpoint 0, the switch turned on. The value is compared as a
        // string, so its exact spacing matters.
        assertEquals("{\"value\":1, \"ep\":0}", points.get(0).getValue());

        // saved with a known gateway, the screen is not left behind its loading dialog
        int gateway = home.addDevice(Configs.GATEWAYPID, "ACCF23000011", "Gateway");
        // The gateway is loaded and made current only after the editor check, so this save runs
        // with a known gateway.
        home.load(gateway);
        SceneTriggerManager.getInstance().currentGateWayId = gateway;
        // Back from the chooser returns to the new scene screen; the await polls until it is on
        // top.
        app.tap(chooser, R.id.navigation_back_img);
        app.await("back on the scene", () -> app.top() == scene);
        app.tap(scene, R.id.navigation_right_text);
        // A LoadingDialog fragment still present after saving would leave the screen behind it.
        assertNull(scene.getSupportFragmentManager().findFragmentByTag("LoadingDialog"));
    }

    /**
     * The gateway scenes: back home and going out are made on the gateway with the light on, back
     * home is changed to turn it off, and both come back from the gateway, which runs back home.
     */
    @Test
    public void gatewayScenesAreMadeChangedAndReadBack() throws Exception {
        int gateway = home.addDevice(Configs.GATEWAYPID, "ACCF23000010", "Gateway");
        int light = home.addDevice(SINGLE_LIGHT, "00124B0001A1B2C5", "Hall light");
        home.placeInRoom(light);
        home.load(gateway, light);

        com.ralralio.homecontroller.scenesetting.SceneSettingActivity scenes = app.open(
                com.ralralio.homecontroller.scenesetting.SceneSettingActivity.class, new Intent());
        // The right navigation text puts the scenes screen in edit mode, where a row opens its
        // scene mode instead of running it.
        app.tap(scenes, R.id.navigation_right_text);
        SceneModelActivity backHome = openScene(scenes, R.id.activity_scenesetting_backhome_llyt);
        app.tap(backHome, R.id.activity_timingsetting_choose_llyt);
        ChooseDeviceAcitvity chooser = app.await(ChooseDeviceAcitvity.class);
        app.tap(chooser, R.id.item_scene_choosedevice_next_icon_tv);
        SceneSingleLightControlActivity editor = app.await(SceneSingleLightControlActivity.class);
        app.tap(editor, R.id.activity_zwave_light_simple_devicecontrol_switch_cb);
        app.tap(editor, R.id.navigation_right_tt);
        // After the editor saves, the chooser's check box adds the light to the scene; back then
        // returns to the scene mode, which is saved.
        app.tap(app.top(), R.id.item_scene_choosedevice_ischoose_cb);
        app.tap(chooser, R.id.navigation_back_img);
        saveScene(app.top());
        SceneModelActivity goOut = openScene(scenes, R.id.activity_scenesetting_goout_llyt);
        app.tap(goOut, R.id.activity_timingsetting_choose_llyt);
        // Going out takes the light by its check box alone, without opening the editor.
        app.tap(app.await(ChooseDeviceAcitvity.class), R.id.item_scene_choosedevice_ischoose_cb);
        app.tap(app.top(), R.id.navigation_back_img);
        saveScene(app.top());

        SceneModelActivity change = openScene(scenes, R.id.activity_scenesetting_backhome_llyt);
        RecyclerView chosen = change.findViewById(R.id.activity_scenemodel_contner_rv);
        // Child 0 is the floor's header, so child 1 is the light's row. Its editor opens with the
        // saved state, and one tap switches it off.
        chosen.getChildAt(1).findViewById(R.id.adapter_item_choose_content_llyt).performClick(); // under the floor's header
        editor = app.await(SceneSingleLightControlActivity.class);
        app.tap(editor, R.id.activity_zwave_light_simple_devicecontrol_switch_cb);
        app.tap(editor, R.id.navigation_right_tt);
        saveScene(app.top());

        // With the cached scenes dropped, the reopened screen has to fetch them again; the await
        // waits until both are back.
        SceneTriggerManager.getInstance().clear(); // as after a new start of the app
        scenes = app.open(com.ralralio.homecontroller.scenesetting.SceneSettingActivity.class, new Intent());
        app.await("the scenes", () -> SceneTriggerManager.getInstance().getData().size() == 2);
        // Outside edit mode a tap runs back home, and the row's text turns to the switch-success
        // string once the run completes.
        app.tap(scenes, R.id.activity_scenesetting_backhome_llyt);
        TextView backHomeText = scenes.findViewById(R.id.activity_scenesetting_backhome_tv);
        String ran = scenes.getString(R.string.scenesettingactivity_switc_success);
        app.await("the scene run", () -> ran.equals(backHomeText.getText().toString()));
        app.tap(scenes, R.id.navigation_right_text);
        // Opening a scene loads its state into DeviceManager, so the light's data point shows that
        // scene's value: 1 for going out, 0 for the changed back home.
        openScene(scenes, R.id.activity_scenesetting_goout_llyt);
        assertEquals("{\"value\":1, \"ep\":0}", DeviceManager.getInstance().getDevice(light).getTriggerDataPoints().get(0).getValue());
        app.tap(app.top(), R.id.navigation_back_img);
        openScene(scenes, R.id.activity_scenesetting_backhome_llyt);
        assertEquals("{\"value\":0, \"ep\":0}", DeviceManager.getInstance().getDevice(light).getTriggerDataPoints().get(0).getValue());
    }

    /** Scenes still held from an earlier home's gateway are not run in a home without a gateway. */
    @Test
    public void sceneOfAnEarlierGatewayIsNotRunInAHomeWithoutOne() throws Exception {
        // One trigger is held under key 1 before the screen opens, while this home has no gateway.
        SceneTriggerManager.getInstance().setData(1, java.util.Collections.singletonList(XLinkTrigger.newBuilder().setName("1-back home").build()));
        try {
            com.ralralio.homecontroller.scenesetting.SceneSettingActivity scenes = app.open(
                    com.ralralio.homecontroller.scenesetting.SceneSettingActivity.class, new Intent());
            app.tap(scenes, R.id.activity_scenesetting_backhome_llyt);
            // The tap must end in the timing_is_null toast instead of running the held scene.
            assertEquals(scenes.getString(R.string.scenesettingactivity_timing_is_null), AppDriver.lastToast());
        } finally {
            // The held scenes are cleared even when the assert fails, so later tests start without
            // them.
            SceneTriggerManager.getInstance().clear();
        }
    }

    /** A scene mode's devices are chosen from the row under its list, which the screen shows. */
    @Test
    public void sceneModeOpensTheDeviceChooserFromItsRow() throws Exception {
        com.ralralio.homecontroller.scenesetting.SceneSettingActivity scenes = app.open(
                com.ralralio.homecontroller.scenesetting.SceneSettingActivity.class, new Intent());
        app.tap(scenes, R.id.navigation_right_text);
        SceneModelActivity sleep = openScene(scenes, R.id.activity_scenesetting_sleep_llyt);
        View choose = sleep.findViewById(R.id.activity_timingsetting_choose_llyt);
        // isShown with a positive height checks that the row is laid out visibly, not only marked
        // VISIBLE.
        assertTrue(choose.isShown() && choose.getHeight() > 0);
        app.tap(sleep, R.id.activity_timingsetting_choose_llyt);
        app.await(ChooseDeviceAcitvity.class);
    }

    /** The four scenes are rows on the scenes screen: in edit mode a tap opens the scene's mode, 度假's its notice. */
    @Test
    public void scenesAreRowsThatOpenTheirModes() throws Exception {
        com.ralralio.homecontroller.scenesetting.SceneSettingActivity scenes = app.open(
                com.ralralio.homecontroller.scenesetting.SceneSettingActivity.class, new Intent());
        int[] rows = {R.id.activity_scenesetting_backhome_llyt, R.id.activity_scenesetting_goout_llyt,
                R.id.activity_scenesetting_sleep_llyt, R.id.activity_scenesetting_holiday_llyt};
        for (int row : rows) {
            View view = scenes.findViewById(row);
            // Each of the four rows must be visible with a height before edit mode is entered.
            assertTrue(view.isShown() && view.getHeight() > 0);
        }
        app.tap(scenes, R.id.navigation_right_text);
        // Only the first three rows open a scene mode; each is closed with back before the next is
        // opened.
        for (int i = 0; i < 3; i++) {
            app.tap(openScene(scenes, rows[i]), R.id.navigation_back_img);
        }
        // The holiday row shows a notice instead, and the optimization string must appear in what
        // describe returns for the scenes screen.
        app.tap(app.top(), R.id.activity_scenesetting_holiday_llyt);
        assertTrue(AppDriver.describe(scenes).contains(scenes.getString(R.string.scenesettingactivity_optimization)));
    }

    /** The panel's scene screen reads the temperature the scene's thermostat editor wrote. */
    @Test
    public void panelScreenReadsTheSceneThermostatsTemperature() throws Exception {
        int thermostat = home.addDevice(THERMOSTAT, "00124B0001A1B2C6", "Hall thermostat");
        home.placeInRoom(thermostat);
        home.load(thermostat);
        // The editor and the panel are opened separately with the same deviceId extra, so the
        // value passes between them only through what the editor's save stored.
        SThermostatControlActivity editor = app.open(SThermostatControlActivity.class, new Intent().putExtra("deviceId", thermostat));
        app.tap(editor, R.id.activity_thermostat_plus);
        app.tap(editor, R.id.navigation_right_text);

        SceneThermostatControlActivity panel = app.open(SceneThermostatControlActivity.class, new Intent().putExtra("deviceId", thermostat));
        assertEquals("26.5℃", ((TextView) panel.findViewById(R.id.activity_thermostat_temperature)).getText().toString());
        app.tap(panel, R.id.activity_thermostat_mode_llyt); // the mode picker, as high as the blur layer under it
        // The mode picker is a popup, found as the application's latest popup window. It must be
        // showing with a positive height.
        PopupWindow modes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(modes.isShowing() && modes.getHeight() > 0);
    }

    /**
     * Taps the scene's row on the top activity and returns the scene mode that opens. It only
     * opens a mode in edit mode.
     */
    private SceneModelActivity openScene(com.ralralio.homecontroller.scenesetting.SceneSettingActivity scenes, int scene) {
        app.tap(app.top(), scene);
        return app.await(SceneModelActivity.class);
    }

    /**
     * Saves a scene mode and waits until it finishes, so the next tap reaches the screen beneath
     * it rather than the closing mode.
     */
    private void saveScene(android.app.Activity model) {
        app.tap(model, R.id.navigation_right_text);
        app.await("the scene saved", model::isFinishing);
        app.top();
    }
}
