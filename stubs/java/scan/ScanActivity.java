// Stand-in for the QR scan library that NewCaptureActivity names, which no registry serves, and
// whose camera cannot be had here: only the members this tree calls, written from its callers.
package scan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;

import scanoptions.ScanOptions;
import scanresult.ActivityResultListener;

/**
 * The scan screen: a dark area where the camera preview would be, under the custom view of the
 * options. A picture chosen from the gallery is decoded (QR and the other formats ZXing reads);
 * back or ScanController.close() cancels.
 */
public class ScanActivity extends Activity {
    private static final int REQUEST_GALLERY = 1;
    /** Pictures are read at most this many pixels on their longer side. */
    private static final int MAX_SIDE = 1600;

    private boolean done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScanController.current = new WeakReference<>(this);
        ScanOptions options = ScanController.options;
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        setContentView(root);
        if (options == null) {
            return;
        }
        if (options.isFullScreen()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (options.getCustomViewLayout() != 0) {
            View view = LayoutInflater.from(this).inflate(options.getCustomViewLayout(), root, false);
            root.addView(view);
            if (options.getCustomViewBinder() != null) {
                options.getCustomViewBinder().onBindView(view);
            }
        }
    }

    void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_GALLERY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_GALLERY || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String text = decode(data.getData());
        if (text == null) {
            // Another picture may be chosen, or the scan cancelled.
            Toast.makeText(this, "未识别到二维码", Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<String> texts = new ArrayList<>();
        texts.add(text);
        finishWith(ScanController.RESULT_SUCCESS,
                new Intent().putStringArrayListExtra(ScanController.INTENT_KEY_RESULT_SUCCESS, texts));
    }

    /** The text of the code in the picture, or null when it cannot be read or holds none. */
    private String decode(Uri uri) {
        Bitmap bitmap;
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / opts.inSampleSize > MAX_SIDE) {
                opts.inSampleSize *= 2;
            }
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, opts);
            }
        } catch (IOException | SecurityException e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        MultiFormatReader reader = new MultiFormatReader();
        try {
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
        } catch (ReaderException e) {
            try {
                return reader.decode(new BinaryBitmap(new GlobalHistogramBinarizer(source)), hints).getText();
            } catch (ReaderException again) {
                return null;
            }
        }
    }

    @Override
    public void onBackPressed() {
        finishWith(ScanController.RESULT_CANCEL, new Intent());
    }

    /** Ends the scan once: the listener is told, then the screen closes. */
    void finishWith(int resultCode, Intent data) {
        if (done) {
            return;
        }
        done = true;
        ActivityResultListener listener = ScanController.listener;
        ScanController.listener = null;
        ScanController.current = new WeakReference<>(null);
        finish();
        if (listener != null) {
            listener.onActivityResult(resultCode, data);
        }
    }
}
