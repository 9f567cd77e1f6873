package com.ralralio.homecontroller.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import cn.zennelin.base.log.FileUtils;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;

import java.io.IOException;
import java.io.InputStream;

/**
 * Crops the picture given as the "uri" extra to the square in its middle, which the screen shows,
 * scaled to at most SIZE pixels. Confirming saves it as a JPEG in the temp folder and returns its
 * path as the "path" extra with RESULT_OK; a picture that cannot be read closes the screen as
 * cancelled.
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_image_crop, mode = 3, title = R.string.account_image_crop)
public class ImageCropActivity extends NavigationActivity {
    private static final int SIZE = 480;
    private Bitmap cropped;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cropped = crop(getIntent().getParcelableExtra("uri"));
        if (cropped == null) {
            showToast(getString(R.string.account_image_crop_fail));
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.activity_image_crop_iv)).setImageBitmap(cropped);
        setRightText(R.string.confirm, v -> {
            Intent data = new Intent();
            data.putExtra("path", FileUtils.saveTempBitmap(cropped));
            setResult(RESULT_OK, data);
            finish();
        });
    }

    private Bitmap crop(Uri uri) {
        if (uri == null) {
            return null;
        }
        Bitmap bitmap;
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            // Read no larger than twice the result needs.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (Math.min(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= SIZE * 2) {
                options.inSampleSize *= 2;
            }
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | SecurityException e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        return side > SIZE ? Bitmap.createScaledBitmap(square, SIZE, SIZE, true) : square;
    }
}
