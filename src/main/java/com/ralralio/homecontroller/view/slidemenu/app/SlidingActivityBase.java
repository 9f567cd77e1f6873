/*
 * Declares what an activity with a sliding menu must offer: access to its SlidingMenu, ways to set
 * the view behind the content, and calls to show the content, the menu or the secondary menu, or
 * to toggle.
 */
package com.ralralio.homecontroller.view.slidemenu.app;

import android.view.View;
import android.view.ViewGroup;

import com.ralralio.homecontroller.view.slidemenu.SlidingMenu;

public abstract interface SlidingActivityBase
{
  public abstract SlidingMenu getSlidingMenu();

  public abstract void setBehindContentView(int layoutResId);

  public abstract void setBehindContentView(View view);

  /**
   * The other two overloads are expected to funnel into this one with default parameters.
   */
  public abstract void setBehindContentView(View view, ViewGroup.LayoutParams params);

  public abstract void setSlidingActionBarEnabled(boolean enabled);

  public abstract void showContent();

  public abstract void showMenu();

  public abstract void showSecondaryMenu();

  public abstract void toggle();
}
