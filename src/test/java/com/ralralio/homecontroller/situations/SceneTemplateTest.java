/*
 * Drives the scene-template screen under Robolectric for a home built with CloudHome, then reads
 * the saved scenes back through the home's session to check them. setUp adds one light and loads
 * it, so the template has a device to fill in. The test taps create, waits until the screen
 * finishes, and checks the first scene's name, type and action. tearDown logs the home out.
 */
package com.ralralio.homecontroller.situations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralralio.homecontroller.CloudHome;
import com.ralralio.homecontroller.CloudSession;
import com.ralralio.homecontroller.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Scenes from a template against the cloud stand-in: the leave-home template, as the scene page
 * opens it, takes the home's light and is saved as a one-tap scene that switches it off.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneTemplateTest {
    private static final String SINGLE_LIGHT = "160042bb729403e9160042bb72949601";
    private CloudHome home;
    private int light;

    @Before
    public void setUp() throws Exception {
        home = CloudHome.create();
        // addDevice returns the device's id; the saved action must name this id as its thing_id.
        light = home.addDevice(SINGLE_LIGHT, "00124B0001A1B2C4", "Hall light");
        home.load(light);
    }

    @After
    public void tearDown() {
        home.logout();
    }

    @Test
    public void leaveHomeTemplateIsSavedWithTheLightSwitchedOff() throws Exception {
        CreatTemplateActivity template = Robolectric.buildActivity(CreatTemplateActivity.class, new Intent()
                .putExtra("mode", (byte) 0)).setup().get();
        assertTrue(template.findViewById(R.id.activity_createtemplate_footview_create_llyt).isEnabled());
        template.findViewById(R.id.activity_createtemplate_footview_create_llyt).performClick();

        // The click starts the save; await polls until the screen is finishing, and the assertion
        // fails if it never does.
        assertTrue(CloudSession.await(template::isFinishing));
        JsonArray scenes = home.session.call("POST", "/v2/homes/" + home.homeId + "/scenes/scene_list", "{}").getAsJsonArray("list");
        assertEquals(1, scenes.size());
        JsonObject scene = scenes.get(0).getAsJsonObject();
        assertEquals(template.getString(R.string.situation_template_leave), scene.get("name").getAsString());
        assertEquals("2", scene.get("type").getAsString());
        JsonObject action = scene.getAsJsonObject("actions").getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals(String.valueOf(light), action.get("thing_id").getAsString());
        // The match looks for escaped quotes, so the value 0 sits inside a JSON string nested in
        // the input, not in a plain JSON number; the input is printed if the check fails.
        assertTrue(action.getAsJsonObject("input").toString(), action.getAsJsonObject("input").toString().contains("\\\"value\\\":0"));
    }
}
