/*
 * Lists three states: LEFTOPEN, RIGHTOPEN and CLOSE.
 */
package com.ralralio.homecontroller.view.wipelayout;

public enum State {
    LEFTOPEN, RIGHTOPEN, CLOSE;
}
