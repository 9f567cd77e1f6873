/*
 * Shows and edits the installer details of the current home: company, contacts, phone, installer
 * address and date. On creation it fetches the home's property map and turns it into a
 * HomeProperty, which is held in homeProperty and shown in the text views. Company, contacts and
 * phone are edited in EditActivity and come back through onActivityResult. The address comes from
 * an area popup and the date from a date picker. Each accepted change is written into
 * homeProperty, and updateHomeProperty then sends the whole set. The deprecated methods instead
 * work on a separate keyed data record through XLinkService.
 */
package com.ralralio.homecontroller.installerinformation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aldevia.restful.XLinkRestful;
import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.restful.api.app.HomeApi;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.familymenber.bean.HomeProperty;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;
import com.ralralio.homecontroller.view.AreaPopupWindow;
import com.ralralio.homecontroller.view.pickerview.popwindow.DatePickerPopWin;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

@NavigationActivity.ActivityParams(layout = R.layout.activity_installerinformation, mode = 1, title = R.string.installer_information)
public class InstallerInformationActivity extends NavigationActivity {
    /**
     * These mode values go to EditActivity as its "mode" extra. Request codes are built as 100
     * plus the mode and result codes as 200 plus the mode, so company uses 101 and 201.
     */
    public final static int COMPANY_MODE = 1;
    public final static int CONTACT_MODE = 2;
    public final static int PHONE_MODE = 3;
    private LinearLayout company_llyt;
    private LinearLayout contacts_llyt;
    private LinearLayout phone_llyt;
    private LinearLayout address_llyt;
    private TextView companyName_tv;
    private TextView contactsname_tv;
    private TextView phonenum_tv;
    private TextView addressname_tv;
    private TextView date_tv;
    private LinearLayout date_llyt;
    private AreaPopupWindow areaPopupWindow;
    /**
     * Address built from the area popup, with province, city and area separated by two spaces; the
     * deprecated query and update also read and write it.
     */
    public String tempAddress;
    /**
     * Set in onCreate before any request, since every property call is made for this home.
     */
    public String home_id;
    /**
     * Record id filled by the deprecated query and needed by the deprecated update.
     */
    public String objectId;
    /**
     * Null until the first successful fetch. Each editor checks it before saving, so a change made
     * before then is shown on screen but not sent.
     */
    public HomeProperty homeProperty;
    /**
     * Kept between fetches. When a response has no weatherCode entry, the previous value is kept
     * and passed on to the new HomeProperty.
     */
    public  String weatherCode;

    /**
     * Needs initView to have run, because the popup is anchored to the parent of date_llyt, and
     * needs home_id for the fetch at the end.
     */
    private void initData() {
        View contentView = View.inflate(this, R.layout.view_region_wheel, null);
        areaPopupWindow = new AreaPopupWindow(InstallerInformationActivity.this, (View) date_llyt.getParent(), contentView,
                true, new AreaPopupWindow.Callback() {
            @Override
            public void onCancel(String selectProvinceStr, String selectCityStr, String selectAreaStr, String selectStreetStr) {
                areaPopupWindow.hide();
            }

            @Override
            public void onFinish(String selectProvinceStr, String selectCityStr, String selectAreaStr, String selectStreetStr) {
                addressname_tv.setText(selectProvinceStr + selectCityStr + selectAreaStr);
                // The saved form keeps separators while the label just joins the parts. For parts
                // P, C and A the label shows "PCA" and the saved value is "P  C  A".
                tempAddress = selectProvinceStr + "  " + selectCityStr + "  " + selectAreaStr;
                if (homeProperty != null) {
                    homeProperty.setInsaddress(tempAddress);
                    updateHomeProperty(home_id, homeProperty);
                } else {
                    showToast("数据异常");
                }
                areaPopupWindow.hide();
            }

            @Override
            public void onRoll(String selectProvinceStr, String selectCityStr, String selectAreaStr, String selectStreetStr) {

            }

            @Override
            public void onXlinData(String zipCode, String weatherCode) {

            }
        });

        // Fills the screen and homeProperty. Until this request succeeds, edits are not sent.
        xLinkGetHomeProperty();

    }

