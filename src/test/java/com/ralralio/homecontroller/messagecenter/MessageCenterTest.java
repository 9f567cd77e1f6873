/*
 * Prepares, as the guest, a home invitation from a host plus one extra message, then opens the
 * message center. The test waits until the list holds three rows and lays the list out at 1080 by
 * 1920 so each position has a view holder. It then finds the row whose accept block is visible and
 * taps its confirm text. The test instance is registered on the default EventBus just before the
 * screen opens and records each event code. It passes when code 120 arrives and the invitee list
 * shows the invitation with status 1.
 */
package com.ralralio.homecontroller.messagecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ralralio.homecontroller.CloudSession;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.baseeventbus.BaseEventBusBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The message center against the cloud stand-in: a user's messages and the home invitations sent
 * to them, accepted from the list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessageCenterTest {
    static {
        // the list and the accept's reply update the screen, on the main thread as on a phone
        CloudSession.retrofitCallsBackOnMainThread();
    }

    /**
     * Event codes in the order onEvent received them; only 120 is looked for.
     */
    private final List<Integer> events = new ArrayList<>();
    private CloudSession session;

    @Subscribe
    public void onEvent(BaseEventBusBean event) {
        events.add(event.getEventCode());
    }

    @After
    public void tearDown() {
        // Unregistering keeps this instance from receiving events posted in later tests.
        EventBus.getDefault().unregister(this);
        session.logout();
    }

    @Test
    public void messagesAndAnInvitationAreListedAndTheInvitationIsAccepted() throws Exception {
        CloudSession inviter = CloudSession.login("13920000001", "secret12", "Host");
        String home = inviter.cloud.createHome(inviter.userId, "Lake house");
        session = CloudSession.login("13920000002", "secret12", "Guest");
        inviter.call("POST", "/v2/home/" + home + "/user_invite", "{\"account\":\"13920000002\"}");
        session.cloud.addMessage(session.userId, "filter to be changed");
        EventBus.getDefault().register(this);

        MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        RecyclerView list = center.findViewById(R.id.activity_messagecenter_rv);
        // the message of the invitation, the other message, the invitation
        assertTrue(CloudSession.await(() -> list.getAdapter().getItemCount() == 3));
        // The explicit measure and layout make the RecyclerView bind its rows, so all three
        // positions can be looked up below.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View accept = null;
        // All three rows are checked. If several show an accept block, the last one wins; if none
        // does, accept stays null and the click throws.
        for (int i = 0; i < 3; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (row.findViewById(R.id.adapter_item_familmenber_accept_llyt).getVisibility() == View.VISIBLE) {
                accept = row.findViewById(R.id.adapter_item_familmenber_accept_confirm_tv);
            }
        }
        accept.performClick();

        // The accept's reply is handled on the main thread, as the static block arranges, and the
        // test waits until an event with code 120 has been received.
        assertTrue(CloudSession.await(() -> events.contains(120)));
        // get(0) is the invitation sent above, the only one this guest has.
        JsonObject invitation = session.call("GET", "/v2/homes/invitee_list?user_id=" + session.userId, null)
                .getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals(1, invitation.get("status").getAsInt());
    }
}
