/*
 * Renames a home: the position, current name and home id arrive as extras, and the name is put
 * into an edit field. Saving sends updateHome with the new name. On success it returns result code
 * 201 with the position, the new name and the home id; on failure the screen stays open and
 * nothing is shown.
 */
package com.ralralio.homecontroller.housemanage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import cn.aldevia.restful.XLinkRestful;
import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.restful.api.app.HomeApi;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;

@NavigationActivity.ActivityParams(layout = R.layout.activity_modify_house_name,mode = 3,title = R.string.house_management_modify_house_name)
public class ModifyHouseNameActivity extends NavigationActivity {
    /**
     * Passed back to the caller unchanged, -1 when the extra is missing.
     */
    private int position;
    private String name;
    private String homeid;
    private EditText name_edt;




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An empty name shows a toast and sends no request.
        setRightText(R.string.preservation,v -> {
            if(TextUtils.isEmpty(name_edt.getText().toString())){
                showToast("null");
                return;
            }
            editHomeName(homeid,name_edt.getText().toString());
        });

        Intent intent =  getIntent();
        position  = intent.getIntExtra("position",-1);
        name  = intent.getStringExtra("name");
        homeid = intent.getStringExtra("homeid");
        name_edt = findViewById(R.id.activity_modify_house_name_edt);
        name_edt.setText(name);
    }

    /**
     * The homeid parameter shadows the field, and the success handler reads the field through
     * ModifyHouseNameActivity.this; both hold the same value because the caller passes the field.
     */
    private void editHomeName(String homeid,String name) {

        HomeApi.HomeRequest request = new HomeApi.HomeRequest();
        request.name = name;
        loadingDialog = DialogUtil.showLoadingDialog(this,true,null);
        XLinkNetworkUtil.enqueue(XLinkRestful.getApplicationApi().updateHome(homeid,request),new XLinkNetworkUtil.XLinkCallResponse<String>() {
            @Override
            public void onSucceed(String result) {
                Intent intent =  new Intent();
                intent.putExtra("position",position);
                // The returned name is read again from the edit field, so it matches the sent name
                // unless the field was changed while the request was running.
                intent.putExtra("name",name_edt.getText().toString());
                intent.putExtra("homeid",ModifyHouseNameActivity.this.homeid);
                setResult(201,intent);
                finish();
            }

            @Override
            public void onFail(int errorCode, String errorLog) {

            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {

            }
        },loadingDialog,true);
    }

}
