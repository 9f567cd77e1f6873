/*
 * Shows the Z-Wave error tip screen, with its title and layout taken from the ActivityParams
 * annotation. onCreate adds nothing beyond the base setup.
 */
package com.ralralio.homecontroller.aboutadd.zwave;

import android.os.Bundle;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;

@NavigationActivity.ActivityParams(title = R.string.zwave_err_tip_title, layout = R.layout.activity_zwave_errtip, mode = 1)
public class ZwaveErrTipActivity extends NavigationActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
