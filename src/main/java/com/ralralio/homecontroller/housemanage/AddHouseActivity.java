/*
 * Screen for creating a home: the user fills five values (name, type, area, region, address)
 * through dialogs, a picker, a region wheel, a text field or a result from another activity, and
 * the Finish text turns active only once all five are non-empty. Those values live in the homeX
 * string fields, which checkConfirmBtn reads after each change. Finish posts the new home by name,
 * then stores the other values as properties on the returned id and reloads the user's home list.
 * When that list is non-empty, the screen sets a refresh result, posts event 1041 with the created
 * home and closes.
 */
package com.ralralio.homecontroller.housemanage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aldevia.restful.XLinkRestful;
import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.restful.api.app.HomeApi;

import com.ralralio.homecontroller.MainActivity2;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.baseeventbus.BaseEventBusBean;
import com.ralralio.homecontroller.dialog.TwoButtonEdtAlertDialog;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.manager.UserManager;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;
import com.ralralio.homecontroller.view.AreaPopupWindow;
import com.ralralio.homecontroller.view.pickerview.popwindow.CommonPickerPopWin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


@NavigationActivity.ActivityParams(layout = R.layout.activity_addhouse,mode = 3, title = R.string.house_management_newly_build_house)
public class AddHouseActivity  extends NavigationActivity {
    /**
     * Each row pairs a clickable container that opens an editor with the view showing the chosen
     * value; initView fills both before any listener uses them.
     */
    private LinearLayout houseName_llyt;
    private TextView name_edt;

    private LinearLayout type_llyt;
    private TextView type_tv;

    private LinearLayout area_llyt;
    private TextView area_edt;

    private LinearLayout dis_llyt;
    private AreaPopupWindow areaPopupWindow;
    private TextView dis_tv;

    private LinearLayout address_llyt;
    private EditText address_edt;

    /**
     * Shared by the name and area dialogs; each confirm callback reads message_edt through this
     * field, so it holds whichever dialog was opened last.
     */
    public TwoButtonEdtAlertDialog twoButtonEdtAlertDialog;

    public TextView tv_right;

