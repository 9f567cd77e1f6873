/*
 * A ListActivity that hands its sliding-menu work to a SlidingActivityHelper held in mHelper.
 * onCreate must run before anything else, because it creates the helper and every other method
 * uses mHelper. Lifecycle callbacks and key events go to the helper alongside the superclass
 * calls. Every setContentView overload ends in the three-argument form, so the helper always
 * learns of the above view. The setBehindContentView overloads all end in the helper.
 */
package com.ralralio.homecontroller.view.slidemenu.app;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralralio.homecontroller.view.slidemenu.SlidingMenu;

public class SlidingListActivity extends ListActivity
        implements SlidingActivityBase {
    private SlidingActivityHelper mHelper;

    /**
     * The helper's lookup is used only when the activity's own hierarchy has no view with this id,
     * so views the helper holds can also be found.
     */
    public View findViewById(int id) {
        View view = super.findViewById(id);
        if (view != null)
            return view;
        return this.mHelper.findViewById(id);
    }

    public SlidingMenu getSlidingMenu() {
        return this.mHelper.getSlidingMenu();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mHelper = new SlidingActivityHelper(this);
        this.mHelper.onCreate(savedInstanceState);
        // ListActivity looks its list up by android.R.id.list. setContentView here goes through
        // the override below and registers the list with the helper, so mHelper must already
        // exist.
        ListView listView = new ListView(this);
        listView.setId(android.R.id.list);
        setContentView(listView);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The helper gets the key first, and default handling runs only when it reports the key
        // unhandled.
        boolean handled = this.mHelper.onKeyUp(keyCode, event);
        if (handled)
            return handled;
        return super.onKeyUp(keyCode, event);
    }

    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        this.mHelper.onPostCreate(savedInstanceState);
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.mHelper.onSaveInstanceState(outState);
    }

    public void setBehindContentView(int layoutResId) {
        // The view is inflated with no parent, so the layout's root parameters are dropped and the
        // one-argument overload supplies full-size ones.
        setBehindContentView(getLayoutInflater().inflate(layoutResId, null));
    }

    public void setContentView(int layoutResId) {
        setContentView(getLayoutInflater().inflate(layoutResId, null));
    }

    public void setSlidingActionBarEnabled(boolean enabled) {
        this.mHelper.setSlidingActionBarEnabled(enabled);
    }

    public void showContent() {
        this.mHelper.showContent();
    }

    public void showMenu() {
        this.mHelper.showMenu();
    }

    public void showSecondaryMenu() {
        this.mHelper.showSecondaryMenu();
    }

    public void toggle() {
        this.mHelper.toggle();
    }

    public void setBehindContentView(View view) {
        // -1 is MATCH_PARENT, so the view fills both width and height.
        setBehindContentView(view, new ViewGroup.LayoutParams(-1, -1));
    }

    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(-1, -1));
    }

    public void setBehindContentView(View view, ViewGroup.LayoutParams params) {
        this.mHelper.setBehindContentView(view, params);
    }

    /**
     * Every content overload reaches this method. The superclass installs the view first, and then
     * the helper is told about it.
     */
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.mHelper.registerAboveContentView(view, params);
    }
}
