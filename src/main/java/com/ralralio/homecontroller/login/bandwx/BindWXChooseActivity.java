/*
 * Lets the user choose how to attach a WeChat identity: bind an existing account through
 * BindAndLoginActivity, or create one through BindRegisterActivity. Both buttons forward the
 * openid and accessToken extras unchanged, and the screen finishes on event 400.
 */
package com.ralralio.homecontroller.login.bandwx;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.baseeventbus.BaseEventBusBean;

@NavigationActivity.ActivityParams(layout = R.layout.activity_bindwxchoose, title = R.string.activity_bind_wx_account, mode = 1)
public class BindWXChooseActivity extends NavigationActivity {
    private View existing_btn ;
    private View new_btn ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once and captured by both click lambdas; either value is null if the launching
        // Intent lacks it.
        String openid=getIntent().getStringExtra("openid");
        String accessToken=getIntent().getStringExtra("accessToken");
        existing_btn = findViewById(R.id.activity_bind_existing_account_btn);
        new_btn = findViewById(R.id.activity_bind_new_account_btn);
        existing_btn.setOnClickListener(view -> {
            Intent intent1 = new Intent(this, BindAndLoginActivity.class);
            intent1.putExtra("openid", openid);
            intent1.putExtra("accessToken", accessToken);
            startActivity(intent1);
        });
        new_btn.setOnClickListener(view -> {
            Intent intent = new Intent(this, BindRegisterActivity.class);
            intent.putExtra("openid", openid);
            intent.putExtra("accessToken", accessToken);
            startActivity(intent);
        });
    }
    /**
     * BindRegisterActivity posts code 400 after a successful bind, which closes this chooser as
     * well.
     */
    @Override
    public void onMessage(BaseEventBusBean message) {
        switch (message.getEventCode()) {
            case 400:
                finish();
                break;
            default:
                break;
        }
    }

}
