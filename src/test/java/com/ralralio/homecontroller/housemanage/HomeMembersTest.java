/*
 * Logs in a guest and an owner, has the owner create a home, then drives the add-member screen for
 * that home with the guest's phone number. After tapping the right-hand navigation text, the test
 * waits for the screen to finish with result code 200. It then reads the guest's invitation list
 * and expects exactly one invitation to that home. The guest logs in first, so the phone number
 * belongs to a user before it is invited. Only the owner session is logged out afterwards.
 */
package com.ralralio.homecontroller.housemanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.ralralio.homecontroller.CloudSession;
import com.ralralio.homecontroller.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Homes and members against the cloud stand-in: an administrator invites a member by phone.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeMembersTest {
    private CloudSession owner;

    @After
    public void tearDown() {
        owner.logout();
    }

    @Test
    public void invitationByPhoneReachesTheInvitee() throws Exception {
        CloudSession guest = CloudSession.login("13950000002", "secret12", "Guest");
        owner = CloudSession.login("13950000001", "secret12", "Owner");
        String home = owner.cloud.createHome(owner.userId, "Lake house");

        // HOME_ID in the intent tells the screen which home the invitation is for.
        AddFaimlyPersionActivity add = Robolectric.buildActivity(AddFaimlyPersionActivity.class,
                new Intent().putExtra("HOME_ID", home)).setup().get();
        ((EditText) add.findViewById(R.id.activity_addfamilypersion_phone)).setText("13950000002");
        add.findViewById(R.id.navigation_right_text).performClick();

        // The invitation is sent asynchronously, so the test polls until the screen finishes. Its
        // boolean result is asserted, so a screen that never finishes fails the test.
        assertTrue(CloudSession.await(add::isFinishing));
        assertEquals(200, shadowOf(add).getResultCode());
        // The list is read as the guest, so the invitation must have been stored against the
        // guest's user id.
        JsonArray invitations = guest.call("GET", "/v2/homes/invitee_list?user_id=" + guest.userId, null).getAsJsonArray("list");
        assertEquals(1, invitations.size());
        assertEquals(home, invitations.get(0).getAsJsonObject().get("home_id").getAsString());
    }
}
