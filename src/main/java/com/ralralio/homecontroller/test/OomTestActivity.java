package com.ralralio.homecontroller.test;

import android.os.Bundle;
import android.widget.TextView;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;

import java.util.ArrayList;

/**
 * Memory test: each tap holds another 8 MB until the heap runs out, to see how the app behaves
 * then; "release" lets it all go. The held memory outlives the screen until released.
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_oom_test, mode = 1, title = R.string.test)
public class OomTestActivity extends NavigationActivity {
    private static final ArrayList<byte[]> held = new ArrayList<>();
    private TextView held_tv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        held_tv = findViewById(R.id.activity_oom_test_held_tv);
        findViewById(R.id.activity_oom_test_alloc_btn).setOnClickListener(v -> {
            try {
                held.add(new byte[8 * 1024 * 1024]);
            } catch (OutOfMemoryError e) {
                showToast("OutOfMemoryError");
            }
            showHeld();
        });
        findViewById(R.id.activity_oom_test_release_btn).setOnClickListener(v -> {
            held.clear();
            showHeld();
        });
        showHeld();
    }

    private void showHeld() {
        held_tv.setText(held.size() * 8 + " MB / " + Runtime.getRuntime().maxMemory() / 1024 / 1024 + " MB");
    }
}
