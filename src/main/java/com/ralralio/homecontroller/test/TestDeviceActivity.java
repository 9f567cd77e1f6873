/*
 * A test screen for one device, found through the "deviceId" intent extra, that wires buttons to
 * SDK tasks and REST calls. These read and write data points, send gateway pass-through payloads,
 * take the device out of its room, home or subscription, and add it to the current home. onCreate
 * binds the views and listeners and loads the shared device and deviceId fields, which the helper
 * methods rely on, so onCreate must run first. Callbacks write their results into res_edt or into
 * the home and room labels. The socket and HTTP helpers post their replies through handler.
 * onMessage collects this device's events into a bounded buffer and shows it in the body field
 * when logging is on.
 */
package com.ralralio.homecontroller.test;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.aldevia.restful.XLinkRestful;
import cn.aldevia.restful.XLinkRestfulEnum;
import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.restful.api.app.HomeApi;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.core.model.XLinkPassThrough;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.datapoint.XLinkGetDataPointTask;
import cn.aldevia.sdk.v5.module.datapoint.XLinkSetDataPointTask;
import cn.aldevia.sdk.v5.module.gateway.XLinkGatewayPassthroughTask;
import cn.aldevia.sdk.v5.module.http.XLinkRemoveDeviceTask;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.ZWConfigs;
import com.ralralio.homecontroller.aboutadd.ChooseFloorActivity;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.baseeventbus.BaseEventBusBean;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.manager.UserManager;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.situations.SituationListActivity;
import com.ralralio.homecontroller.timesetting2.TimerSettingListActivity;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;
import com.ralralio.homecontroller.view.SwitchButton;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The annotation gives the base activity the layout and title string for this screen; mode is
 * passed on as given.
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_testdevice, mode = 1, title = R.string.test)
public class TestDeviceActivity extends NavigationActivity {
    /**
     * JSON text that onCreate loads into body_edt, so it is the default value for the data-point
     * write and for the free-form pass-through button.
     */
    public String con = "{\"value\":0, \"type\":1,\"unit\":0,\"use_default\":22}";
    private SwitchButton log_sb;
    private TextView log_tv;
    private Button datapoint;
    private Button situation;
    private Button timersetting;
    private Button first;
    private Button third_first;
    private Button third_second;
    private Button third_third;
    private Button third_forth;
    private Button choose_floor;
    private TextView floor_id;
    private TextView floor_name;
    private TextView ip_tv;
    private EditText body_edt;
    private EditText index_edt;
    private Button data_point_btn;
    private EditText res_edt;
    /**
     * Looked up once in onCreate from DeviceManager; most methods call device.getXDevice()
     * directly, so they depend on that lookup having found a device.
     */
    private Device device;
    /**
     * Comes from the intent extra and is 0 when the extra is missing; it is also the key used to
     * match events in onMessage and to remove ids from cached room lists.
     */
    private int deviceId;
    private Button delete_device;
    private Button unsubdevice;
    private TextView current_home_id;
    private TextView current_home_name;
    private Button removehome;
    private TextView contral;
    private TextView add_current_home_id;
    private TextView add_current_home_name;
    private Button addhome;

