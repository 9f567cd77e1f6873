/*
 * Runs a camera scan with a custom overlay and passes the decoded text on. onCreate installs an
 * AddDtuManager as the decode handler and starts scanning once the camera permission is held. The
 * scan result arrives in handlerResult: on success it forwards the first decoded string through
 * handleDecode, and on error or cancel it closes the screen. The overlay's controls close the
 * scanner, toggle the flash, open the gallery, or open BindDeviceActivity for manual entry.
 */
package com.ralralio.homecontroller.scanner;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.dialog.TwoButtonEdtAlertDialog;

import java.util.List;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import scan.ScanController;
import scanview.ScanViewBinder;
import scanresult.ActivityResultListener;
import scanoptions.ScanOptions;

public class NewCaptureActivity extends AppCompatActivity {

    public TwoButtonEdtAlertDialog twoButtonEdtAlertDialog;

    /**
     * Receiver of decoded text. While it is set, handleDecode forwards to it instead of returning
     * a result to the caller.
     */
    private HandleDecode handleDecode;

    public interface HandleDecode {
        void handleDecode(String result);
    }

    // status: 0 = success, 1 = error, 2 = cancelled
    private void handlerResult(int status, Intent data) {
        // Statuses other than 0, 1 and 2 match no case and leave the screen open.
        switch (status) {
            case 0: {
                // Only the first entry of the success list is used, so the list must hold at least
                // one entry.
                List<String> resultList = data.getStringArrayListExtra("INTENT_KEY_RESULT_SUCCESS");
                handleDecode(resultList.get(0), null);
                break;
            }
            case 1: {
                String error = data.getStringExtra("INTENT_KEY_RESULT_ERROR");
                if (!TextUtils.isEmpty(error)) {
                    Toast.makeText(NewCaptureActivity.this, error, Toast.LENGTH_SHORT).show();
                }
                finish();
                break;
            }
            case 2: {
                // A cancelled scan closes this screen. An error shows its message and also closes
                // the screen.
                finish();
                break;
            }
        }
    }

    /**
     * When the delegate is set, the text goes to it alone and this screen is left to it;
     * AddDtuManager starts the bind screen and finishes this one. Otherwise, non-empty text is
     * returned to the caller as "qr_scan_result" with RESULT_OK, empty text only shows a toast,
     * and the screen finishes in both cases.
     */
    public void handleDecode(String result, Bitmap barcode) {
        if (handleDecode!=null){
            handleDecode.handleDecode(result);
            return;
        }

        if (TextUtils.isEmpty(result)) {
            Toast.makeText(NewCaptureActivity.this, "00", Toast.LENGTH_SHORT).show();
        } else {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("qr_scan_result", result);
            resultIntent.putExtras(bundle);
            setResult(RESULT_OK, resultIntent);
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_capture);
        // Set before scanCode can run, so every scan result reaches AddDtuManager.
        handleDecode = new AddDtuManager(this);

        // Without the camera permission, a request is made with code 11003 and scanning starts
        // from onRequestPermissionsResult once it is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 11003);
        } else {
            scanCode();
        }


    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Scanning starts once the camera permission asked for in onCreate is granted.
        if (requestCode == 11003 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            scanCode();
        }
    }

    public void scanCode() {
        // Builds full-screen, line-style scan options with sound, vibration, auto zoom and styled
        // corners. The custom layout supplies the on-screen controls, which are wired in
        // onBindView.
        ScanOptions options = new ScanOptions.ScanOptionsBuilder()
                .setPlaySound(true)
                .setVibrate(true)
                .setFullScreen(true)
                .setLightButtonVisible(true)
                .setHint("")
                .setTextColor("#FFFFFF")
                .setBorderColor("#FFFF1C00")
                .setCornerEnabled(true)
                .setScanStyle(ScanOptions.ScanStyle.Line)
                .setLineColor("#22FF0000")
                .setAutoZoom(true)
                .setCornerStyle(36, 12, 3, "#FFFFFFFF", "#CC22CE6B")
                .setCustomView(R.layout.layout_custom_view, new ScanViewBinder() {
                    @Override
                    public void onBindView(final View view) {
                        // With a null view, no controls are wired.
                        if (view == null) {
                            return;
                        }
                        ImageView back = view.findViewById(R.id.iv_back);
                        ImageView flash = view.findViewById(R.id.iv_photo);
                        LinearLayout btn_scan_light = view.findViewById(R.id.btn_scan_light);
                        ImageView iv_scan_light = view.findViewById(R.id.iv_scan_light);
                        TextView tv_scan_light = view.findViewById(R.id.tv_scan_light);
                        LinearLayout btn_scan_record = view.findViewById(R.id.btn_scan_record);


                        back.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Closes the scan through ScanController rather than finishing
                                // this activity directly.
                                ScanController.close();
                            }
                        });

                        btn_scan_light.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reads the current flash state on each tap, so repeated taps
                                // switch it on and off in turn.
                                if (ScanController.isFlashOn()) {
                                    ScanController.turnOffFlash();
                                } else {
                                    ScanController.turnOnFlash();
                                }
                            }
                        });

                        flash.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The view with id iv_photo opens the gallery; the flash is driven
                                // by btn_scan_light.
                                ScanController.openGallery();
                            }
                        });

                        btn_scan_record.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Opens the bind screen with no "code" extra, so it waits for a
                                // typed code while the scanner stays open underneath.
                                NewCaptureActivity.this.startActivity(new Intent(NewCaptureActivity.this,BindDeviceActivity.class));
                                Toast.makeText(NewCaptureActivity.this,""+889523455,Toast.LENGTH_SHORT).show();

                            }
                        });



                    }
                })
                .build();

        ScanController.startScan(this, options, new ActivityResultListener() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                // Results with null data are dropped, so handlerResult never receives a null
                // intent.
                if (data != null)
                    handlerResult(resultCode, data);
            }
        });
    }

}
