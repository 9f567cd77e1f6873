package com.ralralio.homecontroller.view.charting.components;

/**
 * The chart's description. The charts here carry no description text, so it draws nothing;
 * callers only switch it off.
 */
public class Description extends ComponentBase {
}
