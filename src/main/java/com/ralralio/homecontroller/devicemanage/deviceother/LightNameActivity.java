/*
 * Edits the names of one, two or four light channels on a device and saves them to the cloud.
 * onCreate reads the device id, product id and up to four current names from the intent. It maps
 * the product id to a channel count kept in type, and shows only that many name rows. Confirm
 * copies the visible fields into a DevicePropertyRequest and sends it through XLinkNetworkUtil
 * with a loading dialog. On success it updates the cached Device and returns result 108 carrying
 * all four names.
 */
package com.ralralio.homecontroller.devicemanage.deviceother;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aldevia.restful.XLinkRestfulError;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;

@NavigationActivity.ActivityParams(layout = R.layout.activity_lightname, mode = 1, title = R.string.device_management_modify)
public class LightNameActivity  extends NavigationActivity {

    private LinearLayout first_llyt,second_llyt,third_llyt,fourth_llyt;
    private TextView name1_tv,confrim_tv,name2_tv,name3_tv,name4_tv;
    private EditText name1_edt,name2_edt,name3_edt,name4_edt;
    /**
     * 0 means the extra is missing; onCreate then stops after a toast.
     */
    private int deviceId;
    private String pid;
    /**
     * Channel count of 1, 2 or 4, taken from the product id; it stays -1 for an unlisted pid, and
     * then all four rows stay visible while confirm puts no name into the request.
     */
    public int type = -1;

    /**
     * Current names: set from the intent, overwritten from the edit fields on confirm, and read by
     * the success callback for the Device and the result.
     */
    private String keyA,keyB,keyC,keyD;

    /**
     * Binds all four rows whatever the type; it must run before any view is touched.
     */
    private void initView(){
        first_llyt = findViewById(R.id.activity_lightname_1_llyt);
        name1_tv = findViewById(R.id.activity_lightname_1_tv);
        name1_edt = findViewById(R.id.activity_lightname_1_edt);
        second_llyt = findViewById(R.id.activity_lightname_2_llyt);
        name2_tv = findViewById(R.id.activity_lightname_2_tv);
        name2_edt = findViewById(R.id.activity_lightname_2_edt);
        third_llyt = findViewById(R.id.activity_lightname_3_llyt);
        name3_tv = findViewById(R.id.activity_lightname_3_tv);
        name3_edt = findViewById(R.id.activity_lightname_3_edt);
        fourth_llyt = findViewById(R.id.activity_lightname_4_llyt);
        name4_tv = findViewById(R.id.activity_lightname_4_tv);
        name4_edt = findViewById(R.id.activity_lightname_4_edt);
        confrim_tv = findViewById(R.id.activity_lightname_confrim_tv);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        deviceId = getIntent().getIntExtra("deviceId", 0);
        // Returning here skips initView and the confirm listener, so the screen stays open with no
        // save action.
        if (deviceId == 0) {
            showToast(getString(R.string.data_error));
            return;
        }
        pid = getIntent().getStringExtra("pid");
        keyA = getIntent().getStringExtra("keyA");
        keyB = getIntent().getStringExtra("keyB");
        keyC = getIntent().getStringExtra("keyC");
        keyD = getIntent().getStringExtra("keyD");

        // number of light channels depends on the product id
        switch (pid){
            case "160042bb729403e9160042bb72949601":
            case "160fa2b8365e03e9160fa2b8365ee401":
            case "160fa8b718ff03e9160fa8b718fff201":
                type = 1;
                break;
            case "160002bb752503e9160002bb75252601":
            case "160fa8b7225003e9160fa8b72250fe01":
            case "160fa8b8366303e9160fa8b836633801":
                type = 2;
                break;
            case "160fa2b8366403e9160fa2b836641802":
            case "160002bb752603e9160002bb75260601":
                type = 4;
                break;
        }

        initView();
        // Type 1 relabels row 1 as a single light and hides rows 2 to 4. Type 2 hides rows 3 and 4
        // and keeps the layout's labels. Type 4 relabels all four rows.
        if(type == 1){
            name1_tv.setText(getString(R.string.lightnameactivity_light_name));
            second_llyt.setVisibility(View.GONE);
            third_llyt.setVisibility(View.GONE);
            fourth_llyt.setVisibility(View.GONE);
        }else if(type == 2){
            third_llyt.setVisibility(View.GONE);
            fourth_llyt.setVisibility(View.GONE);
        }else if(type == 4){
            name1_tv.setText(getString(R.string.device_management_device_fourth_light1));
            // Row 2 gets the fourth_light3 label and row 3 the fourth_light2 label, while the edit
            // fields still map row 2 to keyB and row 3 to keyC.
            name2_tv.setText(getString(R.string.device_management_device_fourth_light3));
            name3_tv.setText(getString(R.string.device_management_device_fourth_light2));
            name4_tv.setText(getString(R.string.device_management_device_fourth_light4));
        }
        // All four fields are filled even when their rows are hidden; a missing extra gives null,
        // which TextView shows as empty.
        name1_edt.setText(keyA);
        name2_edt.setText(keyB);
        name3_edt.setText(keyC);
        name4_edt.setText(keyD);

        confrim_tv.setOnClickListener(v->{
            XLinkService.DevicePropertyRequest request = new XLinkService.DevicePropertyRequest();
            // Only visible rows are read. For type 1, keyB to keyD keep their intent values, which
            // the success path still writes to the Device and the result.
            if(type == 1){
                keyA = name1_edt.getText().toString();
                request.keyA = keyA;
            }else if(type == 2){
                keyA = name1_edt.getText().toString();
                keyB = name2_edt.getText().toString();
                request.keyA = keyA;
                request.keyB = keyB;
            }else if(type == 4){
                keyA = name1_edt.getText().toString();
                keyB = name2_edt.getText().toString();
                keyC = name3_edt.getText().toString();
                keyD = name4_edt.getText().toString();
                request.keyA = keyA;
                request.keyB = keyB;
                request.keyC = keyC;
                request.keyD = keyD;
            }
            // The dialog is handed to enqueue together with the callback.
            loadingDialog = DialogUtil.showLoadingDialog(this);
            XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class)
                            .setDeviceProperty(pid, deviceId, request),
                    new XLinkNetworkUtil.XLinkCallResponse<XLinkService.DevicePropertyRequest>() {
                        @Override
                        public void onSucceed(XLinkService.DevicePropertyRequest devicePropertyRequest) {
                            // If the device is not in DeviceManager's cache, only the toast and
                            // the result are produced.
                            Device device = DeviceManager.getInstance().getDevice(deviceId);
                            if (device != null) {
                                device.setName1(keyA);
                                device.setName2(keyB);
                                device.setName3(keyC);
                                device.setName4(keyD);
                            }
                            showToast(getString(R.string.modified_success));
                            Intent intent = new Intent();
                            intent.putExtra("keyA",keyA);
                            intent.putExtra("keyB",keyB);
                            intent.putExtra("keyC",keyC);
                            intent.putExtra("keyD",keyD);
                            // Result 108 always carries all four keys, including those of hidden
                            // rows.
                            setResult(108,intent);
                            finish();
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                        }

                        @Override
                        public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                        }
                    }, loadingDialog);
        });
    }
}
