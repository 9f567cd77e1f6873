/*
 * Shows the Bluetooth question screen from its ActivityParams layout and title, with no behaviour
 * of its own.
 */
package com.ralralio.homecontroller.aboutadd.bluetooth;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;

@NavigationActivity.ActivityParams(layout = R.layout.activity_bluetoothquestion,
        title = R.string.bluetooth_question_title, mode = 1)
public class BlutToothQuestionActvity extends NavigationActivity {


}
