/*
 * Grants the camera permission, opens the capture screen and builds the scan screen from the
 * intent it starts. The scan screen's gallery request is answered with a file URI of a generated
 * QR picture. The test checks that the capture screen then starts the bind screen with the decoded
 * text in its code extra. qrPicture renders a 200 by 200 ZXing matrix into a PNG in a temporary
 * file.
 */
package com.ralralio.homecontroller.scanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ralralio.homecontroller.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import scan.ScanActivity;

/**
 * The QR scan screen: with no camera, a code in a picture from the gallery leads to binding the
 * device of that code.
 */
@RunWith(RobolectricTestRunner.class)
public class NewCaptureTest {

    @Test
    public void codeInAGalleryPictureOpensTheBindScreenWithIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        NewCaptureActivity capture = Robolectric.buildActivity(NewCaptureActivity.class).setup().get();
        // Building the scan activity from the recorded intent gives it the same extras the capture
        // screen sent.
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, shadowOf(capture).getNextStartedActivity()).setup().get();

        scan.findViewById(R.id.iv_photo).performClick();
        Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;
        // receiveResult hands the result straight to the scan screen's result handling in place of
        // a gallery app, with the picture's file URI as data.
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(qrPicture("ACCF23000001"))));

        // The bind intent is read from the capture screen's shadow, so the decoded code has to
        // pass back through the capture screen before the bind screen is started.
        Intent bind = shadowOf(capture).getNextStartedActivity();
        assertEquals(BindDeviceActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("ACCF23000001", bind.getStringExtra("code"));
    }

    private static File qrPicture(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // Each matrix cell becomes one pixel, set bits black and the rest white. The matrix was
        // asked for 200 by 200, matching the bitmap, so x and y stay in range.
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = File.createTempFile("qrcode", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
