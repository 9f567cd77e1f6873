/*
 * Drives the scene screens under Robolectric against a CloudHome that is created for each test
 * with one light added and loaded. Most tests first reset the shared SituationManager singleton
 * the way the scene list's add button does, because the editor screens read and write their
 * choices there. They then open the action, editor, chooser or trigger screens, tap rows, pick
 * from popup wheels and confirm. The saving tests wait for the editor to finish and read the
 * home's scene list back from the cloud to check its name, type, trigger and action fields. The
 * other tests check which rows are laid out, shown or checked.
 */
package com.ralralio.homecontroller.situations;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralralio.homecontroller.AppDriver;
import com.ralralio.homecontroller.CloudHome;
import com.ralralio.homecontroller.CloudSession;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.dialog.TwoButtonEdtAlertDialog;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.situations.aboutdevice.AboutBamBooActivity;
import com.ralralio.homecontroller.situations.aboutdevice.AboutLightActivity;
import com.ralralio.homecontroller.situations.adapter.ChooseExecuteListAdapter;
import com.ralralio.homecontroller.situations.bean.DeviceField;
import com.ralralio.homecontroller.situations.bean.SituationBean;
import com.ralralio.homecontroller.situations.triggers.ChooseTimeActivity;
import com.ralralio.homecontroller.situations.triggers.CreateSmartSituationStepsActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

