package com.ralralio.homecontroller.view.slidemenu.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ralralio.homecontroller.view.slidemenu.SlidingMenu;

/**
 * Gives an activity a SlidingMenu: the activity hands over its content and menu views, and the
 * helper puts the menu under them once the activity is created. Back closes a showing menu; the
 * open state is kept across a restart.
 */
public class SlidingActivityHelper {

    private static final String KEY_OPEN = "SlidingActivityHelper.open";

    private final Activity activity;
    private SlidingMenu slidingMenu;
    private boolean slidingActionBar = true;

    public SlidingActivityHelper(Activity activity) {
        this.activity = activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        slidingMenu = new SlidingMenu(activity);
    }

    /**
     * Puts the menu under the activity: the whole window when the action bar slides too, the
     * content alone otherwise.
     */
    public void onPostCreate(Bundle savedInstanceState) {
        slidingMenu.attachToActivity(activity,
                slidingActionBar ? SlidingMenu.SLIDING_WINDOW : SlidingMenu.SLIDING_CONTENT);
        if (savedInstanceState != null && savedInstanceState.getBoolean(KEY_OPEN)) {
            slidingMenu.showMenu(false);
        }
    }

    public void setSlidingActionBarEnabled(boolean enabled) {
        this.slidingActionBar = enabled;
    }

    /** Looks the id up in the menu and the content. */
    public View findViewById(int id) {
        return slidingMenu != null ? slidingMenu.findViewById(id) : null;
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(KEY_OPEN, slidingMenu.isMenuShowing());
    }

    /** The content is taken from the activity when the menu is attached in onPostCreate. */
    public void registerAboveContentView(View view, ViewGroup.LayoutParams params) {
    }

    public void setBehindContentView(View view, ViewGroup.LayoutParams params) {
        slidingMenu.setMenu(view);
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    public void toggle() {
        slidingMenu.toggle(true);
    }

    public void showContent() {
        slidingMenu.showContent(true);
    }

    public void showMenu() {
        slidingMenu.showMenu(true);
    }

    public void showSecondaryMenu() {
        slidingMenu.showSecondaryMenu(true);
    }

    /** Back closes a showing menu and is used up; other keys are left to the activity. */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isMenuShowing()) {
            showContent();
            return true;
        }
        return false;
    }
}
