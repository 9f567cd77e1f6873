/*
 * Screen that only runs the navigation base activity's creation and adds no behavior of its own.
 */
package com.ralralio.homecontroller.onlineservice;

import android.os.Bundle;

import com.ralralio.homecontroller.base.NavigationActivity;

public class OnlineServiceActivity extends NavigationActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