/**
 * Scenes against the cloud stand-in: a one-tap scene whose action switches a light on is built in
 * the scene editors and saved to the home; the editors, the device chooser and the trigger screens
 * show the rows the user taps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SceneCreationTest {
    static {
        // the scene list takes its replies on the main thread, as on a phone
        CloudSession.retrofitCallsBackOnMainThread();
    }

    /**
     * Product ids of the three devices the tests add; they go into addDevice, the pid extra and
     * the data point names.
     */
    private static final String SINGLE_LIGHT = "160042bb729403e9160042bb72949601";
    private static final String DOUBLE_LIGHT = "160002bb752503e9160002bb75252601";
    private static final String FRESH_AIR = "160fa8b8cd3803e9160fa8b8cd388601";
    /**
     * Created in setUp and logged out in tearDown, so each test has its own home.
     */
    private CloudHome home;
    /**
     * Cloud id of the light added in setUp; it is passed as the deviceId extra and comes back as
     * an action's thing_id.
     */
    private int light;

    @Before
    public void setUp() throws Exception {
        home = CloudHome.create();
        // addDevice returns the id that the cloud gives the new device.
        light = home.addDevice(SINGLE_LIGHT, "00124B0001A1B2C3", "Hall light");
        home.load(light);
    }

    @After
    public void tearDown() {
        home.logout();
    }

    @Test
    public void oneTapSceneWithALightActionIsSavedToTheHome() throws Exception {
        // a new one-tap scene, as the scene list's add button starts it
        newOneTapScene();

        // the light's action: switched on
        AboutLightActivity about = Robolectric.buildActivity(AboutLightActivity.class, new Intent()
                .putExtra("deviceId", light).putExtra("pid", SINGLE_LIGHT)).setup().get();
        // The confirm button stays disabled until a way to switch the light has been chosen.
        assertFalse("no choice yet", about.findViewById(R.id.activity_about_common_confirm_btn).isEnabled());
        // Opens the picker popup for the light's first setting; it is read back as the newest
        // popup window.
        about.findViewById(R.id.activity_about_common_ablout_blank_first_llyt).performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Confirming without touching the wheel keeps the choice the wheel opens on.
        picker.getContentView().findViewById(R.id.btn_confirm).performClick();
        assertTrue(about.findViewById(R.id.activity_about_common_confirm_btn).isEnabled());
        about.findViewById(R.id.activity_about_common_confirm_btn).performClick();
        // Confirm leads back to the scene editor by starting CreatSituationActivity.
        assertEquals(CreatSituationActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());

        // Started without extras, so the editor can find the chosen action only in shared state
        // such as SituationManager.
        CreatSituationActivity editor = Robolectric.buildActivity(CreatSituationActivity.class).setup().get();
        editor.findViewById(R.id.activity_creatshortcut_name_llyt).performClick();
        // Lets the dialog's fragment transaction run, so the dialog can be found by its tag.
        CloudSession.settle();
        TwoButtonEdtAlertDialog nameDialog = (TwoButtonEdtAlertDialog) ((FragmentActivity) editor)
                .getSupportFragmentManager().findFragmentByTag("AlertDialog");
        assertNotNull(nameDialog);
        // Sets the text field directly and calls confirm(), skipping the keyboard and the dialog's
        // button.
        nameDialog.message_edt.setText("Evening");
        nameDialog.confirm();
        // Save is enabled once the scene has both a name and an action.
        assertTrue(editor.findViewById(R.id.activity_creatshortcut_save_llyt).isEnabled());
        editor.findViewById(R.id.activity_creatshortcut_save_llyt).performClick();

        // The save request is asynchronous; this waits until the editor finishes.
        assertTrue(CloudSession.await(editor::isFinishing));
        // Reads the list back through the home's own session with an empty filter body; this home
        // holds only the scene just saved.
        JsonArray scenes = home.session.call("POST", "/v2/homes/" + home.homeId + "/scenes/scene_list", "{}").getAsJsonArray("list");
        assertEquals(1, scenes.size());
        JsonObject scene = scenes.get(0).getAsJsonObject();
        assertEquals("Evening", scene.get("name").getAsString());
        // Type 2 is the one-tap kind, the same value the scene helper below uses.
        assertEquals("2", scene.get("type").getAsString());
        JsonObject action = scene.getAsJsonObject("actions").getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals(String.valueOf(light), action.get("thing_id").getAsString());
        assertEquals("device_attribute_set_service", action.get("service").getAsString());
        // The input is matched by substring because its field values are JSON strings; on failure
        // the message shows the whole input.
        assertTrue(action.getAsJsonObject("input").toString(), action.getAsJsonObject("input").toString().contains("binary_swtich"));
    }

    @Test
    public void outdoorTemperatureSceneIsSavedOnTheWeatherUpdate() throws Exception {
        // a scene on the outdoor temperature above 30, as the weather trigger screens leave it
        newOneTapScene();
        // Puts SituationManager into the state the weather trigger screens leave behind: the
        // temperature type, region ids, a comparison and a threshold of 30.
        SituationManager manager = SituationManager.getInstance();
        manager.setCurrentType(SituationManager.WEATHER_TEMP);
        manager.provinceID = "440000";
        manager.cityID = "440100";
        manager.comSymbls = 1;
        manager.comValue = 30;
        // Adds the light's switch as the scene's only action, as the device screens would.
        manager.addChooseDeviceList(light);
        manager.getDeviceChooseModeData(light).add(new DeviceField("binary_swtich", "{\"queue\":3, \"value\":1, \"ep\":0}", SINGLE_LIGHT));

        CreatSituationActivity editor = Robolectric.buildActivity(CreatSituationActivity.class).setup().get();
        editor.findViewById(R.id.activity_creatshortcut_name_llyt).performClick();
        CloudSession.settle();
        TwoButtonEdtAlertDialog nameDialog = (TwoButtonEdtAlertDialog) ((FragmentActivity) editor)
                .getSupportFragmentManager().findFragmentByTag("AlertDialog");
        nameDialog.message_edt.setText("Hot day");
        nameDialog.confirm();
        editor.findViewById(R.id.activity_creatshortcut_save_llyt).performClick();

        assertTrue(CloudSession.await(editor::isFinishing));
        JsonObject scene = home.session.call("POST", "/v2/homes/" + home.homeId + "/scenes/scene_list", "{}")
                .getAsJsonArray("list").get(0).getAsJsonObject();
        JsonObject trigger = scene.getAsJsonArray("triggers").get(0).getAsJsonObject();
        // A temperature scene is saved with a weather_update event trigger whose first condition
        // is on the temperature field.
        assertEquals("weather_update", trigger.get("event").getAsString());
        assertEquals("temperature", trigger.getAsJsonObject("extra").getAsJsonArray("condition").get(0).getAsJsonObject().get("field").getAsString());
    }

    @Test
    public void runningAOneTapSceneFromTheListSetsBothItsDevices() throws Exception {
        // A second device that has two channels.
        int twin = home.addDevice(DOUBLE_LIGHT, "00124B0001A1B2C4", "Twin light");
        // Names data point 1 of the light and points 101 and 102 of the twin with the input field
        // names, so an action's inputs can be matched to data points.
        home.session.cloud.nameDataPoint(SINGLE_LIGHT, 1, 6, "binary_swtich");
        home.session.cloud.nameDataPoint(DOUBLE_LIGHT, 101, 6, "channel1");
        home.session.cloud.nameDataPoint(DOUBLE_LIGHT, 102, 6, "channel2");
        // the scene as CreatSituationActivity saves it: one device action per device, inputs by field name
        JsonArray actions = new JsonArray();
        actions.add(deviceAction(light, SINGLE_LIGHT, "binary_swtich", "{\"queue\":3, \"value\":1, \"ep\":0}"));
        // A single action for the twin carries both channels as two input fields: channel1 gets
        // value 1 and channel2 gets value 0.
        JsonObject both = deviceAction(twin, DOUBLE_LIGHT, "channel1", "{\"queue\":3, \"value\":1, \"ep\":1}");
        both.getAsJsonObject("input").addProperty("channel2", "{\"queue\":3, \"value\":0, \"ep\":2}");
        actions.add(both);
        JsonObject scene = new JsonObject();
        scene.addProperty("name", "Evening");
        scene.addProperty("type", "2");
        JsonObject list = new JsonObject();
        list.addProperty("exec", "batch");
        list.add("list", actions);
        scene.add("actions", list);
        // Stores the scene directly in the home, without going through the editor.
        home.session.call("POST", "/v2/homes/" + home.homeId + "/scenes/scene", scene.toString());

        SituationListActivity scenes = Robolectric.buildActivity(SituationListActivity.class).setup().get();
        RecyclerView rows = scenes.findViewById(R.id.activity_situation_content_rv);
        // Waits until the list has loaded from the cloud and bound row 0 with its tap target.
        assertTrue(CloudSession.await(() -> rows.findViewHolderForAdapterPosition(0) != null
                && rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.adapter_item_situation_click_view) != null));
        // Tapping the row runs the scene.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.adapter_item_situation_click_view).performClick();

        // The scene runs asynchronously, so this waits for the light's data point first; the
        // twin's two channels are checked right after for 1 and 0.
        assertTrue(CloudSession.await(() -> String.valueOf(home.session.cloud.dataPoint(light, 1)).contains("\"value\":1")));
        assertTrue(String.valueOf(home.session.cloud.dataPoint(twin, 101)).contains("\"value\":1"));
        assertTrue(String.valueOf(home.session.cloud.dataPoint(twin, 102)).contains("\"value\":0"));
        // a home's scene is no older account scene, which the list would offer to delete
        assertNull(scenes.getSupportFragmentManager().findFragmentByTag("AlertDialog"));
    }

    /**
     * Builds one invoke_service action the way the editor saves it: xnms from the product id, the
     * device id as a string, and a single input field whose value is a JSON string.
     */
    private static JsonObject deviceAction(int device, String productId, String field, String value) {
        JsonObject action = new JsonObject();
        action.addProperty("type", "invoke_service");
        action.addProperty("xnms", SituationManager.getXNMS(productId));
        action.addProperty("thing_id", String.valueOf(device));
        action.addProperty("service", "device_attribute_set_service");
        JsonObject input = new JsonObject();
        input.addProperty(field, value);
        action.add("input", input);
        return action;
    }

    @Test
    public void newOneTapSceneEditorIsTitledSo() {
        newOneTapScene();
        CreatSituationActivity editor = Robolectric.buildActivity(CreatSituationActivity.class).setup().get();

        // Compares against a literal title rather than a string resource, so any change to the
        // title text fails this test.
        assertEquals("新建一键执行", ((TextView) editor.findViewById(R.id.navigation_title)).getText().toString());
    }

    @Test
    public void newSceneEditorShowsItsRowsOnceLaidOut() {
        newOneTapScene();
        CreatSituationActivity editor = Robolectric.buildActivity(CreatSituationActivity.class).setup().get();
        // Moves the main looper clock on by a second, so delayed posts, layout among them, get to
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // the list under the save button keeps its header: the name, trigger and add rows
        View name = editor.findViewById(R.id.activity_creatshortcut_name_llyt);
        assertNotNull("the header is in the list", name);
        // isShown together with a positive height means the header row is laid out on screen and
        // not merely inflated.
        assertTrue(name.isShown() && name.getHeight() > 0);
    }

    @Test
    public void deviceChooserGivesTheDevicesTheRoomBelowTheKinds() {
        ChooseDeviceActivity chooser = Robolectric.buildActivity(ChooseDeviceActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        int kinds = chooser.findViewById(R.id.index_device_type_rv).getHeight();
        int devices = chooser.findViewById(R.id.index_device_content_viewpager).getHeight();
        // The device pager has to be more than three times taller than the kinds list; a 100 px
        // kinds list, for example, needs a pager over 300 px. On failure the message shows both
        // heights.
        assertTrue(kinds + " / " + devices, kinds > 0 && devices > 3 * kinds);
    }

    @Test
    public void lightActionScreenShowsTheRowOfItsWayAlone() {
        AboutLightActivity about = Robolectric.buildActivity(AboutLightActivity.class, new Intent()
                .putExtra("deviceId", light).putExtra("pid", SINGLE_LIGHT)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View way = about.findViewById(R.id.activity_about_common_ablout_blank_first_llyt);
        assertTrue(way.isShown() && way.getHeight() > 0);
        // Only the first blank row shows, labelled with the light's way string; the mode row and
        // the second row stay hidden.
        assertEquals(about.getString(R.string.situation_about_deivce_light2),
                ((TextView) way.findViewById(R.id.activity_about_common_ablout_blank_first_name_tv)).getText().toString());
        assertFalse(about.findViewById(R.id.activity_about_common_ablout_mode_llyt).isShown());
        assertFalse(about.findViewById(R.id.activity_about_common_ablout_blank_second_llyt).isShown());
    }

    @Test
    public void triggerScreensShowTheRowsToSetTheTimeAndTheSensors() {
        ChooseTimeActivity time = Robolectric.buildActivity(ChooseTimeActivity.class, new Intent().putExtra("back", true)).setup().get();
        CreateSmartSituationStepsActivity smart = Robolectric.buildActivity(CreateSmartSituationStepsActivity.class,
                new Intent().putExtra("selectDeviceId", light)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Each of the four rows must be a laid-out ViewGroup that has children; on failure the
        // message names the row's resource entry.
        for (View row : new View[]{time.findViewById(R.id.activity_situation_chooseperiod_time_llyt),
                time.findViewById(R.id.activity_situation_chooseperiod_period_llyt),
                smart.findViewById(R.id.activity_situation_bodysence_llyt),
                smart.findViewById(R.id.activity_situation_adding_window_open_llyt)}) {
            assertTrue(row.getResources().getResourceEntryName(row.getId()), row.getHeight() > 0 && row instanceof android.view.ViewGroup
                    && ((android.view.ViewGroup) row).getChildCount() > 0);
        }
        // With no sensor set, the body sensor name shows the go-to-settings string.
        assertEquals(smart.getString(R.string.situation_set_gosetting),
                ((TextView) smart.findViewById(R.id.activity_createtemplate_headview_body_sence_name_tv)).getText().toString());
    }

    @Test
    public void timeTriggerWithATimeButNoDaysTakesCustomDays() {
        SituationManager manager = SituationManager.getInstance();
        // Cleared before the test and again in finally, because SituationManager is a singleton
        // shared by every test in the process.
        manager.clearPeriod();
        // A time is set but no days are, which is the case under test.
        manager.Hour = 8;
        manager.Min = 30;
        try {
            ChooseTimeActivity time = Robolectric.buildActivity(ChooseTimeActivity.class).setup().get();
            // The period row opens a popup, and its custom entry opens the week popup, which is
            // read as the newest popup after the idle.
            time.findViewById(R.id.activity_situation_chooseperiod_period_llyt).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.layout_situation_chooseperiod_custom_llyt).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            View week = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            // Ticks Monday only.
            week.findViewById(R.id.activity_situation_chooseweek_monday_cb).performClick();
            week.findViewById(R.id.layout_situation_chooseweek_confirm_tv).performClick();
            time.findViewById(R.id.activity_chooseexecute_confirm_btn).performClick();

            // With only Monday ticked, index 1 of the seven weeks flags is the only one set.
            assertArrayEquals(new boolean[]{false, true, false, false, false, false, false}, manager.weeks);
        } finally {
            manager.clearPeriod();
        }
    }

    @Test
    public void freshAirActionSwitchedOffRefusesItsModeAndSavesTheSwitchAlone() {
        // A fresh air device, whose screen has both a switch row and a mode row.
        int fan = home.addDevice(FRESH_AIR, "ACCF23000204", "Fresh air");
        newOneTapScene();
        AboutBamBooActivity about = Robolectric.buildActivity(AboutBamBooActivity.class, new Intent()
                .putExtra("deviceId", fan).putExtra("pid", FRESH_AIR)).setup().get();

        // 开, a mode, then 关: the mode goes and its row is refused
        pick(about, R.id.activity_about_common_ablout_switch_llyt, 0);
        pick(about, R.id.activity_about_common_ablout_mode_llyt, 0);
        assertTrue(about.mode_tv.length() > 0);
        // Picks one entry below the switch wheel's opening entry; after that the mode text is
        // cleared.
        pick(about, R.id.activity_about_common_ablout_switch_llyt, 1);
        assertEquals("", about.mode_tv.getText().toString());
        // Remembers the newest popup, so the check below can tell whether tapping the mode row
        // opened another one.
        PopupWindow switchPicker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        about.findViewById(R.id.activity_about_common_ablout_mode_llyt).performClick();
        // AppDriver records the last toast; the mode row answers with the change-mode tip instead
        // of opening a picker.
        assertEquals(about.getString(R.string.scenesettingactivity_changemode_tips), AppDriver.lastToast());
        assertTrue("no mode picker", switchPicker == shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        about.findViewById(R.id.activity_about_common_confirm_btn).performClick();
        // Only the switch field is kept, as index H0 with value 0.
        ArrayList<DeviceField> saved = SituationManager.getInstance().getDeviceChooseModeData(fan);
        assertEquals(1, saved.size());
        assertEquals("H0", saved.get(0).getIndex());
        assertEquals("0", saved.get(0).getValue().toString());
    }

    /**
     * A one-tap chooser row that showed the chosen scene, bound to another scene, shows it not
     * chosen; tapping scene A, then B, then A again leaves A chosen and B not checked.
     */
    @Test
    public void oneTapChooserRowBoundToAnotherSceneIsNotChecked() {
        // Two one-tap scenes placed in the manager supply the chooser's list.
        SituationManager.getInstance().setSceneBeanList(new ArrayList<>(Arrays.asList(scene("1", "Evening"), scene("2", "Morning"))));
        ChooseExecuteActivity chooser = Robolectric.buildActivity(ChooseExecuteActivity.class).setup().get();
        RecyclerView list = chooser.findViewById(R.id.activity_chooseexecute_content_rv);
        // Taps row 0, then row 1, then row 0 again, idling 100 ms after each tap so the list can
        // rebind.
        for (int tapped : new int[]{0, 1, 0}) {
            list.getChildAt(tapped).findViewById(R.id.adapter_item_content_llyt).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The last tap decides: scene id 1 is the chosen one.
        assertEquals("1", chooser.situationListAdapter.getCurrentChoose());
        // The row for scene 2 shows its checkbox unchecked.
        assertFalse(((CompoundButton) list.getChildAt(1).findViewById(R.id.adapter_item_situation_choose_cb)).isChecked());

        // A standalone adapter whose single holder is reused across scenes acts out recycling: the
        // holder is bound to scene 1 and tapped, then bound to scene 2.
        ChooseExecuteListAdapter adapter = new ChooseExecuteListAdapter(Arrays.asList(scene("1", "Evening"), scene("2", "Morning")));
        // Creates the holder with the real RecyclerView as its parent, for view type 0.
        BaseViewHolder row = adapter.onCreateViewHolder(chooser.findViewById(R.id.activity_chooseexecute_content_rv), 0);
        adapter.onBindViewHolder(row, 0);
        row.getView(R.id.adapter_item_content_llyt).performClick();

        // Rebinding the same holder to scene 2 must clear the check left over from scene 1.
        adapter.onBindViewHolder(row, 1);

        assertEquals("1", adapter.getCurrentChoose());
        assertFalse(((CompoundButton) row.getView(R.id.adapter_item_situation_choose_cb)).isChecked());
    }

    /**
     * Wraps an XLinkService.SceneBean that has only its id, name and type set.
     */
    private static SituationBean scene(String id, String name) {
        XLinkService.SceneBean scene = new XLinkService.SceneBean();
        scene.id = id;
        scene.name = name;
        scene.type = "2"; // one-tap
        return new SituationBean(scene);
    }

    /** Taps the row, then in its picker the choice that many rows below the one it opens on, and confirms. */
    private static void pick(Activity screen, int row, int below) {
        // Opens the row's picker popup.
        screen.findViewById(row).performClick();
        // Lets the popup show before it is read as the newest popup window.
        shadowOf(Looper.getMainLooper()).idle();
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View wheel = picker.findViewById(R.id.picker_data_loopview);
        // The touch point is the wheel's centre moved down by below fifths of its height; for a
        // 500 px wheel and below = 1, y = 250 + 100 = 350.
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f + below * wheel.getHeight() / 5f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a tap on that spot of the wheel.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // A second of looper time lets the wheel settle on its new item before confirm is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        picker.findViewById(R.id.btn_confirm).performClick();
    }

    /** The scene list's add button, on the one-tap tab: what it leaves in SituationManager. */
    private static void newOneTapScene() {
        SituationManager manager = SituationManager.getInstance();
        // Tests call this before opening editors, because the singleton keeps choices from earlier
        // tests; type 1 is the one the one-tap tab sets.
        manager.clearChooseDataMap();
        manager.setChooseSenceId("");
        manager.clearChooseDeviceList();
        manager.setCurrentID("");
        manager.setCurrentSceneBean(null);
        manager.setCurrentType(1);
    }
}