    /**
     * Starts the SDK remove-device task for this device; only onComplete drops the device from
     * DeviceManager, so a failed task leaves the local list as it was.
     */
    private void UnSubDevice() {
        XLinkSDK.startTask(XLinkRemoveDeviceTask.newBuilder().setXDevice(device.getXDevice()).setListener(new XLinkTaskListener<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(String result) {
                new StringBuilder().append("onComplete:退网 ").append(result);
                // The local entry is removed only after the SDK confirms, so DeviceManager never
                // loses a device that the SDK still holds.
                DeviceManager.getInstance().removeDevice(device);
            }

            @Override
            public void onError(@NotNull XLinkCoreException e) {
            }
        }).build());
    }

    /**
     * Asks the REST API to remove the device, by its SDK device id, from the given home. On
     * success the local Device and the two home labels are cleared. An API error or a transport
     * failure puts the message into the name label instead.
     */
    private void removeDeviceFromHome(String homeID) {
        XLinkNetworkUtil.enqueue(XLinkRestful.getApplicationApi().deleteHomeDevice(homeID, device.getXDevice().getDeviceId()), new XLinkNetworkUtil.XLinkCallResponse<String>() {
            @Override
            public void onSucceed(String result) {
                // Empty strings, not null, mark the device as homeless; onCreate shows these
                // fields as they are, and TextUtils.isEmpty treats empty and null the same.
                device.setBelongHomeID("");
                device.setHomeName("");
                current_home_id.setText("移除homeid succ");
                current_home_name.setText("");
            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                current_home_name.setText("失败"+error.msg);
            }

            @Override
            public void onFail(int code, String errorMsg) {
                current_home_name.setText("失败"+errorMsg);

            }

        }, null, true);
    }

    /**
     * Same delete request as removeDeviceFromHome, but it targets FamilyManager's current home
     * rather than the device's own home, and its callbacks change no local state.
     */
    private void removeDeviceFromHome2( ) {
        XLinkNetworkUtil.enqueue(XLinkRestful.getApplicationApi().deleteHomeDevice(FamilyManager.getInstance().getCurrentHomeID(), device.getXDevice().getDeviceId()), new XLinkNetworkUtil.XLinkCallResponse<String>() {
            @Override
            public void onSucceed(String result) {

            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {

            }

            @Override
            public void onFail(int code, String errorMsg) {

            }

        }, null, true);
    }

    /**
     * Sends the room-removal request only when the device has a room id, using the device's own
     * home id. The callbacks are empty, so the local room fields stay set; the public overload
     * below is the one that clears them.
     */
    private void removeDeviceFromRoom( ) {
        XLinkService.RoomDeviceRequest roomDeviceRequest = new XLinkService.RoomDeviceRequest();
        roomDeviceRequest.device_id = deviceId;
        if (!TextUtils.isEmpty(device.getRoomId())) {
            XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class).roomRemoveDevice(device.getBelongHomeID(), device.getRoomId(), roomDeviceRequest), new XLinkNetworkUtil.XLinkCallResponse<XLinkService.RoomDeviceResponse>() {
                @Override
                public void onSucceed(XLinkService.RoomDeviceResponse roomDeviceResponse) {

                }

                @Override
                public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {

                }

                @Override
                public void onFail(int code, String errorMsg) {
                }
            }, null, true);
        }

    }

    /**
     * Removes deviceId from every room of the cached current home in FamilyManager's homes
     * response. It does nothing if roomID is empty, if there is no cached response, or if no home
     * matches the current home id.
     */
    private void removeDeviceLocalRoomID(String roomID) {
        if (TextUtils.isEmpty(roomID)) {
            return;
        }
        XLinkService.HomesResponse.Home data = null;
        if(FamilyManager.getInstance().getHomesResponse() != null) {
            for (XLinkService.HomesResponse.Home home : FamilyManager.getInstance().getHomesResponse().list) {
                // Only the home whose id equals the current home id is edited; the loop stops at
                // the first match.
                if (!home.id.equals(FamilyManager.getInstance().getCurrentHomeID())) {
                    continue;
                }
                // A null room list is replaced with an empty one, so the loop below can iterate
                // without a check and the cached home keeps that empty list.
                if (home.rooms == null) {
                    home.rooms = new ArrayList<>();
                }
                data = home;
                break;
            }
            if (data != null) {
                for (XLinkService.HomesResponse.Home.Rooms area : data.rooms) {
                    if (area != null&&null!=area.deviceIds) {
                        // The cast picks List.remove(Object), which removes the value. With
                        // deviceIds [7, 42] and deviceId 42 the list becomes [7]. Without the
                        // cast, remove(int) would treat 42 as an index and throw on this
                        // two-element list. Only the first matching entry in each room is removed.
                        area.deviceIds.remove((Integer) deviceId);
                    }
                }
            }
        }
    }


    private void showPopupWindow() {
    }

    /**
     * Opens a plain TCP connection, sends the body field's text as bytes in the platform default
     * charset, reads the whole reply as text and shows it in res_edt. Every call blocks, so it
     * must run off the main thread, where Android forbids network I/O.
     */
    private void socketSend(final String address, final int port) {
        new StringBuilder().append("socketSend: ").append(address).append(port);
        try {
            Socket socket = new Socket(address, port);
            OutputStream os = socket.getOutputStream();
            os.write(body_edt.getText().toString().getBytes()); // 将字节发给服务端
            os.flush();
            // Half-closing the output tells the peer that the request is complete; a server that
            // reads until end of stream would otherwise never answer, and the read loop below
            // would wait forever.
            socket.shutdownOutput();
            InputStreamReader inputStreamReader = new InputStreamReader(socket.getInputStream());
            char[] inputByte = new char[1024];

            StringBuffer sb = new StringBuffer();
            // read returns -1 only once the peer closes its side. Each pass appends at most 1024
            // chars, so a 2500-char reply arrives in at least three chunks.
            while (true) {
                // 在此处会阻塞
                int num = inputStreamReader.read(inputByte);
                if (num == -1) {
                    break;
                }
                sb.append(new String(inputByte, 0, num));

            }
            new StringBuilder().append("socketSend:sb ").append((Object) sb);
            // handler belongs to the main looper, so the Runnable updates res_edt on the UI
            // thread, as view changes require.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    res_edt.setText(sb.toString());
                }
            });
            // Closing the reader closes the socket's input stream, and closing a socket stream
            // closes the socket itself.
            inputStreamReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same exchange as socketSend, but with a fixed gateway address and port; the read loop
     * assigns and tests in one condition instead of breaking out.
     */
    private void sendMessageToGateWay() {
        try {
            Socket socket = new Socket("192.168.31.61", 35087); // 这个地址不是手机的IP地址
            OutputStream os = socket.getOutputStream();
            os.write(body_edt.getText().toString().getBytes()); // 将字节发给服务端
            os.flush();
            socket.shutdownOutput();
            InputStreamReader inputStreamReader = new InputStreamReader(socket.getInputStream());
            char[] inputByte = new char[1024];
            int num = -1;
            StringBuffer sb = new StringBuffer();
            while ((num = inputStreamReader.read(inputByte)) != -1) {
                // 在此处会阻塞
                sb.append(new String(inputByte, 0, num));
            }
            new StringBuilder().append("socketSend:sb ").append((Object) sb);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    res_edt.setText(sb.toString());
                }
            });
            inputStreamReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the given string as a type-0 pass-through payload and sends it to this device through
     * the SDK gateway pass-through task. res_edt is cleared when the task starts and then shows
     * the gateway's reply payload; on error it keeps the empty text.
     */
    private void toPenetrate(String deviceSocketPayloadStr) {
        XLinkPassThrough xLinkPassThrough = new XLinkPassThrough();
        xLinkPassThrough.setType(0).setPayload(deviceSocketPayloadStr);
        XLinkGatewayPassthroughTask xLinkGatewayPassthroughTask =
                XLinkGatewayPassthroughTask.newBuilder().setPassThrough(xLinkPassThrough).setXDevice(  device.getXDevice())
                        .setListener(new XLinkTaskListener<XLinkPassThrough>() {
                            @Override
                            public void onStart() {
                                res_edt.setText("");

                            }

                            @Override
                            public void onComplete(XLinkPassThrough xLinkPassThrough) {
                                res_edt.setText("透传suc："+xLinkPassThrough.getPayload());

                                new StringBuilder().append("onComplete: getPayload").append(xLinkPassThrough.getPayload());
                                new StringBuilder().append("onComplete: getType").append(xLinkPassThrough.getType());
                            }

                            @Override
                            public void onError(@NotNull XLinkCoreException e) {

                            }
                        }).build();
        XLinkSDK.startTask(xLinkGatewayPassthroughTask);
    }
    /**
     * Builds the city payload from the ZW_CITY template and sends it as a pass-through to the
     * given device. If the current city code is empty it returns without sending anything.
     */
    private void toSetCity(XDevice xDevice) {
        String controlCityJson = ZWConfigs.ZW_CITY;
        String cityCode = FamilyManager.getInstance().getCurrentCityCode();
        if (TextUtils.isEmpty(cityCode)) {
            new StringBuilder().append("toPenetrate: currentCityCode is null").append(cityCode);
            return;
        }
        // String.replace swaps every "cityvalue" occurrence, so with city code "101" each
        // placeholder in the template becomes 101.
        controlCityJson = controlCityJson.replace("cityvalue", cityCode);

        XLinkPassThrough xLinkPassThrough = new XLinkPassThrough();
        xLinkPassThrough.setType(0).setPayload(controlCityJson);
        XLinkGatewayPassthroughTask xLinkGatewayPassthroughTask =
                XLinkGatewayPassthroughTask.newBuilder().setPassThrough(xLinkPassThrough).setXDevice(xDevice)
                        .setListener(new XLinkTaskListener<XLinkPassThrough>() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onComplete(XLinkPassThrough xLinkPassThrough) {
                                new StringBuilder().append("onComplete: getPayload").append(xLinkPassThrough.getPayload());
                                new StringBuilder().append("onComplete: getType").append(xLinkPassThrough.getType());
                            }

                            @Override
                            public void onError(@NotNull XLinkCoreException e) {

                            }
                        }).build();
        XLinkSDK.startTask(xLinkGatewayPassthroughTask);
    }
    /**
     * Adds the device to FamilyManager's current home with the USER subscribe role and RW
     * authority. All callbacks are empty, so neither the local Device nor the labels change after
     * this call.
     */
    private void xLinkSetDecviceHomeID(String homeID,int deviceID) {
        HomeApi.DeviceAddRequest deviceAddRequest = new HomeApi.DeviceAddRequest();
        deviceAddRequest.deviceId = deviceID;
        deviceAddRequest.subRole = XLinkRestfulEnum.DeviceSubscribeRole.USER;
        deviceAddRequest.authority = XLinkRestfulEnum.DeviceAuthority.RW;
        XLinkNetworkUtil.enqueue(XLinkRestful.getApplicationApi().addHomeDevice(FamilyManager.getInstance().getCurrentHomeID(), deviceAddRequest), new XLinkNetworkUtil.XLinkCallResponse<String>() {
            @Override
            public void onSucceed(String result) {
            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
            }

            @Override
            public void onFail(int code, String errorMsg) {

            }
        }, null, true);
    }
    /**
     * POSTs the body field to urlStr with a 20-second connect timeout and a 10-second read
     * timeout, and shows the reply in res_edt only when the status is 200; other statuses update
     * nothing. Like the socket helpers it blocks, so it belongs on a worker thread.
     */
    private void sendToGateWay(String urlStr) {
        new StringBuilder().append("sendToGateWay: ").append(urlStr);
        try {
            URL url = new URL(urlStr);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setConnectTimeout(20000);
            httpURLConnection.setReadTimeout(10000);
            httpURLConnection.setDoOutput(true);
            // 表示设置本次http请求的连接 可读入服务器返回信息
            httpURLConnection.setDoInput(true);
            DataOutputStream os = new DataOutputStream(httpURLConnection.getOutputStream());
            // writeBytes keeps only the low eight bits of each char, so the body goes out as one
            // byte per character.
            os.writeBytes(body_edt.getText().toString());
            //flush():将存留在缓冲区中数据刷出去
            os.flush();
            //close():关闭流并释放与流相关系的所有资源
            os.close();

            new StringBuilder().append("httpURLConnection.getResponseCode() ").append(httpURLConnection.getResponseCode());
            if (200 == httpURLConnection.getResponseCode()) {// 判断请求是否成功
                BufferedInputStream bis = new BufferedInputStream(httpURLConnection.getInputStream());
                // 读取字节流
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] bys = new byte[1024];
                int bytesRead = -1;
                // The reply is gathered in 1024-byte chunks; bos.toString then decodes all the
                // bytes together with the default charset, so a multi-byte character split across
                // two chunks still decodes correctly.
                while ((bytesRead = bis.read(bys)) != -1) {
                    bos.write(bys, 0, bytesRead);
                    bos.flush();
                }
                bos.close();
                bis.close();
                String res = bos.toString();
                new StringBuilder().append("sendToGateWay: ").append(res);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        res_edt.setText(res);
                    }
                });
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Adds a gateway device to the current home through the gateway endpoint, with RW authority,
     * the USER role and add_sub_device false. The loading dialog is handed to enqueue. Failures
     * are only logged.
     */
    private void xLinkSetGateDecviceHomeID(int deviceID) {
        loadingDialog = DialogUtil.showLoadingDialog(TestDeviceActivity.this, false, null);
        XLinkService.DeviceAddRequest deviceAddRequest = new XLinkService.DeviceAddRequest();
        deviceAddRequest.deviceId = deviceID;
        deviceAddRequest.authority = XLinkRestfulEnum.DeviceAuthority.RW;
        deviceAddRequest.subRole = XLinkRestfulEnum.DeviceSubscribeRole.USER;
        deviceAddRequest.add_sub_device = false;
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class).gateWayAddHome(

                FamilyManager.getInstance().getCurrentHomeID(), deviceAddRequest), new XLinkNetworkUtil.XLinkCallResponse<String>() {
            @Override
            public void onSucceed(String result) {

            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {

                LogUtils.e(TAG, "onApiError: gatewayhomeid" + error.msg);

            }

            @Override
            public void onFail(int code, String errorMsg) {

                LogUtils.e(TAG, "onFail: gateway" + errorMsg);
            }

        }, loadingDialog, true);
    }

    /**
     * Reads the device before binding any views, because several labels are filled at once from
     * device fields and every listener uses device or deviceId.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getIntent().getStringExtra("name"));
        Intent intent = getIntent();
        deviceId = intent.getIntExtra("deviceId", 0);
        device = DeviceManager.getInstance().getDevice(deviceId);
        first = (Button) findViewById(R.id.first);
        third_first = (Button) findViewById(R.id.third_first);
        third_second = (Button) findViewById(R.id.third_second);
        third_third = (Button) findViewById(R.id.third_third);
        third_forth = (Button) findViewById(R.id.third_forth);
        log_sb = (SwitchButton) findViewById(R.id.activity_log_sb);
        log_tv = (TextView) findViewById(R.id.log_tv);
        ip_tv = (TextView) findViewById(R.id.ip);
        body_edt = (EditText) findViewById(R.id.activity_send_body_edt);
        res_edt = (EditText) findViewById(R.id.activity_res_body_edt);
        index_edt = (EditText) findViewById(R.id.index);
        data_point_btn = findViewById(R.id.activity_send_data_point);
        body_edt.setText(con);
        delete_device = findViewById(R.id.delete_device);
        // The three requests start one after another without waiting for each other, so their
        // replies can arrive in any order. The room step uses the private overload, which leaves
        // the local room fields set.
        delete_device.setOnClickListener((View v) -> {
            removeDeviceFromRoom();
            removeDeviceFromHome(device.getBelongHomeID());
            UnSubDevice();
            });
        unsubdevice = findViewById(R.id.unsubdevice);
        unsubdevice.setOnClickListener((View v) -> {
            UnSubDevice();
        });
        //设备归属家庭设置

        current_home_id = (TextView) findViewById(R.id.current_home_id);
        current_home_name = (TextView) findViewById(R.id.current_home_name);
        removehome = findViewById(R.id.removehome);
        // Shows the home the device currently belongs to; removehome and a successful removal
        // overwrite these labels.
        current_home_id.setText(device.getBelongHomeID());
        current_home_name.setText(device.getHomeName());
        removehome.setOnClickListener((View v) -> {
            removeDeviceFromHome(device.getBelongHomeID());

        });
        contral = (TextView) findViewById(R.id.contral);
        add_current_home_id = (TextView) findViewById(R.id.add_current_home_id);
        add_current_home_name = (TextView) findViewById(R.id.add_current_home_name);
        addhome = findViewById(R.id.addhome);
        add_current_home_id.setText(FamilyManager.getInstance().getCurrentHomeID());
        add_current_home_name.setText("未");
        // Devices whose product id equals this fixed value go through the gateway add-home
        // endpoint; all others use the ordinary addHomeDevice call.
        addhome.setOnClickListener((View v) -> {
            String xdeviceid = device.getXDevice().getProductId();
            if(xdeviceid.equals("160fa2b4cf9f03e9160fa2b4cf9fee01")){
                xLinkSetGateDecviceHomeID(deviceId);
            }else {
                xLinkSetDecviceHomeID(device.getBelongHomeID(),deviceId);
            }
        });
        contral.setOnClickListener((View v) -> {
            // Configs chooses the control activity class from the product id; the extra key
            // "deviceId" matches the one this screen itself reads.
            Intent i = new Intent(TestDeviceActivity.this, Configs.getDevContralClazz(device.getXDevice().getProductId()));
            i.putExtra("deviceId", deviceId);
            startActivity(i);
        });

        // 区
        choose_floor = (Button) findViewById(R.id.choose_floor);
        floor_id = (TextView) findViewById(R.id.floor_id);
        floor_name = (TextView) findViewById(R.id.floor_name);
        floor_id.setText(device.getRoomId());
        floor_name.setText(device.getRoomName());
        // Here the extra keys are lower-case "deviceid" and "homeid", so ChooseFloorActivity must
        // read them with that spelling; role is passed as 1.
        choose_floor.setOnClickListener((View v) -> {
            Intent i = new Intent(TestDeviceActivity.this, ChooseFloorActivity.class);
            i.putExtra("deviceid", deviceId);
            i.putExtra("homeid", device.getBelongHomeID());
            i.putExtra("role", 1);
            new StringBuilder().append("initListener: ").append(deviceId);
            startActivity(i);
        });
        //移出
        findViewById(R.id.remove_floor).setOnClickListener((View v) -> {
            // Calls the public overload, which clears the local room fields and cached room ids on
            // success; the TextView argument is passed as null.
            removeDeviceFromRoom(null);
        });
        timersetting = (Button) findViewById(R.id.timersetting);
        // The timer list opens with type 2 and the situation list with all set to true; neither
        // gets this device's id.
        timersetting.setOnClickListener(view -> {
            Intent intent1 = new Intent(TestDeviceActivity.this, TimerSettingListActivity.class);
            intent1.putExtra("type", 2);
            startActivity(intent1);
        });
        situation = (Button) findViewById(R.id.situation);

        situation.setOnClickListener(view -> {
            Intent intent1 = new Intent(TestDeviceActivity.this, SituationListActivity.class);
            intent1.putExtra("all", true);
            startActivity(intent1);
        });
        datapoint = (Button) findViewById(R.id.datapoint);

        datapoint.setOnClickListener(view -> {
            Intent intent1 = new Intent(TestDeviceActivity.this, BlankDeviceActivity.class);
            intent1.putExtra("deviceId", deviceId);
            startActivity(intent1);
        });
        //第一个
        first.setOnClickListener(view -> XLinkSDK.startTask(XLinkGetDataPointTask.newBuilder().setXDevice(device.getXDevice()).setListener(new XLinkTaskListener<List<XLinkDataPoint>>() {

            @Override
            public void onComplete(List<XLinkDataPoint> dataPointList) {
                new StringBuilder().append("XLinkGetDataPointTask onComplete() called with: result = [").append(dataPointList.size()).append("]");
                StringBuilder stringBuilder = new StringBuilder();
                for (XLinkDataPoint xLinkDataPoint : dataPointList) {
                    stringBuilder.append("Name=" + xLinkDataPoint.getName() + "TYPE=" + xLinkDataPoint.getType().name() + "value=" + xLinkDataPoint.getValue().toString()).append("Description" + xLinkDataPoint.getDescription() + "\n");
                }
                res_edt.setText(stringBuilder);
            }

            @Override
            public void onStart() {
                res_edt.setText("");

            }

            @Override
            public void onError(@NotNull XLinkCoreException e) {
            }
        }).build()));
        data_point_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index field must hold a decimal integer; an empty or non-numeric value
                // is rejected here and nothing is sent.
                int index;
                try {
                    index = Integer.valueOf(index_edt.getText().toString());
                } catch (NumberFormatException e) {
                    showToast("index 无效");
                    return;
                }
                // The whole body text becomes one STRING-typed data point at the parsed index; for
                // example, index "3" and body "on" send a single point, index 3 with value "on".
                String indexValue = body_edt.getText().toString();
                List<XLinkDataPoint> dataPoints = new ArrayList<>();
                XLinkDataPoint dataPoint = new XLinkDataPoint(index, DataPointValueType.STRING);
                dataPoint.setValue(indexValue);
                dataPoints.add(dataPoint);
                new StringBuilder().append("onClick: ->").append(dataPoint.getValue());
                XLinkSDK.startTask(XLinkSetDataPointTask.newBuilder().setXDevice(device.getXDevice()).setDataPoints(dataPoints).setListener(new XLinkTaskListener<XDevice>() {
                    @Override
                    public void onStart() {
                        // The body is cleared when the write starts and put back in onError, so a
                        // failed write can be retried without typing it again.
                        body_edt.setText("");
                    }
                    @Override
                    public void onError(@NotNull XLinkCoreException e) {
                        body_edt.setText(indexValue);
                        res_edt.setText("失败：" + e.getMessage());
                    }

                    @Override
                    public void onComplete(XDevice xDevice) {
                        // Success reports the device name that the SDK returns and also shows a
                        // toast.
                        res_edt.setText("成功："+xDevice.getDeviceName());
                        showToast("成功：");
                        new StringBuilder().append("onComplete: ").append(xDevice.getDeviceName());
                    }

                }).build());
            }
        });

        //网关透传
        third_first.setOnClickListener((View v) -> {
            // The add and delete buttons send fixed pass-through payloads taken from ZWConfigs.
            toPenetrate(ZWConfigs.ZW_ADD);


        });


        third_second.setOnClickListener((View v) -> {
            toPenetrate(ZWConfigs.ZW_DELL);



        });

        // toSetCity builds its own payload from FamilyManager's current city code, so the code
        // typed in here does not reach the device.
        third_third.setOnClickListener((View v) -> {
            String newCode = "0000010";
            String p =ZWConfigs.ZW_CITY.replace("cityvalue", newCode);
            toSetCity(device.getXDevice());


        });


        // Sends the body field's current text as the raw pass-through payload.
        third_forth.setOnClickListener((View v) -> {
            new StringBuilder().append("onCreate: ==").append(body_edt.getText().toString());
            toPenetrate(body_edt.getText().toString());


        });


        // The switch mirrors UserManager's log flag (1 on, 0 off); onMessage reads the same flag
        // to decide whether to show the event log.
        log_sb.setChecked(UserManager.getInstance().getIsLog() == 1 ? true : false);
        log_sb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            UserManager.getInstance().setIsLog((isChecked == true ? 1 : 0));
        });

        log_tv.setOnClickListener((View v) -> {
            UserManager.getInstance().getIsLog();

        });
        // Sets FamilyManager's current home role to 1 for this session.
        findViewById(R.id.fake_admin).setOnClickListener(v -> {
            FamilyManager.getInstance().setCurrentHomeRole(1);
        });

        findViewById(R.id.breakup).setOnClickListener(v -> startActivity(new Intent(this, OomTestActivity.class)));
    }


    /**
     * Created while the activity is built on the main thread, so it binds to the main looper and
     * the Runnables posted by the network helpers run on the UI thread.
     */
    private Handler handler = new Handler();

    /**
     * Event text for this device. Once it is longer than 5000 chars, the next message starts a
     * fresh buffer; at 5003 chars, for example, the old text is dropped before the new message is
     * added.
     */
    public StringBuilder logsB = new StringBuilder();

    public boolean isOn = false;

    /**
     * Handles only events with code 106 whose device id matches deviceId. Each one is appended to
     * logsB with a trailing newline. When logging is on, the whole buffer replaces the body field,
     * overwriting whatever was typed there.
     */
    @Override
    public void onMessage(BaseEventBusBean message) {
        super.onMessage(message);
        if (message.getEventCode() == 106) {
            if (message.getDeviceId() == deviceId) {

                if (logsB.length() > 5000) {
                    logsB = new StringBuilder();
                }
                logsB.append(message.getData().toString() + "\n");


                if (UserManager.getInstance().getIsLog() == 1) {
                    body_edt.setText(logsB);
                }

            }
        }
    }

    /**
     * Removes the device from its room in FamilyManager's current home, and only when it has a
     * room id. On success it clears the zone and room fields and labels, then removes deviceId
     * from the cached room lists. Failures change nothing locally.
     */
    public void removeDeviceFromRoom(TextView tv) {
        // The room id is saved before the request because onSucceed clears device's room id before
        // removeDeviceLocalRoomID needs a non-empty one.
        String roomID = device.getRoomId();
        device.getRoomName();
        XLinkService.RoomDeviceRequest roomDeviceRequest = new XLinkService.RoomDeviceRequest();
        roomDeviceRequest.device_id = deviceId;
        if (!TextUtils.isEmpty(device.getRoomId())) {
            XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class).roomRemoveDevice(FamilyManager.getInstance().getCurrentHomeID(), device.getRoomId(), roomDeviceRequest), new XLinkNetworkUtil.XLinkCallResponse<XLinkService.RoomDeviceResponse>() {
                @Override
                public void onSucceed(XLinkService.RoomDeviceResponse roomDeviceResponse) {
                    LogUtils.e(TAG, "onSucceed:roomRemoveDevice ");
                    device.setZoneName("");
                    device.setZoneId("");
                    device.setRoomId("");
                    device.setRoomName("");
                    floor_id.setText("");
                    floor_name.setText("");
                    // It gets the saved id; reading device.getRoomId() at this point would return
                    // the empty string just set, and the method would return without changing the
                    // cache.
                    removeDeviceLocalRoomID(roomID);
                }

                @Override
                public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                }

                @Override
                public void onFail(int code, String errorMsg) {
                    new StringBuilder().append("onFail: message").append(errorMsg);

                }
            }, null,false);
        }
    }
}
