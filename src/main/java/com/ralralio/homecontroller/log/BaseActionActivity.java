/*
 * Base for screens built on a view binding. renderActivity inflates the binding through
 * createBinding and makes it the content view. It then swaps the action-bar title for a centered,
 * bold, single-line TextView. Last it runs the hooks initViewModel, initData and initListener, in
 * that order. Because of this order, subclasses can use binding in every hook and can expect
 * objects set up in initViewModel to exist in initData. The up arrow acts as back navigation.
 */
package com.ralralio.homecontroller.log;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.core.view.WindowCompat;
import androidx.viewbinding.ViewBinding;

import com.ralralio.homecontroller.base.NavigationActivity;

public abstract class BaseActionActivity<B extends ViewBinding> extends NavigationActivity {
    public B binding;
    private TextView tv_title;

    /**
     * Returns early when the theme has no action bar, which leaves tv_title null; setCustomTitle
     * then falls back to setTitle.
     */
    private void initActionbar() {
        final androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setElevation(0);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Hides the built-in title so that only the custom centered TextView shows.
        actionBar.setDisplayShowTitleEnabled(false);
        LinearLayout linearLayout = new LinearLayout(this);
        final androidx.appcompat.app.ActionBar.LayoutParams params = new androidx.appcompat.app.ActionBar.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Clears only the horizontal gravity bits before adding center-horizontal, so any vertical
        // gravity is kept.
        params.gravity = params.gravity & ~Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.CENTER_HORIZONTAL;
        tv_title = new TextView(this);
        // Starts with the activity's current title, so a label or an earlier setTitle still shows.
        tv_title.setText(getTitle());
        tv_title.setTextSize(20);// sp
        tv_title.setTextColor(getTextPrimaryColor());
        tv_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tv_title.setMaxLines(1);
        tv_title.setEllipsize(TextUtils.TruncateAt.END);
        linearLayout.addView(tv_title);
        actionBar.setCustomView((linearLayout), params);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    /**
     * Resolves the theme's textColorPrimary, so the custom title matches the theme's primary text
     * color.
     */
    public int getTextPrimaryColor() {
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(android.R.attr.textColorPrimary, typedValue, true);
        return typedValue.data;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The action-bar up arrow behaves like the system back action.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void renderActivity() {
        // Asks for dark status-bar icons, suited to a light status bar.
        WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView()).setAppearanceLightStatusBars(true);
        // The binding must exist before setContentView and before any hook reads it.
        binding = createBinding();
        setContentView(binding.getRoot());
        initActionbar();
        initViewModel();
        initData();
        initListener();
    }

    public abstract B createBinding();

    public void initViewModel() {

    }

    public void initData() {

    }

    public void initListener() {

    }

    /**
     * Before the action bar is set up, or when there is none, the title goes to the activity title
     * instead.
     */
    public void setCustomTitle(String title) {
        if (tv_title != null) {
            tv_title.setText(title);
        } else {
            setTitle(title);
        }
    }

    public void setCustomTitle(int title) {
        setCustomTitle(getString(title));
    }
}
