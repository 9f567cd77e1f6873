/*
 * Menu screen of the function guide: the layout is bound with data binding and handed this
 * activity, and clickItem maps the id of a tapped view to one guide screen to open. onCreate also
 * pushes the navigation bar down by the status bar height.
 */
package com.ralralio.homecontroller.guide;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.databinding.ActivityFunctionguideBinding;

@NavigationActivity.ActivityParams(layout = R.layout.activity_functionguide, mode = 0)
public class FunctionGuideActivity extends NavigationActivity {

    /**
     * Each of the six handled ids yields an explicit intent for one guide activity; any other id
     * leaves intent null, so the check below skips the launch and the tap does nothing.
     */
    public void clickItem(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.activity_function_guide_add_common_device_llyt://常用设备
                intent = new Intent(this, GuideAddCommonDeviceActivity.class);
                break;
            case R.id.activity_function_guide_gatewaycontrol_llyt://网关控制
                intent = new Intent(this, GateWayGridFAQActivity.class);
                break;
            case R.id.activity_function_guide_add_device_llyt://添加设备
                intent = new Intent(this, GuideAddDeviceActivity.class);
                break;
            case R.id.activity_function_guide_add_rember_llyt://添加成员
                intent = new Intent(this, GuideAddmenberActivity.class);
                break;
            case R.id.activity_function_guide_authority_management_llyt://权限
                intent = new Intent(this, GuideAuthorityActivity.class);
                break;
            case R.id.activity_function_guide_creat_house_llyt://创建房屋
                intent = new Intent(this, GuideCreatHouseActivity.class);
                break;
        }

        if (intent != null) {
            startActivity(intent);
        }
    }

    public Drawable getTitleImage() {
        return getResources().getDrawable(R.mipmap.iv_function_guide);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       // Data binding inflates the layout and returns the generated binding, which gives typed
       // access to navigationBar below.
       ActivityFunctionguideBinding  binding = DataBindingUtil.setContentView(this,
                R.layout.activity_functionguide);
        binding.setActivity(this);
        RelativeLayout.LayoutParams  lp= (RelativeLayout.LayoutParams) binding.navigationBar.getLayoutParams();
        // The top margin equals the status bar height so the bar sits below it; the cast assumes
        // the bar's parent is a RelativeLayout.
        lp.topMargin=getStatusBarHeight();
    }
}
