/*
 * Walks the same start as StartTest once, without assertions, at a fixed phone-sized screen,
 * printing each screen's text and saving a picture of it through show. It first fills the cloud
 * with one account, two homes and three devices with data points in the first home. It also adds a
 * Bluetooth device that no home holds, advertised through the shadow LE scanner. The walk then
 * agrees to consent, logs in, picks the common devices, opens the home list and each tab, and ends
 * on the add-device screen.
 */
package com.ralralio.homecontroller;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.ralralio.homecontroller.aboutadd.AddDeviceActivity3;
import com.ralralio.homecontroller.index.ChooseCommonActivity;
import com.ralralio.homecontroller.login.activity.LinkedgoLoginIndexActivity;
import com.ralralio.homecontroller.manager.FamilyManager;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): the app from its launcher against the cloud stand-in, through
 * consent and login with an account made on the stand-in, to the main screen with that account's
 * homes and devices. It prints what each screen shows and saves a picture of it under
 * target/screens. Not a test of its own (the name keeps it out of the default run): it walks the
 * paths StartTest checks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xxhdpi")
public class StartTour {
    /**
     * Fixed, unlike StartTest's counter, since the tour runs once and prints these credentials.
     */
    private static final String PHONE = "13912345678";
    private static final String PASSWORD = "tour12345";
    /**
     * Counts the screens shown; show puts it in front of each picture name, so the files sort in
     * the order they were visited.
     */
    private int screen;

