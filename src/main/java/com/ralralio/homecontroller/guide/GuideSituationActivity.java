/*
 * Shows one of three scene guide pictures, chosen by the integer "type" extra of the launching
 * intent.
 */
package com.ralralio.homecontroller.guide;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;

/**
 * 关于情景说明
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_guide_aboutsituation, mode = 1,
        title = R.string.function_guide_contral_lead)
public class GuideSituationActivity extends NavigationActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing extra reads as 0, which, like any value other than 1, 2 or 3, falls to the
        // last branch and clears the image with resource 0.
        int type = intent.getIntExtra("type", 0);
        ImageView iv = (ImageView) findViewById(R.id.activity_guide_aboutsituation_iv);
        if (type == 1) {
            iv.setImageResource(R.mipmap.pic_scene_guide1);
        } else if (type == 2) {
            iv.setImageResource(R.mipmap.pic_scene_guide2);

        }else if (type == 3) {
            iv.setImageResource(R.mipmap.pic_scene_guide4);
        } else {
            iv.setImageResource(0);
        }

    }
}
