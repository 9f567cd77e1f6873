package com.ralralio.homecontroller.test;

import android.content.Intent;
import android.graphics.Bitmap;

import com.ralralio.homecontroller.scanner.NewCaptureActivity;

/**
 * QR scan of the SN subscribe test. It scans as NewCaptureActivity does, but hands the decoded
 * text back to SNSubActivity as "mac" with result 602 instead of binding a DTU.
 */
public class CaptureActivity extends NewCaptureActivity {

    @Override
    public void handleDecode(String result, Bitmap barcode) {
        Intent data = new Intent();
        data.putExtra("mac", result);
        setResult(602, data);
        finish();
    }
}