    @Test
    public void tour() throws IOException {
        AppDriver.freshInstall();
        AppDriver app = new AppDriver();
        int user = app.cloud.createAccount(PHONE, PASSWORD, "小明");
        String home = app.cloud.createHome(user, "我的家");
        app.cloud.createHome(user, "父母家");
        String[][] devices = {
                {"160fa8b5470d03e9160fa8b5470d5601", "ACCF23000201", "客厅温控器"},
                {"160fa2b8366403e9160fa2b836641802", "ACCF23000202", "卧室灯"},
                {"160fa8b8cd3803e9160fa8b8cd388601", "ACCF23000203", "新风机"}};
        for (String[] d : devices) {
            int device = app.cloud.addDevice(d[0], d[1], d[2]);
            app.cloud.subscribe(user, device);
            app.cloud.addHomeDevice(home, device);
            // Point 1 of each device is set to true, with 1 as the third argument; the readings
            // below pass 3 there.
            app.cloud.setDataPoint(device, 1, 1, true);
            if (d[2].equals("新风机")) {
                // its indoor readings: CO2, TVOC, PM2.5, temperature, humidity
                int[][] readings = {{20, 520}, {21, 120}, {22, 18}, {23, 235}, {24, 55}};
                // Each pair is a point index and its value, so index 22 gets 18.
                for (int[] r : readings) {
                    app.cloud.setDataPoint(device, r[0], 3, r[1]);
                }
            }
        }
        // a Bluetooth thermostat nearby, waiting to be provisioned (README: the waiting device)
        String waiting = "ACCF23000204";
        // Registered on the cloud but neither subscribed nor put in a home, so the only place it
        // shows is as the nearby device.
        app.cloud.addDevice("160042bed58403e9160042bed5842801", waiting, "蓝牙温控器");
        // Cleared again before close, since a system property lasts beyond the test in the same
        // JVM.
        System.setProperty("homecontroller.WAITING_DEVICE", waiting);
        BluetoothAdapter bluetooth = ((BluetoothManager) AppDriver.app().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // Bluetooth is switched on and the Bluetooth and location permissions are granted. Then
        // one advertisement naming waiting is queued on the LE scanner for the add-device screen
        // to find.
        shadowOf(bluetooth).setEnabled(true);
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(bluetooth.getBluetoothLeScanner()).addScanResult(AppDriver.advertisement(bluetooth, "ST833-0204", waiting));
        // Prints where the cloud listens, so the printed screens can be matched to it.
        System.out.println("cloud stand-in at " + app.cloud.httpUrl() + ", MQTT on 127.0.0.1:" + app.cloud.mqttPort());
        System.out.println("account " + PHONE + " / " + PASSWORD + " with the homes 我的家 (3 devices) and 父母家");
        System.out.println("a Bluetooth thermostat " + waiting + " waits nearby to be provisioned");

        Activity splash = app.launch();
        show(splash, "start: the consent dialog");
        app.tap(splash, R.id.dialog_alert_two_confirm);

        LinkedgoLoginIndexActivity login = app.await(LinkedgoLoginIndexActivity.class);
        AppDriver.type(login, R.id.activity_loginindex_phone_edt, PHONE);
        AppDriver.type(login, R.id.activity_loginindex_password_edt, PASSWORD);
        show(login, "login");
        app.tap(login, R.id.activity_loginindex_login_btn);

        MainActivity2 main = app.await(MainActivity2.class);
        // Two waits before the first picture: first the current home, then getChooseIds being
        // non-null.
        app.await("the homes", () -> home.equals(FamilyManager.getInstance().getCurrentHomeID()));
        app.await("the common devices", () -> FamilyManager.getInstance().getChooseIds() != null);
        show(main, "main screen: home page");

        // With no common devices chosen yet, the empty-list text is what opens the chooser.
        app.tap(main, R.id.main2_common_empty_tv);
        ChooseCommonActivity choose = app.await(ChooseCommonActivity.class);
        RecyclerView list = AppDriver.view(choose, R.id.activity_choose_common_data_rv);
        // Waits for one row per device of the home, three here, then clicks each row so all are
        // chosen.
        app.await("the home's devices", () -> list.getChildCount() == devices.length);
        for (int i = 0; i < list.getChildCount(); i++) {
            list.getChildAt(i).performClick();
        }
        show(choose, "choosing the common devices");
        app.tap(choose, R.id.navigation_right_text);
        // Waits until main is the top activity again. The third device's name in the cards then
        // shows the choice was saved.
        app.await("back on the main screen", () -> app.top() == main);
        app.await("the cards", () -> AppDriver.describe(main).contains(devices[2][2]));
        show(main, "main screen: home page with the common devices");

        app.tap(main, R.id.main2_home_name_tv);
        show(main, "main screen: the home list");
        // The home list shows as a dialog; dismissing every showing dialog and settling lets the
        // tab taps reach main.
        AppDriver.showingDialogs().forEach(android.app.Dialog::dismiss);
        app.settle();

        app.tap(main, R.id.main2_tab_device_rb);
        app.await("the devices", () -> AppDriver.describe(main).contains(devices[0][2]));
        show(main, "main screen: devices");
        app.tap(main, R.id.main2_tab_scene_rb);
        show(main, "main screen: scenes");
        app.tap(main, R.id.main2_tab_mine_rb);
        show(main, "main screen: mine");

        app.tap(main, R.id.main2_tab_device_rb);
        // The right-hand image in the device tab's bar opens the add-device screen.
        app.tap(main, R.id.navigation_right_img);
        AddDeviceActivity3 add = app.await(AddDeviceActivity3.class);
        // The screen lists the waiting device once the scan has picked up the queued
        // advertisement.
        app.await("the nearby device", () -> AppDriver.describe(add).contains(waiting));
        show(add, "adding a device: the Bluetooth thermostat waiting nearby");
        System.clearProperty("homecontroller.WAITING_DEVICE");
        app.close();
    }

    private void show(Activity activity, String what) throws IOException {
        // %02d pads the count, so the fifth screen shown, main after the chooser, is saved as
        // 05-MainActivity2.
        String name = String.format("%02d-%s", ++screen, activity.getClass().getSimpleName());
        System.out.println("\n" + what + "\n" + AppDriver.describe(activity));
        // savePng reports whether the window drew anything; if it returns false, a note is printed
        // in place of a path.
        System.out.println(AppDriver.savePng(activity, name)
                ? "  picture: target/screens/" + name + ".png" : "  (no picture: the window drew nothing)");
    }
}