    /**
     * Handlers read their fields and areaPopupWindow only when clicked, so this can run before
     * initData creates the popup.
     */
    private void initListener() {
        company_llyt.setOnClickListener(v -> {
            Intent i = new Intent(InstallerInformationActivity.this, EditActivity.class);
            i.putExtra("mode", COMPANY_MODE);
            i.putExtra("msg", companyName_tv.getText().toString());
            // The request code, 101 here, must match the case in onActivityResult along with
            // EditActivity's result code of 201.
            startActivityForResult(i, 100+COMPANY_MODE);
        });
        contacts_llyt.setOnClickListener(v -> {
            Intent i = new Intent(InstallerInformationActivity.this, EditActivity.class);
            i.putExtra("mode", CONTACT_MODE);
            i.putExtra("msg", contactsname_tv.getText().toString());
            startActivityForResult(i, 100+CONTACT_MODE);
        });
        phone_llyt.setOnClickListener(v -> {
            Intent i = new Intent(InstallerInformationActivity.this, EditActivity.class);
            i.putExtra("mode", PHONE_MODE);
            i.putExtra("msg", phonenum_tv.getText().toString());
            startActivityForResult(i, 100+PHONE_MODE);
        });
        address_llyt.setOnClickListener(view -> {
            areaPopupWindow.show();
        });
        date_llyt.setOnClickListener(view -> {
            String currDate = date_tv.getText().toString();
            DatePickerPopWin.Builder builder = new DatePickerPopWin.Builder(InstallerInformationActivity.this, new DatePickerPopWin.OnDatePickedListener() {
                @Override
                public void onDatePickCompleted(int year, int month, int day, String dateDesc) {
                    // The value is stored as year/month/day with no zero padding, and it is sent
                    // at once if homeProperty is loaded.
                    date_tv.setText(year+"/"+month+"/"+day);
                    if (homeProperty != null) {
                        homeProperty.setDate(year+"/"+month+"/"+day);
                        updateHomeProperty(home_id,homeProperty);
                    }
                }
            }).textConfirm(getString(R.string.confirm))
                    .textCancel(getString(R.string.cancel))
                    .btnTextSize(16).viewTextSize(25)
                    .colorCancel(getResources().getColor(R.color.text_color))
                    .colorConfirm(getResources().getColor(R.color.btn_text_color))
                    .minYear(2017).maxYear(2050);
            // Blank or short text is not handed to the picker, so the picker opens at its own
            // default; otherwise it starts at the stored date.
            if (currDate.length() > 5) {
                builder.dateChose(currDate);
            }
            builder.build().showPopWin(InstallerInformationActivity.this);

        });
    }

    private void initView() {
        company_llyt = findViewById(R.id.activity_installer_information_company_llyt);
        companyName_tv = findViewById(R.id.activity_installer_information_companyname_tv);
        contacts_llyt = findViewById(R.id.activity_installer_information_contacts_llyt);
        contactsname_tv = findViewById(R.id.activity_installer_information_contactsname_tv);
        phone_llyt = findViewById(R.id.activity_installer_information_phone_llyt);
        phonenum_tv = findViewById(R.id.activity_installer_information_phonenum_tv);
        address_llyt = findViewById(R.id.activity_installer_information_address_llyt);
        addressname_tv = findViewById(R.id.activity_installer_information_addressname_tv);
        date_llyt = findViewById(R.id.activity_installer_information_date_llyt);
        date_tv = findViewById(R.id.activity_installer_information_date_tv);
    }

