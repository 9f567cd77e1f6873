/*
 * Builds the function guide screen and clicks its add-device entry. It checks that the activity
 * started is the add-device guide page, and that this page, built from that same intent, does not
 * finish at once.
 */
package com.ralralio.homecontroller.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralralio.homecontroller.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The function guide: an entry of the index opens its guide page.
 */
@RunWith(RobolectricTestRunner.class)
public class FunctionGuideTest {

    @Test
    public void entryOpensItsGuidePage() {
        FunctionGuideActivity guide = Robolectric.buildActivity(FunctionGuideActivity.class).setup().get();

        guide.findViewById(R.id.activity_function_guide_add_device_llyt).performClick();

        // The click only records the start on the activity's shadow and nothing is launched, so
        // the intent is read back from the shadow.
        Intent started = shadowOf(guide).getNextStartedActivity();
        assertEquals(GuideAddDeviceActivity.class.getName(), started.getComponent().getClassName());
        // If isFinishing were true right after setup, the page would have closed itself on the
        // intent the index sends.
        assertFalse(Robolectric.buildActivity(GuideAddDeviceActivity.class, started).setup().get().isFinishing());
    }
}
