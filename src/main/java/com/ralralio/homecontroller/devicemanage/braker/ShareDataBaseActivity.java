/*
 * The share popup is built entirely in code: a white panel with the preview and two equal buttons,
 * shown at the bottom of background_llyt or, when that is unset, of the window's decor view.
 * Sharing writes one PNG file and starts a chooser that may read it. onDestroy closes a popup that
 * is still showing.
 */
package com.ralralio.homecontroller.devicemanage.braker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.utils.ToolUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Base of the energy share screens. A subclass binds background_llyt (the screen's root) and calls
 * showPopWindow with the part of the screen to share: that part is drawn into one image (over the
 * given background picture, if any), previewed in a popup at the bottom of the screen, and the
 * share button hands it as a PNG to the system share sheet.
 */
public abstract class ShareDataBaseActivity extends NavigationActivity {

    /**
     * 页面根布局，分享弹窗显示在它上面
     */
    public ViewGroup background_llyt;

    /**
     * Only the latest popup is kept. onDestroy dismisses it if it is still showing.
     */
    private PopupWindow sharePopWindow;

    /**
     * Without a background picture, the image is drawn on white.
     */
    public void showPopWindow(View shareView) {
        showPopWindow(shareView, null);
    }

    public void showPopWindow(View shareView, Bitmap background) {
        // The bitmap is made once, and the same object is both previewed and shared.
        Bitmap image = createShareBitmap(shareView, background);

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        int padding = ToolUtil.dp2px(this, 16);
        content.setPadding(padding, padding, padding, padding);

        ImageView preview = new ImageView(this);
        preview.setAdjustViewBounds(true);
        // Adjusting the bounds under a maximum of half the screen height keeps the aspect ratio
        // and stops a tall image from pushing the buttons off screen.
        preview.setMaxHeight(getResources().getDisplayMetrics().heightPixels / 2);
        preview.setImageBitmap(image);
        content.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(this);
        TextView cancel = createButton(R.string.cancel);
        TextView share = createButton(R.string.share);
        // Zero width with weight 1 each splits the row evenly between the two buttons, each 48dp
        // high.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ToolUtil.dp2px(this, 48), 1));
        buttons.addView(share, new LinearLayout.LayoutParams(0, ToolUtil.dp2px(this, 48), 1));
        content.addView(buttons);

        // The last argument makes the popup focusable, so it takes key input such as Back.
        sharePopWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        cancel.setOnClickListener(v -> sharePopWindow.dismiss());
        share.setOnClickListener(v -> {
            // Dismissed before sharing, so the popup is not left over the screen when the chooser
            // returns.
            sharePopWindow.dismiss();
            shareImage(image);
        });
        View parent = background_llyt != null ? background_llyt : getWindow().getDecorView();
        sharePopWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    private TextView createButton(int textId) {
        TextView button = new TextView(this);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(16);
        button.setTextColor(Color.BLACK);
        button.setText(textId);
        return button;
    }

    /**
     * The view as it is laid out on screen; a view not laid out yet is measured at the screen's
     * width first.
     */
    public Bitmap createShareBitmap(View view, Bitmap background) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            int width = getResources().getDisplayMetrics().widthPixels;
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // Math.max keeps the height at least 1, because createBitmap rejects a height of 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (background != null) {
            // The background is scaled to fill the whole bitmap without keeping its aspect ratio.
            canvas.drawBitmap(background, null, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), null);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        // Drawn after the background, so the view's transparent areas show it.
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Written to the app's external files (share/share.png), which the app's FileProvider serves.
     */
    public void shareImage(Bitmap image) {
        // getExternalFilesDir returns null when shared storage is not available.
        File dir = getExternalFilesDir("share");
        if (dir == null) {
            showToast("分享失败");
            return;
        }
        // The file name is fixed, so each share overwrites the previous image.
        File file = new File(dir, "share.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality value 100 has no effect for PNG, which is lossless.
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            showToast("分享失败");
            return;
        }
        // The authority must match the provider declared in the manifest: the package name plus
        // ".fileProvider".
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the content URI without a storage permission of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getString(R.string.share)));
    }

    @Override
    public void onDestroy() {
        // Dismissed before super.onDestroy so the popup window does not outlive the activity's
        // window.
        if (sharePopWindow != null && sharePopWindow.isShowing()) {
            sharePopWindow.dismiss();
        }
        super.onDestroy();
    }
}
