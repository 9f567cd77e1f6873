/*
 * Checks resources against the fixed positions and shapes the app's code depends on. @Config swaps
 * the app's Application for the platform one, so the app's startup code does not run. The consent
 * string must hold its two titles at fixed offsets, and the linked documents must be non-empty
 * assets. The raw JSON files must parse into the nesting their readers walk. Each styleable
 * attribute must land at the index the views read it from.
 */
package com.ralralio.homecontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The app's resources as its code reads them: the consent text's link offsets, the raw data that
 * AreaPopupWindow and PhoneZoneActivity parse, and the styleables its views read by index.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppResourcesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void consentTextCarriesBothLinksWhereSplashSpansThem() throws Exception {
        // SplashActivity passes 71, 77, 78, 84 to DialogUtil.twoButtonContentShowDialog
        String text = context.getString(R.string.setting_polivt_short_content);
        // substring's end is exclusive, so 71 to 77 is six characters: a four-character title in
        // its two brackets. Character 77 separates it from the second title.
        assertEquals("《用户协议》", text.substring(71, 77));
        assertEquals("《隐私政策》", text.substring(78, 84));
        // TwoBtnUserPolicyAlertDialog opens only .html or .txt documents
        for (int id : new int[]{R.string.url_user_agreement, R.string.url_private_policy}) {
            String url = context.getString(id);
            assertTrue(url, url.startsWith("file:///android_asset/") && url.endsWith(".html"));
            // Stripping the asset URL prefix leaves the path that AssetManager.open expects.
            try (InputStream in = context.getAssets().open(url.substring("file:///android_asset/".length()))) {
                // read() returns -1 on an empty file, so a result above 0 proves the asset has
                // content.
                assertTrue(in.read() > 0);
            }
        }
    }

    @Test
    public void rawDataHasTheShapesTheirReadersExpect() throws Exception {
        // city is an object whose data array holds provinces; each province has child2 cities, and
        // each city has a weatherCode, a cityId and a child3 array.
        JSONArray provinces = new JSONObject(raw(R.raw.city)).getJSONArray("data");
        assertTrue(provinces.length() > 1);
        JSONObject city = provinces.getJSONObject(0).getJSONArray("child2").getJSONObject(0);
        assertFalse(city.getString("weatherCode").isEmpty());
        assertFalse(city.getString("cityId").isEmpty());
        assertTrue(city.getJSONArray("child3").length() > 0);

        // countryphonecode is a bare top-level array whose first entry must be China.
        JSONArray zones = new JSONArray(raw(R.raw.countryphonecode));
        JSONObject china = zones.getJSONObject(0);
        // RegisterActivity parses the picked code as a number
        assertEquals(86, Integer.parseInt(china.getString("Code")));
        assertEquals("中国", china.getString("NameCn"));
    }

    @Test
    public void viewsReadTheirAttributesAtTheIndicesTheCodeUses() {
        // CustomSeekBar: 0 background colour, 1 end, 2 progress colour, 3 start, 4 step
        assertIndex(R.styleable.CustomSeekBar, R.attr.csbStep, 4);
        assertIndex(R.styleable.CustomSeekBar, R.attr.csbStart, 3);
        assertIndex(R.styleable.CustomSeekBar, R.attr.csbEnd, 1);
        // UnitTextView: 1 font size, 2 text, 3 type, 4 unit
        assertIndex(R.styleable.UnitTextView, R.attr.utvType, 3);
        assertIndex(R.styleable.UnitTextView, R.attr.utvUnit, 4);
        // ProgressBar(2): 1 gradient flag, 3 radius; VerticalBarView: 1 progress
        assertIndex(R.styleable.ProgressBar, R.attr.pbRadius, 3);
        assertIndex(R.styleable.VerticalSeekBar, R.attr.vsbProgress, 1);
        // IndicatorSeekBar: 0 end, 1 start, 2 step, 3 value; MaxHeightView: 1 ratio
        assertIndex(R.styleable.IndicatorSeekBartwo, R.attr.isbValue, 3);
        assertIndex(R.styleable.MaxHeightView, R.attr.mhvRatio, 1);
        // the app's OnlineStateView (shared with cn.zennelin.base): 3 online colour
        assertIndex(R.styleable.OnlineStateView, R.attr.onlineColor, 3, "#ff2ec26a");
    }

    private void assertIndex(int[] styleable, int attr, int index) {
        assertIndex(styleable, attr, index, "7");
    }

    private void assertIndex(int[] styleable, int attr, int index, String value) {
        // A set holding only this one attribute means the TypedArray has exactly one index, and
        // getIndex(0) is that attribute's position in the styleable.
        AttributeSet set = Robolectric.buildAttributeSet().addAttribute(attr, value).build();
        TypedArray a = context.obtainStyledAttributes(set, styleable);
        try {
            assertEquals(1, a.getIndexCount());
            assertEquals(index, a.getIndex(0));
        } finally {
            // Recycled in finally, so the array is returned even when an assertion fails.
            a.recycle();
        }
    }

    private String raw(int id) {
        try (Scanner s = new Scanner(context.getResources().openRawResource(id), StandardCharsets.UTF_8.name())) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // stream as one token; an empty resource would throw NoSuchElementException.
            return s.useDelimiter("\\A").next();
        }
    }
}
