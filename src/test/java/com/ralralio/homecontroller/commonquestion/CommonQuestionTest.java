/*
 * Drives the feedback screen end to end: a fresh login, then the screen's question list, then a
 * filled-in form whose commit must reach the cloud as one new feedback entry. The session opened
 * in the test is closed in tearDown.
 */
package com.ralralio.homecontroller.commonquestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ralralio.homecontroller.CloudSession;
import com.ralralio.homecontroller.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The FAQ and feedback screen against the cloud stand-in: the fixed questions, and feedback sent
 * through the plug-in API.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommonQuestionTest {
    static {
        // the feedback reply's toast is shown on the main thread, as on a phone
        CloudSession.retrofitCallsBackOnMainThread();
    }

    /**
     * Set by the test's login and read by tearDown, so each test ends logged out.
     */
    private CloudSession session;

    @After
    public void tearDown() {
        session.logout();
    }

    @Test
    public void listsTheQuestionsAndSendsFeedback() throws Exception {
        session = CloudSession.login(CloudSession.newPhone(), "secret12", "Ann");
        // Counting from here keeps the later check independent of feedback the cloud already
        // holds.
        int before = session.cloud.feedback().size();
        CommonQuestionActivity screen = Robolectric.buildActivity(CommonQuestionActivity.class).setup().get();
        assertEquals(4, ((RecyclerView) screen.findViewById(R.id.activity_commonquestion_rv)).getAdapter().getItemCount());

        screen.findViewById(R.id.activity_commonquestion_question_rbtn).performClick();
        ((EditText) screen.findViewById(R.id.activity_commonquestion_contact_edt)).setText("13960000001");
        ((EditText) screen.findViewById(R.id.activity_commonquestion_contact_what_edt)).setText("The thermostat shows 0");
        screen.findViewById(R.id.activity_commonquestion_commit_tv).performClick();

        // The send is asynchronous, so this polls until the list has grown by exactly one rather
        // than checking once.
        assertTrue(CloudSession.await(() -> session.cloud.feedback().size() == before + 1));
        // With before entries at indexes 0 to before-1, index before is the one just sent.
        assertTrue(session.cloud.feedback().get(before).contains("The thermostat shows 0"));
    }
}
