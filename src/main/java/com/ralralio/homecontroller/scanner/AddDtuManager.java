/*
 * Receives the text decoded by the scanner screen and hands it to the device binding screen, then
 * closes the scanner.
 */
package com.ralralio.homecontroller.scanner;

import android.content.Intent;

import androidx.annotation.StringRes;

public class AddDtuManager implements  NewCaptureActivity.HandleDecode {
    private NewCaptureActivity captureActivity;
    private String macCode = "";

    public AddDtuManager(NewCaptureActivity activity) {
        captureActivity = activity;
    }

    public final String getString(@StringRes int id) {
        return captureActivity.getString(id);
    }

    @Override
    public void handleDecode(String result) {
        new StringBuilder().append("handleDecode: ").append(result);
        new StringBuilder().append("333333333333: ").append(result);

        macCode = result;
        // The decoded text goes out as the "code" extra, which BindDeviceActivity reads in
        // onCreate to start subscribing at once. Finishing afterwards keeps the scanner off the
        // back stack.
        Intent intent = new Intent(captureActivity, BindDeviceActivity.class);
        intent.putExtra("code", macCode);
        captureActivity.startActivity(intent);
        captureActivity.finish();
    }

}
