/*
 * Screen for inviting a user into a home by phone number. onCreate reads the home id from the
 * "HOME_ID" extra, keeps the confirm text disabled until the phone field has text, and fetches the
 * user's homes to cache that home's user list. On confirm, the number is checked against the
 * cached list: a match shows an error toast; otherwise an admin invitation is sent, and on success
 * the account and home id go back to the caller with result code 200 before the screen closes.
 */
package com.ralralio.homecontroller.housemanage;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import cn.aldevia.restful.XLinkRestful;
import cn.aldevia.restful.XLinkRestfulEnum;
import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.restful.api.app.HomeApi;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.manager.UserManager;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@NavigationActivity.ActivityParams(layout = R.layout.activity_addfamilypersion, mode = 3,
        title = R.string.addfamily_persion)

public class AddFaimlyPersionActivity extends NavigationActivity {
    /**
     * Right-hand navigation text; onCreate must look it up before initView, whose text watcher
     * recolours it.
     */
    public TextView tv_right;
    private String home_id ;
    /**
     * Users of the home named by home_id, filled by getXLinkFamilyData; it stays empty until that
     * request succeeds, and while empty xLinkAddPersion skips the duplicate check.
     */
    public List<XLinkService.User> userList = new ArrayList<>();


    /**
     * Requests all homes of the logged-in user with room and zone fields, stores the whole
     * response in FamilyManager, then copies the users of the home whose id equals home_id into
     * userList.
     */
    private void getXLinkFamilyData() {
        loadingDialog = DialogUtil.showLoadingDialog(this, false, null);
        HashMap<String, String> query = new HashMap<>();
        query.put("user_id", "" + UserManager.getInstance().getUser_id());
        query.put("field", "room,zone");
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.<XLinkService>getHttpRestService(XLinkService.class).getHomes(query), new XLinkNetworkUtil.XLinkCallResponse<XLinkService.HomesResponse>() {
            @Override
            public void onSucceed(XLinkService.HomesResponse body) {
                // An empty body or list leaves both FamilyManager and userList untouched.
                if (body == null || body.list == null) {
                    return;
                }
                FamilyManager.getInstance().setHomesResponse(body);
                // FamilyManager is updated even if the screen is gone; only the local list depends
                // on isUIAlive.
                if (isUIAlive) {
                    for (XLinkService.HomesResponse.Home item : body.list){
                        // If no home id matches, userList keeps its previous contents.
                        if (item.id.equals(home_id)){
                            LogUtils.e(TAG, "onSucceed: "+ item.name);
                            userList.clear();
                            userList.addAll(item.userList);

                        }
                    }

                }
            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {

            }

            @Override
            public void onFail(int code, String errorMessage) {

            }
        }, loadingDialog,true);
    }
    private EditText input_phone;

    private void initView(){
        input_phone = (EditText) findViewById(R.id.activity_addfamilypersion_phone);


        input_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Any non-empty text, even a single space, enables the confirm text and turns it
                // blue; clearing the field greys it and makes it unclickable again.
                if (s.length() > 0) {
                    tv_right.setTextColor(getResources().getColor(R.color.BLUE_20));
                    tv_right.setClickable(true);
                } else {
                    tv_right.setTextColor(getResources().getColor(R.color.text_grey99_color));
                    tv_right.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Rejects a number already among the home's users, otherwise sends an invitation for the typed
     * account with the admin role and the user-id invitation mode.
     */
    private void xLinkAddPersion(){
        if (userList!= null && userList.size()>0){
            for (XLinkService.User user : userList){
                if (user!= null){
                    if (user.phone!= null){
                        // The input is trimmed before comparing, so " 12345 " matches a stored
                        // "12345".
                        if (user.phone.equals (input_phone.getText().toString().trim() )){

                            showToast(getString(R.string.addfamily_persion_error));
                            return;
                        }
                    }
                }

            }
        }

        HomeApi.UserInviteRequest request = new HomeApi.UserInviteRequest();
        // The account sent here is the untrimmed text, unlike the trimmed value used in the
        // duplicate check above.
        request.account = input_phone.getText().toString();
        request.role= XLinkRestfulEnum.HomeUserType.ADMIN;
        request.mode = XLinkRestfulEnum.InvitationType.USER_ID;
        loadingDialog = DialogUtil.showLoadingDialog(this, false, null);
        XLinkNetworkUtil.enqueue(XLinkRestful.getApplicationApi().inviteHomeUser(home_id, request),
                new XLinkNetworkUtil.XLinkCallResponse<HomeApi.UserInviteResponse>(){

            @Override
            public void onSucceed(HomeApi.UserInviteResponse userInviteResponse) {

                showToast(getString(R.string.addfamily_persion_send_success)
                        + input_phone.getText().toString()
                        +  getString(R.string.addfamily_persion_send_success_touser));

                Intent  intent = new Intent();
                intent.putExtra("account",input_phone.getText().toString());
                intent.putExtra("HOME_ID",home_id);
                // Returns the account and home id with the custom result code 200, not RESULT_OK
                // (-1), so the caller must test for 200.
                setResult(200,intent);
                finish();
            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {

            }

            @Override
            public void onFail(int code, String errorMessage) {

            }
        },loadingDialog,true);

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_right = (TextView) findViewById(R.id.navigation_right_text);
        tv_right.setTextColor(getResources().getColor(R.color.text_grey99_color));
        tv_right.setClickable(false);
        setRightText(R.string.confirm, v -> {
            xLinkAddPersion();
        });
        // home_id has to be set before getXLinkFamilyData runs, because its callback matches homes
        // against it.
        home_id = getIntent().getStringExtra("HOME_ID");
        // Sets up the watcher before the request starts; tv_right is already looked up and
        // disabled above.
        initView();
        getXLinkFamilyData();
    }
}
