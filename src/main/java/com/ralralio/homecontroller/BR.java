package com.ralralio.homecontroller;

/**
 * Ids of the data-binding variables of the app's layouts (the bindings use the numbers).
 */
public class BR {
  public static final int _all = 0;

  public static final int activity = 1;

  public static final int listener = 2;
}
