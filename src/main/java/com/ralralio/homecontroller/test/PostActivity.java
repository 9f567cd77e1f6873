/*
 * Runs a repeated test that takes one device out of the current home and puts it back, logging
 * every step on screen. The start button reads a count and calls removeHomeDevice, which deletes
 * the device from the home. A successful delete calls xLinkSetDecviceHomeID to add it back, and a
 * successful add calls removeHomeDevice again, so the two requests alternate until CurrentTimes
 * reaches tiems. A home-add error with code 4001034 re-subscribes the device through the SDK and
 * then retries the add. Any other error or failure only logs, which ends the loop.
 */
package com.ralralio.homecontroller.test;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.aldevia.restful.XLinkRestful;
import cn.aldevia.restful.XLinkRestfulEnum;
import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.restful.api.app.HomeApi;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;
import cn.aldevia.sdk.v5.module.subscription.XLinkAddDeviceTask;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;

@NavigationActivity.ActivityParams(layout = R.layout.post_activity,mode = 1)
public class PostActivity extends NavigationActivity {


    private Button start_tv;
    private Button stop_tv;
    private EditText times_edt;
    private TextView log_tv;
    private Device device;
    /**
     * Read from the "deviceId" intent extra in onCreate; it is 0 if the extra is absent, and both
     * home requests send it.
     */
    private int deviceId = 0;
    /**
     * Upper bound of the loop; each start overwrites it with the parsed text field, so 100 applies
     * only before the first start.
     */
    private int tiems = 100;
    /**
     * Shared by the loop and the stop button; removeHomeDevice raises it before each delete, and
     * every log line quotes it.
     */
    private int CurrentTimes = 0;
    private String currentHomeID;
    /**
     * Replaced on each start, appended to by every callback, and pushed whole into log_tv after
     * each append.
     */
    private StringBuilder logStr;



    /**
     * Subscribes the stored XDevice through the SDK with a cloud connection (setConnectLocal
     * false). On completion it calls xLinkSetDecviceHomeID again, which resumes the loop. On error
     * it only logs, so the run stops there.
     */
    private void XLinkAddDevice(XDevice xDevice) {
        XLinkTaskListener<XDevice> listener = new XLinkTaskListener<XDevice>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(XDevice xDevice) {
                LogUtils.e(TAG, "sub suc"+CurrentTimes+"次");
                logStr.append("sub suc:"+CurrentTimes+"次\n");
                log_tv.setText(logStr);
                xLinkSetDecviceHomeID();
            }

            @Override
            public void onError(@org.jetbrains.annotations.NotNull XLinkCoreException e) {
                logStr.append("sub apierr:"+e.getErrorName()+e.getErrorCode()+"\n");
                log_tv.setText(logStr);

            }


        };

        XLinkSDK.startTask(XLinkAddDeviceTask.newBuilder()
                .setXDevice(xDevice)
                .setConnectLocal(false)
                .setListener(listener)
                .build());
    }
    /**
     * Raises the counter first, then checks it, so a count of N gives N-1 delete/add rounds. For
     * tiems = 3: calls raise it to 1 and 2 and delete each time, and the third call reaches 3 and
     * returns.
     */
    private void removeHomeDevice(){
        CurrentTimes++;
        if(CurrentTimes>=tiems)
            return;
        // Only onSucceed continues the loop; an API error or a network failure leaves the run
        // stopped after logging.
        XLinkNetworkUtil.enqueue(XLinkRestful.getApplicationApi().deleteHomeDevice(currentHomeID, deviceId),
                new XLinkNetworkUtil.XLinkCallResponse<String>() {
                    @Override
                    public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                        LogUtils.e(TAG, "onApiError: remove"+CurrentTimes+"次"+ error.msg);
                        logStr.append("移除homeID apierr:"+error.msg+"\n");
                        log_tv.setText(logStr);
                    }

                    @Override
                    public void onFail(int code, String message) {
                        LogUtils.e(TAG, "onFail: remove"+CurrentTimes+"次"+ message);
                        logStr.append("移除homeID onFail:"+CurrentTimes+"次code:"+code+" - "+message+"\n");
                        log_tv.setText(logStr);
                    }

                    @Override
                    public void onSucceed(String object) {
                        logStr.append(CurrentTimes+"remove suc\n");
                        log_tv.setText(logStr);
                        LogUtils.e(TAG, "onSucceed: remove"+CurrentTimes);
                        xLinkSetDecviceHomeID();
                    }
                }, null, false);
    }
    /**
     * Adds the device back to the current home as a USER subscriber with RW authority. Success
     * hands control back to removeHomeDevice, which either deletes again or ends the run.
     */
    private void xLinkSetDecviceHomeID() {
        HomeApi.DeviceAddRequest request = new HomeApi.DeviceAddRequest();
        request.deviceId = deviceId;
        request.subRole = XLinkRestfulEnum.DeviceSubscribeRole.USER;
        request.authority = XLinkRestfulEnum.DeviceAuthority.RW;
        XLinkNetworkUtil.enqueue(XLinkRestful.getApplicationApi().addHomeDevice(currentHomeID, request),
                new XLinkNetworkUtil.XLinkCallResponse<String>() {
                    @Override
                    public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                        LogUtils.e(TAG, "设置homeID onApiError:"+CurrentTimes+"次"+ error.msg);
                        logStr.append("设置homeID onApiError:"+CurrentTimes+"次"+error.msg+"\n");
                        log_tv.setText(logStr);
                        // Only this error code leads to a re-subscribe and a retry of the add;
                        // every other API error ends the loop.
                        if(error.code == 4001034){
                            XLinkAddDevice(device.getXDevice());
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        LogUtils.e(TAG, "设置homeID onFail:"+CurrentTimes+"次"+ message);
                        logStr.append("设置homeID onFail"+CurrentTimes+"次 code:"+code+" - "+message+"\n");
                        log_tv.setText(logStr);
                    }

                    @Override
                    public void onSucceed(String object) {
                        logStr.append("设置homeID"+CurrentTimes+"次set suc\n");
                        log_tv.setText(logStr);
                        removeHomeDevice();
                    }
                }, null, false);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        start_tv = (Button) findViewById(R.id.activity_start_tv);
        times_edt = (EditText) findViewById(R.id.activity_times_edt);
        log_tv = (TextView) findViewById(R.id.activity_log);
        stop_tv = (Button) findViewById(R.id.activity_stop_tv);
        deviceId = getIntent().getIntExtra("deviceId",0);
        device = DeviceManager.getInstance().getDevice(deviceId);
        currentHomeID = FamilyManager.getInstance().getCurrentHomeID();
        start_tv.setOnClickListener(v -> {
                logStr = new StringBuilder();
                // The field must hold a whole number, otherwise nothing starts.
                // CurrentTimes is not reset here, so a second start continues from the earlier
                // count.
                try {
                    tiems = Integer.parseInt(times_edt.getText().toString());
                } catch (NumberFormatException e) {
                    return;
                }
                removeHomeDevice();
        });
        stop_tv.setOnClickListener(v ->{
            // Sets the counter past tiems so that the next removeHomeDevice call, after any
            // request already in flight, raises it further and returns at once.
            CurrentTimes = tiems+1;
        } );

    }
}