    /**
     * Sends all ten fields on every change, not only the one edited. This way the server map
     * matches homeProperty in full.
     */
    private void updateHomeProperty(String home_id, HomeProperty homeProperty) {
        // The keys must match those read in xLinkGetHomeProperty (home1 to home4, Installer1 to
        // Installer5, weatherCode). Otherwise a value that is saved will not load again.
        Map<String, HomeApi.HomeProperty> map = new HashMap<>();

        HomeApi.HomeProperty<String> homeProperty1 = new HomeApi.HomeProperty<>();
        homeProperty1.name = "hometype";
        homeProperty1.value = homeProperty.getType();
        map.put("home1", homeProperty1);

        HomeApi.HomeProperty<String> homeProperty2 = new HomeApi.HomeProperty<>();
        homeProperty2.name = "homeare";
        homeProperty2.value = homeProperty.getArea();
        map.put("home2", homeProperty2);

        HomeApi.HomeProperty<String> homeProperty3 = new HomeApi.HomeProperty<>();
        homeProperty3.name = "homedis";
        homeProperty3.value = homeProperty.getDis();
        map.put("home3", homeProperty3);

        HomeApi.HomeProperty<String> homeProperty4 = new HomeApi.HomeProperty<>();
        homeProperty4.name = "homeaddress";
        homeProperty4.value = homeProperty.getAddress();
        map.put("home4", homeProperty4);

        HomeApi.HomeProperty<String> homeProperty5 = new HomeApi.HomeProperty<>();
        homeProperty5.name = "company";
        homeProperty5.value = homeProperty.getCompany();
        // The Installer keys hold the fields this screen edits; the home keys are copied through
        // unchanged so they are not lost.
        map.put("Installer1", homeProperty5);

        HomeApi.HomeProperty<String> homeProperty6 = new HomeApi.HomeProperty<>();
        homeProperty6.name = "contacts";
        homeProperty6.value = homeProperty.getContacts();
        map.put("Installer2", homeProperty6);

        HomeApi.HomeProperty<String> homeProperty7 = new HomeApi.HomeProperty<>();
        homeProperty7.name = "phone";
        homeProperty7.value = homeProperty.getPhone();
        map.put("Installer3", homeProperty7);

        HomeApi.HomeProperty<String> homeProperty8 = new HomeApi.HomeProperty<>();
        homeProperty8.name = "insaddress";
        homeProperty8.value = homeProperty.getInsaddress();
        map.put("Installer4", homeProperty8);

        HomeApi.HomeProperty<String> homeProperty9 = new HomeApi.HomeProperty<>();
        homeProperty9.name = "date";
        homeProperty9.value = homeProperty.getDate();
        map.put("Installer5", homeProperty9);

        HomeApi.HomeProperty<String> homeProperty10 = new HomeApi.HomeProperty<>();
        homeProperty10.name = "weatherCode";
        homeProperty10.value = homeProperty.getWeatherCode();
        map.put("weatherCode", homeProperty10);


        // The dialog is stored in the inherited field and passed to enqueue along with the call.
        loadingDialog = DialogUtil.showLoadingDialog(this);
        // On error the properties are fetched again, so the screen and homeProperty go back to
        // the values the server holds.
        XLinkNetworkUtil.enqueue(XLinkRestful.getApplicationApi().setHomeProperty(home_id, map), new XLinkNetworkUtil.XLinkCallResponse<String>() {

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                LogUtils.e(TAG, "onApiError:updateHomeProperty " + error.msg);
                xLinkGetHomeProperty();
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtils.e(TAG, "onFail:updateHomeProperty " + msg);
                xLinkGetHomeProperty();
            }

            @Override
            public void onSucceed(String response) {
                // Nothing is refreshed on success, because the screen and homeProperty already
                // hold the new values.
                LogUtils.e(TAG, "updateHomeProperty onSucceed: " );

            }
        }, loadingDialog, true);
    }

    /**
     * Uses home_id, so it must not run before onCreate sets it.
     */
    private void xLinkGetHomeProperty() {
        Call<Map<String, HomeApi.HomeProperty>> call = XLinkRestful.getApplicationApi().getHomeProperty(home_id);
        loadingDialog = DialogUtil.showLoadingDialog(this);
        XLinkNetworkUtil.enqueue(call, new XLinkNetworkUtil.XLinkCallResponse<Map<String, HomeApi.HomeProperty>>() {
            @Override
            public void onSucceed(Map<String, HomeApi.HomeProperty> response) {
                if (response != null) {
                    String type = "";
                    String area = "";
                    String dis = "";
                    String address = "";
                    String company = "";
                    String contacts = "";
                    String phone = "";
                    String insaddress = "";
                    String date = "";

                    if (response != null && response.get("home1") != null) {
                        type = (String) response.get("home1").value;
                    }
                    if (response != null && response.get("home2") != null) {
                        area = (String) response.get("home2").value;
                    }
                    if (response != null && response.get("home3") != null) {
                        dis = (String) response.get("home3").value;
                    }
                    if (response != null && response.get("home4") != null) {
                        address = (String) response.get("home4").value;
                    }
                    if (response != null && response.get("Installer1") != null) {
                        company = (String) response.get("Installer1").value;
                    }
                    if (response != null && response.get("Installer2") != null) {
                        contacts = (String) response.get("Installer2").value;
                    }
                    if (response != null && response.get("Installer3") != null) {
                        phone = (String) response.get("Installer3").value;
                    }
                    if (response != null && response.get("Installer4") != null) {
                        insaddress = (String) response.get("Installer4").value;
                    }
                    if (response != null && response.get("Installer5") != null) {
                        date = (String) response.get("Installer5").value;
                    }

                    // Written to the field, not a local, so later HomeProperty objects carry it.
                    if (response != null && response.get("weatherCode") != null) {
                        weatherCode = (String) response.get("weatherCode").value;
                    }

                    LogUtils.e(TAG, "onSucceed: " + type+area+dis+address+company+contacts+phone+insaddress+date);
                    // This replaces any earlier object, so pending edits kept only in the old
                    // homeProperty are dropped in favour of server values.
                    homeProperty = new HomeProperty(type, area, dis, address, company, contacts, phone, insaddress, date,weatherCode);
                    companyName_tv.setText(company);
                    contactsname_tv.setText(contacts);
                    phonenum_tv.setText(phone);
                    // The label shows the stored form here, with its separators.
                    addressname_tv.setText(insaddress);
                    date_tv.setText(date);
                }
            }

            // Errors are ignored here, so after a failed first fetch homeProperty stays null and
            // the views keep their layout defaults.
            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
            }

            @Override
            public void onFail(int code, String msg) {
            }
        }, loadingDialog, true);
    }

    /**
     * Creates the keyed data record for this home with all five keys empty; query calls it when
     * the table is reported missing.
     */
    @Deprecated
    public void creat() {
        loadingDialog = DialogUtil.showLoadingDialog(this);
        XLinkService.DataRequest creatDataRequest = new XLinkService.DataRequest();
        creatDataRequest.keyA = "";
        creatDataRequest.keyB = "";
        creatDataRequest.keyC = "";
        creatDataRequest.keyD = "";
        creatDataRequest.keyE = "";
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class)
                .creatData(home_id, creatDataRequest), new XLinkNetworkUtil.XLinkCallResponse<XLinkService.DataResponse>() {
            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                LogUtils.e(TAG, "onApiError:creat " + error.code);
                LogUtils.e(TAG, "onApiError:creat " + error.msg);
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtils.e(TAG, "onFail: creat" + msg);
            }

            @Override
            public void onSucceed(XLinkService.DataResponse response) {
                LogUtils.e(TAG, "onSucceed:creat " + response.keyA);
            }
        }, loadingDialog, true);
    }

    /**
     * When the editor is left without tapping finish, no result intent is set, so data is null and
     * nothing changes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String str;
        if (data != null) {
            // Both codes must match, so a result is applied only to the field that launched the
            // editor.
            if (requestCode == 101 && resultCode == 200 + COMPANY_MODE) {
                str = data.getStringExtra("data");
                companyName_tv.setText(str);
                if (homeProperty != null) {
                    homeProperty.setCompany(str);
                    updateHomeProperty(home_id, homeProperty);
                }
            } else if (requestCode == 102 && resultCode == 200 + CONTACT_MODE) {
                str = data.getStringExtra("data");
                contactsname_tv.setText(str);
                if (homeProperty != null) {
                    homeProperty.setContacts(str);
                    updateHomeProperty(home_id, homeProperty);
                }
            } else if (requestCode == 103 && resultCode == 200 + PHONE_MODE) {
                str = data.getStringExtra("data");
                phonenum_tv.setText(str);
                if (homeProperty != null) {
                    homeProperty.setPhone(str);
                    updateHomeProperty(home_id, homeProperty);
                }
            }
        }
    }

    /**
     * The order matters: views must exist before listeners and the popup are set up, and home_id
     * must be set before initData starts the fetch.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();
        home_id = FamilyManager.getInstance().getCurrentHomeID();
        initData();

    }

    /**
     * Reads the keyed data record: keyA is company, keyB contacts, keyC phone, keyD address and
     * keyE date.
     */
    @Deprecated
    public void query() {
        loadingDialog = DialogUtil.showLoadingDialog(this);
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class)
                .queryDatas(home_id), new XLinkNetworkUtil.XLinkCallResponse<XLinkService.QuertDataResponse>() {
            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                LogUtils.e(TAG, "onApiError: " + error.code);
                // The error message text is compared exactly; on this message the record table is
                // created.
                if (error.msg.equals("table not exists")) {
                    creat();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtils.e(TAG, "onFail: " + msg);
            }

            @Override
            public void onSucceed(XLinkService.QuertDataResponse response) {
                LogUtils.e(TAG, "onSucceed:count " + response.count);
                LogUtils.e(TAG, "onSucceed:count " + response.list);
                // Only the first record is shown, and its objectId is kept for update.
                if (response.list != null && response.list.size() > 0) {
                    companyName_tv.setText(response.list.get(0).keyA);
                    contactsname_tv.setText(response.list.get(0).keyB);
                    phonenum_tv.setText(response.list.get(0).keyC);
                    addressname_tv.setText(response.list.get(0).keyD);
                    tempAddress = response.list.get(0).keyD;
                    date_tv.setText(response.list.get(0).keyE);
                    objectId = response.list.get(0).objectId;
                }
            }
        }, loadingDialog, true);

    }

    /**
     * Writes the current screen text back to the record found by query; it needs objectId from a
     * query that has succeeded.
     */
    @Deprecated
    public void update() {
        XLinkService.DataRequest creatDataRequest = new XLinkService.DataRequest();
        creatDataRequest.keyA = companyName_tv.getText().toString();
        creatDataRequest.keyB = contactsname_tv.getText().toString();
        creatDataRequest.keyC = phonenum_tv.getText().toString();
        // The address comes from tempAddress rather than the label, so it keeps its separators.
        creatDataRequest.keyD = tempAddress;
        creatDataRequest.keyE = date_tv.getText().toString();
        loadingDialog = DialogUtil.showLoadingDialog(this);
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class)
                .updataDatas(home_id, objectId, creatDataRequest), new XLinkNetworkUtil.XLinkCallResponse<XLinkService.DataResponse>() {
            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                LogUtils.e(TAG, "onApiError: " + error.msg);
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtils.e(TAG, "onFail: " + msg);
            }

            @Override
            public void onSucceed(XLinkService.DataResponse response) {
                LogUtils.e(TAG, "onSucceed: " + response.keyA);
            }
        }, loadingDialog, true);
    }
}
