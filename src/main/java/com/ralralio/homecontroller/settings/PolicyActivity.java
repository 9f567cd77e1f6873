/*
 * Policy screen with two entries, user agreement and privacy policy; each opens its document URL
 * from string resources in HtmlDocsBrowserActivity under a fixed title. initView must run before
 * initListener, because the listeners attach to the views it finds.
 */
package com.ralralio.homecontroller.settings;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.log.HtmlDocsBrowserActivity;

/**
 * 政策
 */
@NavigationActivity.ActivityParams(title = R.string.setting_policy, mode = 1, layout = R.layout.activity_policy_list)
public class PolicyActivity extends NavigationActivity {

	public LinearLayout agreement_llyt, policy_llyt;

	/**
	 * 初始化监听事件
	 */
	private void initListener() {
		agreement_llyt.setOnClickListener(v ->{
			// The titles are literal strings, while the URLs come from resources.
			HtmlDocsBrowserActivity.to(this,"用户协议",getString(R.string.url_user_agreement));
		});
		policy_llyt.setOnClickListener(v ->{
			HtmlDocsBrowserActivity.to(this,"隐私政策",getString(R.string.url_private_policy));
		});
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		agreement_llyt=findViewById(R.id.activity_policy_list_user_agreement_llyt);
		policy_llyt=findViewById(R.id.activity_policy_list_policy_llyt);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are looked up first so that initListener does not touch null fields.
		initView();
		initListener();
	}
}
