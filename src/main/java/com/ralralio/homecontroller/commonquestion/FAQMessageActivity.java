/*
 * Displays one question entry: it reads the "title" and "msg" string extras from the launching
 * intent and puts them into the navigation title and the text view. A missing extra yields null,
 * which the text view shows as empty text.
 */
package com.ralralio.homecontroller.commonquestion;

import android.os.Bundle;
import android.widget.TextView;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;

@NavigationActivity.ActivityParams(layout = R.layout.activity_faqmessage, mode = 1, title = R.string.common_question_faq)
public class FAQMessageActivity extends NavigationActivity {
    private TextView faqMessage_tv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String title = getIntent().getStringExtra("title");
        setTitleText(title);

        String message = getIntent().getStringExtra("msg");
        faqMessage_tv = (TextView) findViewById(R.id.activity_faqmessage_tv);
        faqMessage_tv.setText(message);
    }
}
