/*
 * Base screen for device details. It adds the subclass's view binding into a shared navigation
 * layout, keeps a cache of data-point values keyed by point index, and passes device updates on to
 * the subclass. initCreate builds the layout, runs the subclass's initData and initListener hooks,
 * pushes the device's current points through refreshView, and then calls connectDevice.
 * refreshView keeps only points whose index is in getCodes, stores them in both the device and the
 * cache, and then calls onDataPointChanged. Subclasses read the cache through typed getters that
 * fall back to a default. They write through postUpdate, which in demo mode shows a toast instead.
 */
package com.ralralio.homecontroller.devicemanage.base;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;

import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class BassDetailsActivity<B extends ViewBinding> extends BaseDeviceControlActivity {
    public final static String TAG = "设备详情页测试";
    /**
     * Set by initLayout from createBinding, so it is null until initCreate has run.
     */
    public B binding;
    /**
     * Last known value for each point index, filled by refreshView and setDataPoint.
     * onDataPointChanged receives this same object, not a copy.
     */
    private final SparseArray<Object> dataPoints = new SparseArray<>();

    private void initLayout() {
        binding = createBinding();
        LinearLayout rootView = findViewById(R.id.navigation_root);
        // A height of 0 with weight 1 makes the subclass content fill the vertical space the
        // navigation root has left after its other children.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
        rootView.addView(binding.getRoot(), params);
        findViewById(R.id.ib_back).setOnClickListener(view -> onBackPressed());
        // A null settings class hides the button. INVISIBLE keeps its space, so the header layout
        // does not shift.
        if (getSettingActivity() == null) {
            findViewById(R.id.ib_settings).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.ib_settings).setOnClickListener(view -> {
                if (Configs.DEMO)
                    showToast(R.string.app_demo_center_not_open);
                else
                    startActivityForResult(getIntent().setClass(this, getSettingActivity()), 0x193);
            });
        }
    }

    private boolean isPointExist(XLinkDataPoint point) {
        // Arrays.binarySearch needs getCodes to return an ascending array. With an unsorted array
        // a listed code can be missed, and refreshView then drops that point.
        return Arrays.binarySearch(getCodes(), point.getIndex()) >= 0;
    }

    @Override
    public void deviceStateChange() {
        // Passes the cached values with onlyIfUpdated false, so the subclass redraws even when no
        // point changed.
        onDataPointChanged(dataPoints, false);
    }

    public float getFloatValue(int code, float defFloat) {
        try {
            // The cast unboxes only a stored Float. An Integer, or any other boxed type, throws
            // ClassCastException, and a stored null throws on unboxing; both are caught and return
            // defFloat.
            return (float) getPointValue(code, defFloat);
        } catch (Exception e) {
            return defFloat;
        }
    }

    public float getFloatValue(int code) {
        // Returns -1 when the point is missing or is not a Float.
        return getFloatValue(code, -1);
    }

    public int getIntValue(int code, int defInt) {
        try {
            // Only a stored Integer unboxes here. For example, a stored Float 2.0 is not
            // converted; it returns defInt.
            return (int) getPointValue(code, defInt);
        } catch (Exception e) {
            return defInt;
        }
    }

    public int getIntValue(int code) {
        return getIntValue(code, -1);
    }

    public Object getPointValue(int idx, Object defObj) {
        // SparseArray.get returns defObj only when the index was never put. An index put with null
        // returns null.
        return dataPoints.get(idx, defObj);
    }

    public short getShortValue(int code, short defInt) {
        try {
            // Needs a stored Short. An Integer with the same number still falls back to defInt.
            return (short) getPointValue(code, defInt);
        } catch (Exception e) {
            return defInt;
        }
    }

    public short getShortValue(int code) {
        return getShortValue(code, (short) -1);
    }

    public String getStringValue(int code, String defStr) {
        try {
            Object obj = getPointValue(code, defStr);
            // A stored value of any type is turned into text with toString. defStr is returned
            // only when the lookup gives null.
            if (obj != null)
                defStr = obj.toString();
        } catch (Exception e) {
        }
        return defStr;
    }

    public String getStringValue(int code) {
        // Returns null when the point is missing.
        return getStringValue(code, null);
    }

    @Override
    public void initCreate() {
        // The binding has to exist before initData and initListener touch views. refreshView gets
        // onlyIfUpdated false, so the subclass is notified once even if no point matches, unless
        // the device returns a null list.
        initLayout();
        initData();
        initListener();
        refreshView(device.getDataPoints(), false);
        connectDevice();
    }

    public void initData() {
    }

    public void initListener() {
    }

    public boolean isOnline() {
        return online;
    }

    public void postUpdate(int code, Object value, DataPointValueType type) {
        if (Configs.DEMO)
            showToast(R.string.app_demo_center_not_open);
        else {
            // Wraps one value in a single-point list and passes it to setDataPoiont together with
            // the code and value.
            List<XLinkDataPoint> list = new ArrayList<>();
            XLinkDataPoint point = new XLinkDataPoint(code, type);
            point.setValue(value);
            list.add(point);
            setDataPoiont(code, value, list, true);
        }
    }

    public void postUpdate(int[] codes, Object[] values, DataPointValueType type) {
        if (Configs.DEMO)
            showToast(R.string.app_demo_center_not_open);
        else {
            List<XLinkDataPoint> list = new ArrayList<>();
            // Pairs codes and values by position, so values must be at least as long as codes.
            // Every point gets the same type.
            for (int i = 0; i < codes.length; i++) {
                int code = codes[i];
                list.add(new XLinkDataPoint(code, type, values[i]));
            }
            setDataPoiont(0, 0, list, true);
        }
    }

    public void postUpdateDelay(int code, Object value, DataPointValueType type) {
        if (Configs.DEMO)
            showToast(R.string.app_demo_center_not_open);
        else {
            // Same as postUpdate, except the list goes through setDataPoiontDelay.
            List<XLinkDataPoint> list = new ArrayList<>();
            XLinkDataPoint point = new XLinkDataPoint(code, type);
            point.setValue(value);
            list.add(point);
            setDataPoiontDelay(code, value, list);
        }
    }

    @Override
    public void refreshView(List<XLinkDataPoint> dataPoints, boolean onlyIfUpdated) {
        // A null list returns before any notification.
        if (dataPoints == null) return;
        boolean hasUpdate = false;
        for (XLinkDataPoint point : dataPoints) {
            // Points whose index is not in getCodes are dropped; they are stored neither in the
            // device nor in the cache. For example, with codes {1, 3, 5} and incoming points 3 and
            // 7, only 3 is stored and hasUpdate becomes true.
            if (isPointExist(point)) {
                hasUpdate = true;
                device.updateDataPoint(point);
                // The device copy is updated before the cache, so both hold the same value when
                // the subclass is notified.
                setDataPoint(point.getIndex(), point.getValue());
            }
        }
        // when onlyIfUpdated is set, listeners are notified only if a known point changed
        if (!onlyIfUpdated || hasUpdate) {
            printDataPoints();
            onDataPointChanged(this.dataPoints, onlyIfUpdated);
        }
    }

    private void printDataPoints() {
    }

    public void setBackground(Drawable background) {
        // Applies to the navigation root, which holds the header as well as the subclass content.
        findViewById(R.id.navigation_root).setBackground(background);
    }

    public void setBackgroundColor(int colorValue) {
        findViewById(R.id.navigation_root).setBackgroundColor(colorValue);
    }

    public void setBackgroundResource(int resid) {
        findViewById(R.id.navigation_root).setBackgroundResource(resid);
    }

    public void setDataPoint(int pointIndex, Object pointValue) {
        // Writes only to the cache. Nothing is notified until the next refreshView or
        // deviceStateChange.
        dataPoints.put(pointIndex, pointValue);
    }

    @Override
    public void setDeviceNewData(int pointIndex, Object pointValue, boolean isLocalSet) {
    }

    public void startUI(Class<?> clazz) {
        // Carries this activity's intent extras over to the started screen.
        startActivity(getIntent().setClass(this, clazz));
    }

    @Override
    public void demoView() {
    }

    @Override
    public void deviceDelete() {
    }

    public abstract B createBinding();

    /**
     * Must return an ascending array, because isPointExist runs a binary search on it.
     */
    public abstract int[] getCodes();

    public abstract Class<?> getSettingActivity();

    /**
     * dataPoints is the live cache, so values the subclass writes to it stay there.
     */
    public abstract void onDataPointChanged(SparseArray<Object> dataPoints, boolean onlyIfUpdated);
}
