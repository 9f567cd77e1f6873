/*
 * Lets the user edit one installer text field and hands the new text back to the caller. The field
 * is chosen by the int extra "mode" (1 company, 2 contacts, 3 phone), which sets the title; the
 * "msg" extra seeds the input. Tapping finish returns the text under "data".
 */
package com.ralralio.homecontroller.installerinformation;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;

@NavigationActivity.ActivityParams(layout = R.layout.activity_editinstaller, mode = 3, title = R.string.app_name)
public class EditActivity extends NavigationActivity {
    private EditText modify_edt;
    private int mode ;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The lambda reads mode only when tapped, so registering it before mode is read from the
        // intent still sees the right value.
        setRightText(R.string.finish, v -> {
            Intent intent = new Intent();
            intent.putExtra("data", modify_edt.getText().toString());
            // The result code is the mode's constant plus 200, which the caller checks: mode 2
            // gives 202, and any other mode gives 0.
            setResult(mode==1? InstallerInformationActivity.COMPANY_MODE+200:mode==2? InstallerInformationActivity.CONTACT_MODE+200:mode==3? InstallerInformationActivity.PHONE_MODE+200:0, intent);
            finish();
        });
        mode = getIntent().getIntExtra("mode",0);
        String msg = getIntent().getStringExtra("msg");
        modify_edt =  findViewById(R.id.activity_editinstaller_modify_edt);
        modify_edt.setText(msg);
        if (mode==1) {
            setTitleText(R.string.installer_information_modify_comany);
        }else if (mode==2) {
            setTitleText(R.string.installer_information_modify_contacts);
        }else if (mode==3) {
            setTitleText(R.string.installer_information_modify_phone);
        }
    }
}