    /**
     * Values sent to the server, kept apart from the displayed text because labels can differ (a
     * default name label, an "m²" suffix); checkConfirmBtn needs all five non-empty.
     */
    private  String homeName="";
    private  String homeType="";
    private  String homeArea="";
    private  String homeDis="";
    private  String homeAddress="";
    /**
     * Region code from the region wheel or from a returned result, sent as the weatherCode
     * property; it is not part of the Finish check.
     */
    private String weatherCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_right= findViewById(R.id.navigation_right_text);
        // The lambda reads name_edt and dis_tv only when clicked, so it may be registered before
        // initView assigns them.
        setRightText(getString(R.string.finish),v->{
            if(TextUtils.isEmpty(name_edt.getText().toString())){
                showToast(getString(R.string.house_management_family_name_not_null));
            }else if(TextUtils.isEmpty(dis_tv.getText().toString())|| dis_tv.getText().toString().trim().startsWith("省份")){
                showToast(getString(R.string.house_management_family_dis_not_null));
            }else {
                xLinkHomeID();
            }
        });
        // Finish starts greyed and non-clickable, the same state checkConfirmBtn sets while any
        // field is empty.
        tv_right.setTextColor(getResources().getColor(R.color.text_grey99_color));
        tv_right.setClickable(false);
        // initView must run first, because initListener and initData dereference the row views it
        // looks up.
        initView();
        initListener();
        initData();
    }

    private void checkEmpty() {
    }

    private void initData() {
        final View customView0 = View.inflate(AddHouseActivity.this, R.layout.view_region_wheel, null);
        // The wheel is attached to the parent of the region row and is built once here, then
        // reused by the region row's click handler.
        areaPopupWindow = new AreaPopupWindow(AddHouseActivity.this, (View) dis_llyt.getParent(),
                customView0, true, new AreaPopupWindow.Callback() {
            @Override
            public void onRoll(String province, String city, String district, String codeArea) {

            }

            @Override
            public void onCancel(String province, String city, String district, String codeArea) {
                // Cancel only hides the wheel; the region and weatherCode keep their earlier
                // values.
                areaPopupWindow.hide();
            }

            @Override
            public void onFinish(String province, String city, String district, String codeArea) {
                // The label and homeDis get the same space-joined string, e.g. province "A", city
                // "B", district "C" gives "A B C".
                dis_tv.setText(province+" "+city+" "+district);
                weatherCode=codeArea;
                homeDis=province+" "+city+" "+district;
                checkConfirmBtn();
                areaPopupWindow.hide();
            }

            @Override
            public void onXlinData(String owner, String siteName) {

            }
        });

    }

    /**
     * 点击事件
     */
    private void initListener() {
        // Opens a text dialog for the home name; confirming stores the raw text in homeName.
        houseName_llyt.setOnClickListener((view -> {
            //设置房屋名称
            twoButtonEdtAlertDialog = DialogUtil.showEdtDialog(this, getString(R.string.house_management_modify_house_name),
                    null, getString(R.string.house_management_house_name_hint), getString(R.string.confirm), () -> {
                        String msg = twoButtonEdtAlertDialog.message_edt.getText().toString();
                        homeName = msg;
                        // An empty entry shows a default label, but homeName stays empty, so
                        // Finish remains disabled.
                        if (TextUtils.isEmpty(msg))
                            name_edt.setText(getString(R.string.house_management_addhouse_name));
                        else {
                            name_edt.setText(msg);
                        }
                        checkConfirmBtn();//判断按钮状态
                    }, getString(R.string.cancel), () -> {
                    });

        }));

        type_llyt.setOnClickListener((view -> {
            //房屋类型
            List<String> listSex = new ArrayList<String>();
            listSex.add(getString(R.string.house_management_type1));
            listSex.add(getString(R.string.house_management_type2));
            listSex.add(getString(R.string.house_management_type3));
            //条件选择器
            CommonPickerPopWin pickerPop11 = new CommonPickerPopWin.Builder(AddHouseActivity.this, result -> {
                homeType=listSex.get(result);
                type_tv.setText(listSex.get(result));
                checkConfirmBtn();
            })
                    .textCancel(getString(R.string.cancel))
                    .textConfirm(getString(R.string.confirm))
                    .dataList(listSex)
                    .viewTextTitle(getString(R.string.house_management_addhouse_type))
                    .build();
            pickerPop11.showPopWin(AddHouseActivity.this);
        }));

        area_llyt.setOnClickListener((view -> {
            //设置面积
            twoButtonEdtAlertDialog = DialogUtil.showEdtDialog(this, getString(R.string.house_management_addhouse_area_title),
                    null, getString(R.string.house_management_addhouse_area_hint), getString(R.string.confirm), () -> {
                        // homeArea keeps the raw number while the label adds the unit, e.g. "120"
                        // displays as "120m²"; an empty entry leaves homeArea empty, so Finish
                        // stays off.
                        String msg = twoButtonEdtAlertDialog.message_edt.getText().toString();
                        homeArea = msg;
                        area_edt.setText(msg+"m²");
                        checkConfirmBtn();
                    }, getString(R.string.cancel), () -> {
                    });
            twoButtonEdtAlertDialog.setInPutTypt(2);


        }));


        dis_llyt.setOnClickListener((view -> {
            //设置地区
            InputMethodManager inputMethodManager =(InputMethodManager)
                    this.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is closed before the wheel appears; with no focused view there is no
            // window token to pass, so the call is skipped.
            View currentFocus = this.getCurrentFocus();
            if (currentFocus != null)
                inputMethodManager.hideSoftInputFromWindow(
                        currentFocus.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            areaPopupWindow.show();
        }));


        address_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit, including a programmatic setText, copies the whole field into
                // homeAddress and rechecks Finish, so clearing the field disables it again.
                homeAddress=s.toString();
                checkConfirmBtn();
             }
         });



    }

    /**
     * 初始化
     */
    private void initView() {
        houseName_llyt = findViewById(R.id.activity_addhouse_house_name_llyt);
        name_edt = findViewById(R.id.activity_addhouse_house_name_edt);

        type_llyt = findViewById(R.id.activity_addhouse_house_type_llyt);
        type_tv = findViewById(R.id.activity_addhouse_house_type_tv);

        area_llyt = findViewById(R.id.activity_addhouse_area_llyt);
        area_edt = findViewById(R.id.activity_addhouse_area_edt);

        dis_llyt = findViewById(R.id.activity_addhouse_address_dis_llyt);
        dis_tv = findViewById(R.id.activity_addhouse_address_dis_tv);

        address_llyt = findViewById(R.id.activity_addhouse_address_llyt);
        address_edt = findViewById(R.id.activity_addhouse_address_edt);

    }







    @Override
    public void onDestroy() {
        // dismissAllowingStateLoss is used because the activity may already be past saving its
        // state here; it runs before super.onDestroy, which detaches the dialog still showing
        // after a home was added from its fragment manager.
        if(null!= loadingDialog) {
            loadingDialog.dismissAllowingStateLoss();
        }
        super.onDestroy();
    }


    /**
     * Runs after the home was created: it shows its own loading dialog, fetches the user's homes
     * with rooms and zones, and caches the result in FamilyManager.
     */
    private void setXLinkFamilyData(HomeApi.HomeResponse homeResponse) {
        loadingDialog = DialogUtil.showLoadingDialog(this, false, null);
        // 创建gethome参数表
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", "" + UserManager.getInstance().getUser_id());
        map.put("field", "room,zone");
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class)
                .getHomes(map), new XLinkNetworkUtil.XLinkCallResponse<XLinkService.HomesResponse>() {
            @Override
            public void onSucceed(XLinkService.HomesResponse response) {
                FamilyManager.getInstance().setHomesResponse(response);
                // With a null or empty list the activity does not finish and its loading dialog
                // stays up; onDestroy dismisses it later.
                if (response != null && response.list != null && response.list.size() > 0) {
                    // The first listed home becomes current only when no current home is set, so
                    // an existing selection is kept.
                    if (TextUtils.isEmpty(FamilyManager.getInstance().getCurrentHomeID())) {
                        FamilyManager.getInstance().setCurrentHomeID(response.list.get(0).id);
                        FamilyManager.getInstance().setcurrentHomeName(response.list.get(0).name);
                         }
                    // Result, event and finish happen in this order, so the caller and event
                    // subscribers are notified before the screen closes.
                    AddHouseActivity.this.setResult(MainActivity2.REFREASHHOME_R);
                    BaseEventBusBean<HomeApi.HomeResponse> baseEventBusBean = new BaseEventBusBean<>(1041, homeResponse);
                    org.greenrobot.eventbus.EventBus.getDefault().post(baseEventBusBean);
                    AddHouseActivity.this.finish();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                loadingDialog.dismissAllowingStateLoss();
            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                loadingDialog.dismissAllowingStateLoss();

            }
        }, null, true);

    }

    /**
     * Only the name goes in the create request; the other values are attached afterwards through
     * properties on the new id.
     */
    private void xLinkHomeID(){
        HomeApi.HomeRequest request=new HomeApi.HomeRequest();
        // Reads the label text, not homeName; Finish is enabled only when homeName is non-empty,
        // and the name label then shows that same text.
        request.name=name_edt.getText().toString();
        loadingDialog = DialogUtil.showLoadingDialog(AddHouseActivity.this, false, null);
         XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(HomeApi.class)
                .postHome(request), new XLinkNetworkUtil.XLinkCallResponse<HomeApi.HomeResponse>() {
            @Override
            public void onSucceed(HomeApi.HomeResponse response) {

                String id=response.id;
                // Both calls are only enqueued, so the home list reload can finish before the
                // property write does.
                xLinkSetProperty(response,id);
                setXLinkFamilyData( response);
            }

            @Override
            public void onFail(int code, String msg) {
                //设置失败
            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {

            }
        },loadingDialog, true);

    }
    /**
     * Builds ten string properties, each stored under its own map key (home1 to home4, Installer1
     * to Installer5, weatherCode) with its own name field.
     */
    private void xLinkSetProperty( HomeApi.HomeResponse response, String homeid){

        // 创建一个map用于存储属性
        Map<String, HomeApi.HomeProperty> properties = new HashMap<>();
        HomeApi.HomeProperty<String> property1 = new HomeApi.HomeProperty<>();
        property1.name = "hometype";
        property1.value = homeType;
        properties.put("home1", property1);
        HomeApi.HomeProperty<String> property2 = new HomeApi.HomeProperty<>();
        property2.name = "homeare";
        // Trims the text and strips any unit suffix, e.g. " 120m² " becomes "120".
        property2.value = homeArea.trim().replace("m²","");
        properties.put("home2", property2);
        HomeApi.HomeProperty<String> property3 = new HomeApi.HomeProperty<>();
        property3.name = "homedis";
        property3.value = homeDis;
        properties.put("home3", property3);
        HomeApi.HomeProperty<String> property4 = new HomeApi.HomeProperty<>();
        property4.name = "homeaddress";
        property4.value = homeAddress;
        properties.put("home4", property4);
        HomeApi.HomeProperty<String> property5 = new HomeApi.HomeProperty<>();
        property5.name = "company";
        // The five installer properties are always sent as empty strings from this screen.
        property5.value ="";
        properties.put("Installer1", property5);
        HomeApi.HomeProperty<String> property6 = new HomeApi.HomeProperty<>();
        property6.name = "contacts";
        property6.value =  "";
        properties.put("Installer2", property6);
        HomeApi.HomeProperty<String> property7 = new HomeApi.HomeProperty<>();
        property7.name = "phone";
        property7.value =  "";
        properties.put("Installer3", property7);
        HomeApi.HomeProperty<String> property8 = new HomeApi.HomeProperty<>();
        property8.name = "insaddress";
        property8.value =  "";
        properties.put("Installer4", property8);
        HomeApi.HomeProperty<String> property9 = new HomeApi.HomeProperty<>();
        property9.name = "date";
        property9.value =  "";
        properties.put("Installer5", property9);
        HomeApi.HomeProperty<String> property10 = new HomeApi.HomeProperty<>();
        property10.name = "weatherCode";
        // May be null when the region came from a returned result that carried no weatherCode
        // extra.
        property10.value =  weatherCode;
        properties.put("weatherCode", property10);

        // 设置这些属性
        // A failure is shown with the network layer's error toast.
        XLinkNetworkUtil.enqueue(XLinkRestful.getApplicationApi().setHomeProperty(homeid, properties), new XLinkNetworkUtil.XLinkCallResponse<String>() {
            @Override
            public void onSucceed(String response) {

            }

            @Override
            public void onFail(int code, String msg) {
                //设置失败
            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {

            }
        }, null, true);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pair of request 105 and result 205 is handled, and in that case data is
        // dereferenced without a null check.
        if (requestCode == 105 && resultCode == 205) {
            String dis = data.getStringExtra("dis");
            String address = data.getStringExtra("address");
            data.getStringExtra("homeid");
            String weatherCode = data.getStringExtra("weatherCode");
            this.homeDis=dis;
            this.homeAddress=address;
            dis_tv.setText(dis);
            // setText fires the address TextWatcher, so homeAddress ends as the shown text, which
            // is the default label when the returned address is empty, replacing the value
            // assigned just above.
            if (TextUtils.isEmpty(address))
                address_edt.setText(getString(R.string.house_management_addhouse_address));
            else {
                address_edt.setText(address);
            }
            // The local weatherCode hides the field here, so the field is assigned through this.
            this.weatherCode=weatherCode;
            checkConfirmBtn();
        }
    }

    //判断完成按钮是否可点击
    private void checkConfirmBtn() {
        if (!TextUtils.isEmpty(homeName) && !TextUtils.isEmpty(homeType)
                && !TextUtils.isEmpty(homeArea) && !TextUtils.isEmpty(homeDis)
                && !TextUtils.isEmpty(homeAddress)) {
            tv_right.setTextColor(  getResources().getColor(R.color.BLUE_20));
            tv_right.setClickable(true);
        } else {
            tv_right.setTextColor(  getResources().getColor(R.color.text_grey99_color));
            tv_right.setClickable(false);
        }

    }


}
