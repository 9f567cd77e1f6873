/*
 * Builds and updates the home screen's device cards. setView turns a list of device ids into one
 * card per known device, setViewItem lays out each card by product id and wires its controls, and
 * refreshView routes data point lists to a per-product setter that writes readings into the card.
 * Cards sit in childViews in the same order as Device.position, and every later lookup by position
 * relies on that order. Reads come from XLinkSDK connect and get-data-point tasks, writes go from
 * the click listeners through the set*DataPoint helpers into sendDataPoiont, and onResume repaints
 * cards whose fetch never completed from cached points. setAboutView must run before setView, and
 * setView before any call that looks up a card by position.
 */
package com.ralralio.homecontroller.index;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.zennelin.base.log.CLog;
import cn.zennelin.base.toast.T;
import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.connection.XLinkConnectDeviceTask;
import cn.aldevia.sdk.v5.module.datapoint.XLinkGetDataPointTask;
import cn.aldevia.sdk.v5.module.datapoint.XLinkSetDataPointTask;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import com.google.android.material.appbar.AppBarLayout;
import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.PxIotApplication;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.index.bean.CommonViewItemHolder;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.utils.LTools;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.utils.PasserErrorCode;
import com.ralralio.homecontroller.utils.ToolUtil;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;
import com.ralralio.homecontroller.view.IndexDeviceFlowLayout;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the state for one card screen: the card holders, the ids from the last setView, a count of
 * successful fetches, and the app bar whose scrolling depends on how tall the cards are. Only
 * setView clears the holders and the count; every other method adds to or reads this state.
 */
public class IndexDeviceManager
{
    private Context mContext;
    /**
     * Used only to delay the app bar scroll decision in setView by 150 ms; it is public, so a
     * caller can swap it after construction.
     */
    public Handler handler;
    /**
     * Parent layout that receives every card in setView order; its maxHeight is compared with
     * scollorAvailableH to decide whether the app bar may scroll.
     */
    private IndexDeviceFlowLayout container;
    /**
     * Card holders indexed by Device.position. refreshView, sendDataPoiont, setViewState,
     * updateDeviceMsg and the click listeners all find a card here by position, so the list order
     * must match the positions setViewItem assigned.
     */
    private ArrayList<CommonViewItemHolder> childViews;
    /**
     * Ids from the last setView call, kept so onResume can walk the same devices again; ids with
     * no Device were skipped when positions were handed out, so an id's place in this list need
     * not equal its card position.
     */
    private ArrayList<Integer> deviceIds;

    /**
     * Pixel sizes from 15 dp and 17 dp. The small size is applied mainly to mode and state labels,
     * the big one mainly to numeric readings.
     */
    private float smallTextSize = 0;
    private float bigTextSize = 0;

    private View txView, ivVIew, emptyView;
    private SwipeRefreshLayout common_srf;
    /**
     * Text colors for reading values, looked up once; setViewItem and setViewState pick between
     * them by the online flag.
     */
    private int onLineColor, offLineColor;
    /**
     * Pixels left for cards once 400 dp is subtracted from the app height; setView keeps the app
     * bar fixed when this exceeds the cards' height.
     */
    private int scollorAvailableH = 0;
    /**
     * Counts completed fetches with a non-empty result since the last setView. onResume only does
     * its cache repaint while this is below the card count. Every completed fetch adds one, so
     * repeated fetches for the same device also raise it.
     */
    private int DataInitSuccessCount = 0;

    /**
     * Resolves colors and text sizes once and keeps the layout params of the app bar's first
     * child, whose scroll flags setView changes later. The appbar must already have a child at
     * index 0 whose params are AppBarLayout.LayoutParams, or the cast fails here.
     */
    public IndexDeviceManager(IndexDeviceFlowLayout container, AppBarLayout appbar, Handler handler, Context mcontext)
    {
        this.container = container;
        this.appbar = appbar;
        this.handler = handler;
        childViews = new ArrayList<CommonViewItemHolder>();
        mContext = mcontext;
        onLineColor = this.mContext.getResources().getColor(R.color.BLUE_20);
        offLineColor = this.mContext.getResources().getColor(R.color.grey_b2);

        // These are already pixels, which is why setViewItem applies them with COMPLEX_UNIT_PX
        // instead of letting the system scale them again.
        smallTextSize = ToolUtil.dp2px(mContext, 15);
        bigTextSize = ToolUtil.dp2px(mContext, 17);
        outdoorTemperature = ToolUtil.dp2px(mContext, 119);

        appBarParams = (AppBarLayout.LayoutParams) appbar.getChildAt(0).getLayoutParams();
        // Worked example: with 2000 px of app height and 400 dp equal to 1200 px on the screen,
        // 800 px remain for the cards before the app bar needs to scroll.
        scollorAvailableH = Configs.appAvailableHeight - ToolUtil.dp2px(mContext, 400);
    }

    private AppBarLayout appbar;
    /**
     * Same object as the first app bar child's params, so calling setScrollFlags on it changes
     * that child's scrolling directly.
     */
    private AppBarLayout.LayoutParams appBarParams;

    private double outdoorTemperature = 0;
    /**
     * Last mode read from index 1 by setWaterPumpControllerView. It is one field for the whole
     * manager, so it holds the value from whichever pump card was repainted last, and setViewItem
     * reads it when binding a pump card.
     */
    private int workMode = 0;

    /**
     * Shows the two light captions, falling back to default captions while a name is empty, and
     * fetches names from the REST service when the first name is missing. isGettingLightName keeps
     * a second bind from starting a parallel request, and each of the three outcomes clears it so
     * a later bind can retry after an error or failure.
     */
    private void getName(CommonViewItemHolder itemHolder, Device device)
    {
        itemHolder.tv_light1.setText(TextUtils.isEmpty(device.getName1()) ?
                "灯光1" : device.getName1());
        itemHolder.tv_light2.setText(TextUtils.isEmpty(device.getName2()) ?
                "灯光2" : device.getName2());
        // Only the first name decides whether to fetch; a device with name1 set and name2 empty
        // keeps the default second caption and never asks the service.
        if (TextUtils.isEmpty(device.getName1()) && !device.isGettingLightName)
        {
            device.isGettingLightName = true;
            XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class)
                    .getDeviceProperty(device.getXDevice().getProductId(), device.getXDevice().getDeviceId()),
                    new XLinkNetworkUtil.XLinkCallResponse<XLinkService.DevicePropertyRequest>()
            {
                @Override
                public void onApiError(XLinkRestfulError.ErrorWrapper.Error error)
                {
                    device.isGettingLightName = false;
                }

                @Override
                public void onFail(int i, String s)
                {
                    device.isGettingLightName = false;
                }

                @Override
                public void onSucceed(XLinkService.DevicePropertyRequest response)
                {
                    device.isGettingLightName = false;
                    // Both names are replaced from keyA and keyB even when one of them is empty,
                    // in which case that caption goes back to its default text.
                    if (response != null)
                    {
                        device.setName1(response.keyA);
                        device.setName2(response.keyB);
                        itemHolder.tv_light1.setText(TextUtils.isEmpty(device.getName1())
                                ? "灯光1" : device.getName1());
                        itemHolder.tv_light2.setText(TextUtils.isEmpty(device.getName2())
                                ? "灯光2" : device.getName2());
                    }
                }
            }, null, false);
        }
    }

    /**
     * Wraps a value in the JSON text the string-typed points expect. Index 1 also gets an ep of
     * "0": index 1 with value 5 gives {"value":5,"ep":"0"}, any other index with 5 gives
     * {"value":5}. value.toString() is inserted without quotes, so it must already be a valid JSON
     * number or literal, and a null value throws.
     */
    private String intToString(int index, Object value)
    {
        if (index == 1)
        {
            return "{\"value\":" + value.toString() + ",\"ep\":\"0\"}";
        }
        return "{\"value\":" + value.toString() + "}";
    }

    /**
     * Applies index 0 (switch), index 1 (mode) and index 3 (stored as indexAwayHome); values that
     * are not Short are read as 0. Indexes 1 and 3 both write data1Value_tv and each re-checks the
     * other's stored field, so the caption ends the same whichever arrives last in the list: an
     * index 3 value above 0 always wins over the mode caption.
     */
    private void setBanBooView(CommonViewItemHolder holder, Device device, List<XLinkDataPoint> list)
    {
        for (XLinkDataPoint point : list) {
            short value = 0;
            if (point.getValue() instanceof Short) {
                value = (short) point.getValue();
            }
            switch (point.getIndex()) {
                case 0:
                    device.switchState = value;
                    holder.switch_cb.setChecked(value > 0);
                    break;
                case 1:
                    device.indexMode = value;
                    // 显示在这里的还是回家离家模式
                    if (device.indexAwayHome > 0) {
                        holder.data1Value_tv.setText(R.string.bamboo_newair_awayhome);
                        break;
                    }
                    // Modes other than 0, 1 and 2 leave the previous caption on the card.
                    if (value == 0) {
                        holder.data1Value_tv.setText(R.string.bamboo_newair_conservation);
                    } else if (value == 1) {
                        holder.data1Value_tv.setText(R.string.bamboo_newair_bypass);
                    } else if (value == 2) {
                        holder.data1Value_tv.setText(R.string.bamboo_newair_intellage);
                    }
                    break;
                case 3:
                    device.indexAwayHome = value;
                    if (value > 0) {
                        holder.data1Value_tv.setText(R.string.bamboo_newair_awayhome);
                    } else {
                        if (device.indexMode == 0) {
                            holder.data1Value_tv.setText(R.string.bamboo_newair_conservation);
                        } else if (device.indexMode == 1) {
                            holder.data1Value_tv.setText(R.string.bamboo_newair_bypass);
                        } else if (device.indexMode == 2) {
                            holder.data1Value_tv.setText(R.string.bamboo_newair_intellage);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Wraps one BYTE-typed point and hands it to sendDataPoiont; the same Byte object is what the
     * device cache receives after a successful write.
     */
    private void setByteDataPoint(Device device, final int index, Byte value)
    {
        LogUtils.e("TAG", "setShortModeDataPoint: index=" + index
                + "value=" + value);
        List<XLinkDataPoint> dataPoints = new ArrayList<XLinkDataPoint>();
        XLinkDataPoint dataPoint = new XLinkDataPoint(index, DataPointValueType.BYTE);
        dataPoint.setValue(value);
        dataPoints.add(dataPoint);
        sendDataPoiont(device, index, value, dataPoints);
    }

    /**
     * Only index 35 is shown; a value that is not Short shows 0.
     */
    private void setCenterPurifierView(CommonViewItemHolder holder, Device device, List<XLinkDataPoint> list)
    {
        for (XLinkDataPoint point : list) {
            short shortValue = 0;
            if (point.getValue() instanceof Short) {
                shortValue = (Short) point.getValue();
            }
            switch (point.getIndex()) {
                case 35:    // 剩余制水量
                    holder.data0Value_tv.setText("" + shortValue);
                    // For a negative short the text is replaced with point.getRawValue(), so the
                    // card never shows a signed negative amount.
                    if (shortValue < 0) {
                        holder.data0Value_tv.setText(point.getRawValue().toString());
                    }
                    break;
            }
        }
    }

    /**
     * Index 0 drives the switch, and index 24 is shown as-is in the percentage slot setViewItem
     * prepared for this product; values that are not Short become 0.
     */
    private void setDehumidifierView(CommonViewItemHolder holder, Device device, List<XLinkDataPoint> list)
    {
        for (XLinkDataPoint point : list) {
            short shortValue = 0;
            if (point.getValue() instanceof Short) {
                shortValue = (Short) point.getValue();
            }
            switch (point.getIndex()) {
                case 0:     // 开关1
                    device.switchState = shortValue;
                    holder.switch_cb.setChecked(shortValue > 0);
                    break;
                case 24:
                    holder.data1Value_tv.setText("" + shortValue);
                    break;
            }
        }
    }

    /**
     * Index 1 carries JSON whose ep picks the left (1) or right (2) switch; any other ep is
     * ignored. Indexes 12 and 13 carry plain values for the same two switches. In every case ep1
     * and ep2 end as 0 or 1, which the left and right click listeners read to decide whether to
     * send on or off next.
     */
    private void setDoubleLightView(CommonViewItemHolder holder, Device device, List<XLinkDataPoint> list)
    {
        for (XLinkDataPoint point : list) {
            int shortValue = 0;
            int ep = 0;
            // A value that is not a JSON object, such as a plain number at indexes 12 and 13,
            // throws here; the exception is printed and the zeros left behind are only used by the
            // index 1 branch.
            try {
                String jsonStr = point.getValue().toString();
                JSONObject jsonObject = new JSONObject(jsonStr);
                // optInt gives 0 for a missing key, so a point without ep matches neither switch
                // and changes nothing.
                shortValue = jsonObject.optInt("value");
                ep = jsonObject.optInt("ep");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            switch (point.getIndex()) {
                case 1:
                    if (ep == 1) {
                        device.ep1 = shortValue > 0 ? 1 : 0;
                        holder.button1_switch_left_cb.setChecked(device.ep1 > 0);
                    } else if (ep == 2) {
                        device.ep2 = shortValue > 0 ? 1 : 0;
                        holder.button1_switch_right_cb.setChecked(device.ep2 > 0);
                    }
                    break;
                case 12: // 开关1
                    // Indexes 12 and 13 must hold an Integer object, because the value is cast
                    // straight to int.
                    device.ep1 = ((int) point.getValue()) > 0 ? 1 : 0;
                    holder.button1_switch_left_cb.setChecked(device.ep1 > 0);
                    break;
                case 13: // 开关2
                    device.ep2 = ((int) point.getValue()) > 0 ? 1 : 0;
                    holder.button1_switch_right_cb.setChecked(device.ep2 > 0);
                    break;
            }
        }
    }

    /**
     * Only index 180 is read: space-separated text with entries such as "A:1;" for the switch and
     * an "E:" entry whose second comma field is a raw inlet temperature. The temperature is (E -
     * 60) / 2, so a field of 100 shows 20.0 and 61 shows 0.5. The switch listener writes the same
     * "A:" form back to index 180.
     */
    private void setEngerPumpView(CommonViewItemHolder holder, Device device, List<XLinkDataPoint> list)
    {
        for (XLinkDataPoint point : list) {
            if (point.getIndex() == 180) {
                // The value must be a String here, or the cast throws before any entry is parsed.
                String value = (String) point.getValue();
                CLog.i("setEngerPumpView", "setEngerPumpView: " + value);
                String[] strings = value.split(" ");
                if (strings.length > 0) {
                    for (String str : strings) {
                        if (str.contains("A")) {
                            // After the prefix and semicolon are removed the A entry must be a
                            // bare integer, or parseInt throws; any value above 0 checks the
                            // switch.
                            str = str.replace("A:", "").replace(";", "").trim();
                            int A = Integer.parseInt(str);
                            device.switchState = A;
                            holder.switch_cb.setChecked(A > 0);
                        }
                        if (str.contains("E")) {
                            // The E entry needs at least two comma-separated fields; only the
                            // second one is used.
                            str = str.replace("E:", "").replace(";", "");
                            String[] strings1 = str.split(",");
                            int E = Integer.parseInt(strings1[1]);
                            float temperature = (E - 60) / 2.0f;
                            holder.data1Value_tv.setText(temperature + "");
                        }
                    }
                }
            }
        }
    }

    /**
     * Index 1 holds JSON whose value is the on/off state; the switch listener writes {"value":0}
     * or {"value":1} to that same index. A value that fails to parse counts as off.
     */
    private void setFiveSocketView(CommonViewItemHolder holder, Device device, List<XLinkDataPoint> list)
    {
        for (XLinkDataPoint point : list) {
            int shortValue = 0;
            try {
                String jsonStr = point.getValue().toString();
                JSONObject jsonObject = new JSONObject(jsonStr);
                jsonObject.optString("value");
                shortValue = jsonObject.optInt("value");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            switch (point.getIndex()) {
                case 1: // 开关1
                    device.switchState = shortValue;
                    holder.switch_cb.setChecked(shortValue > 0);
                    break;
            }
        }
    }

    /**
     * Indexes 12 to 15 set the four quadrant switches from Integer values, each stored in ep1 to
     * ep4 as 0 or 1. The click listeners send through index 1 with ep 1 to 4 and read ep1 to ep4
     * to choose between on and off.
     */
    private void setFourthLightView(CommonViewItemHolder holder, Device device, List<XLinkDataPoint> list)
    {
        for (XLinkDataPoint point : list) {
            try {
                String jsonStr = point.getValue().toString();
                JSONObject jsonObject = new JSONObject(jsonStr);
                jsonObject.optInt("value");
                jsonObject.optInt("ep");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            switch (point.getIndex()) {
                case 12: // 开关1
                    device.ep1 = ((int) point.getValue()) > 0 ? 1 : 0;
                    holder.fourthlight_topleft_cb.setChecked(device.ep1 > 0);
                    break;
                case 13: // 开关2
                    device.ep2 = ((int) point.getValue()) > 0 ? 1 : 0;
                    holder.fourthlight_topright_cb.setChecked(device.ep2 > 0);
                    break;
                case 14: // 开关3
                    device.ep3 = ((int) point.getValue()) > 0 ? 1 : 0;
                    holder.fourthlight_botleft_cb.setChecked(device.ep3 > 0);
                    break;
                case 15: // 开关4
                    device.ep4 = ((int) point.getValue()) > 0 ? 1 : 0;
                    holder.fourthlight_botright_cb.setChecked(device.ep4 > 0);
                    break;
            }
        }
    }

    /**
     * Index 2 holds JSON whose value is the mode; it is stored in indexMode and shown as one of
     * three captions for 0, 1 and 2, while any other mode keeps the old caption.
     */
    private void setHostExecutorView(CommonViewItemHolder holder, Device device, List<XLinkDataPoint> list)
    {
        for (XLinkDataPoint dataPoint : list) {
            int shortValue = 0;
            try {
                String jsonStr = dataPoint.getValue().toString();
                JSONObject jsonObject = new JSONObject(jsonStr);
                shortValue = jsonObject.optInt("value");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            switch (dataPoint.getIndex()) {
                case 2: // 模式
                    device.indexMode = shortValue;
                    if (shortValue == 0) {
                        holder.data0Value_tv.setText(R.string.device_management_device_host_executor_hot_pump_switch);
                    } else if (shortValue == 1) {
                        holder.data0Value_tv.setText(R.string.device_management_device_host_executor_mode_status_heating);
                    } else if (shortValue == 2) {
                        holder.data0Value_tv.setText(R.string.device_management_device_host_executor_mode_status_refrigeration);
                    }
                    break;
            }
        }
    }

    /**
     * Accepts Short or Integer values; anything else reads as 0. Index 2 is the switch, the same
     * index its click listener writes.
     */
    private void setIntWaterHeaterView(CommonViewItemHolder holder, Device device, List<XLinkDataPoint> list)
    {
        for (XLinkDataPoint point : list) {
            int shortValue = 0;
            if (point.getValue() instanceof Short) {
                shortValue = ((Short) point.getValue()).shortValue();
            } else if (point.getValue() instanceof Integer) {
                shortValue = (Integer) point.getValue();
            }
            switch (point.getIndex()) {
                case 2:     // 开关1
                    device.switchState = shortValue;
                    holder.switch_cb.setChecked(shortValue > 0);
                    break;
                case 5:
                    // Raw temperature to degrees: (raw - 60) / 2, so 100 shows 20.0 and 61 shows
                    // 0.5.
                    shortValue -= 60;
                    holder.data1Value_tv.setText("" + (shortValue / 2f));
                    break;
            }
        }
    }

    /**
     * Values are parsed from their text, so each point at index 0, 51 or 52 must be integer text
     * or parseInt throws. Temperature and humidity are tenths: 235 shows 23.5 and 600 shows 60.0.
     */
    private void setJdkongJianWenKongQi(CommonViewItemHolder holder, Device device, List<XLinkDataPoint> list)
    {
        for (XLinkDataPoint point : list) {
            switch (point.getIndex()) {
                case 0:     // 开关1
                    int value = Integer.parseInt(point.getValue().toString());
                    device.switchState = value;
                    holder.switch_cb.setChecked(value > 0);
                    break;
                case 51:    // 室内温度
                    float temp = Integer.parseInt(point.getValue().toString()) / 10f;
                    holder.data1Value_tv.setText("" + temp);
                    break;
                case 52:    // 室内湿度
                    float hum = Integer.parseInt(point.getValue().toString()) / 10f;
                    holder.data2Value_tv.setText("" + hum);
                    break;
            }
        }
    }

    /**
     * Last index 18 value seen by setLowEndWenKongQi; it is kept on the manager rather than per
     * device, and a value of 1 puts "--" in the second reading.
     */
    private short tempMode = -1;

    private void setLowEndWenKongQi(CommonViewItemHolder holder, Device device, List<XLinkDataPoint> list)
    {
        // The mode indexes 18, 14 and 27 are looked up before the loop, so workMode is already set
        // when indexes 20 to 22 are handled, whatever order they come in. The temporary Device
        // wraps this list only to use getDataPointByIndex. A list without index 14 keeps this
        // device's stored mode.
        XLinkDataPoint storedMode = device.getDataPointByIndex(14, DataPointValueType.USHORT);
        // The device's cached index 14 is read before the new list is examined; a missing or
        // non-Short value counts as mode 0.
        int workMode = storedMode != null && storedMode.getValue() instanceof Short ? (Short) storedMode.getValue() : 0;
        if (list != null && list.size() > 0) {
            Device newDevice = new Device(null);
            newDevice.setDataPoints(list);
            XLinkDataPoint dataPoint = newDevice.getDataPointByIndex(18, DataPointValueType.USHORT);
            if (dataPoint != null) {
                // The cast needs a Short at index 18; the USHORT type passed here only selects the
                // lookup.
                tempMode = (short) dataPoint.getValue();
                if (tempMode == 1) {
                    holder.data2Value_tv.setText("--");
                }
            }
            dataPoint = newDevice.getDataPointByIndex(14, DataPointValueType.USHORT);
            if (dataPoint != null) {
                // workMode here is local to this card, so it does not affect the pump cards.
                workMode = (short) dataPoint.getValue();
                if (workMode == 1) {
                    holder.data2Value_tv.setText("--");
                }
            }
            dataPoint = newDevice.getDataPointByIndex(27, DataPointValueType.STRING);
            if (dataPoint != null) {
                String value = dataPoint.getValue().toString();
                // The second reading is shown only when the index 27 text contains "1800"; this
                // overrides the hidden state setViewItem chose for this product.
                boolean contains = value.contains("1800");
                holder.data2right_llyt.setVisibility(contains ? View.VISIBLE : View.GONE);
            }
        }

        // Mode 0 shows index 20 and 21 as the two readings; mode 1 shows index 22 in the first and
        // leaves "--" in the second. All three are tenths, so 215 shows 21.5. Each must be integer
        // text.
        for (XLinkDataPoint point : list) {
            switch (point.getIndex()) {
                case 0:     // 开关1
                    int value = Integer.parseInt(point.getValue().toString());
                    device.switchState = value;
                    holder.switch_cb.setChecked(value > 0);
                    break;
                case 20:
                    if (workMode == 0) {
                        float temp = Integer.parseInt(point.getValue().toString()) / 10f;
                        holder.data1Value_tv.setText("" + temp);
                    }
                    break;
                case 21:
                    if (workMode == 0) {
                        float temp = Integer.parseInt(point.getValue().toString()) / 10f;
                        holder.data2Value_tv.setText("" + temp);
                    }
                    break;
                case 22:
                    if (workMode == 1) {
                        float temp = Integer.parseInt(point.getValue().toString()) / 10f;
                        holder.data1Value_tv.setText("" + temp);
                    }
                    break;
                case 31:    // 摄氏度 / 华氏度
                    // 0 selects the Celsius unit and any other value the Fahrenheit unit.
                    int isTemp = Integer.parseInt(point.getValue().toString());
                    holder.data1Unit_tv.setText(isTemp == 0 ? "℃" : "℉");
                    break;
            }
        }
    }

    /**
     * Sends a STRING point built by intToString, so index 1 with 5 goes out as
     * {"value":5,"ep":"0"}. sendDataPoiont then stores the unwrapped value, not this JSON text, in
     * the device cache.
     */
    private void setModeDelayDataPoint(Device device, final int index, Object value)
    {
        LogUtils.e("TAG", "setModeDataPoint: index=" + index
                + "value=" + value);
        String value1 = intToString(index, value);
        List<XLinkDataPoint> dataPoints = new ArrayList<XLinkDataPoint>();
        XLinkDataPoint dataPoint = new XLinkDataPoint(index, DataPointValueType.STRING);
        dataPoint.setValue(value1);
        dataPoints.add(dataPoint);
        sendDataPoiont(device, index, value, dataPoints);
    }

    /**
     * Index 0 must be Boolean or Byte; it is turned into 0 or 1 for the switch. Index 5 is a Byte
     * mode from 0 to 4 mapped to a caption, and any other mode keeps the old caption while still
     * being stored in indexMode.
     */
    private void setNewAirView(CommonViewItemHolder holder, Device device, List<XLinkDataPoint> list)
    {
        for (XLinkDataPoint point : list) {
            switch (point.getIndex()) {
                case 0:     // 开关1
                    int value = 0;
                    if (point.getValue() instanceof Boolean) {
                        value = ((Boolean) point.getValue()) ? 1 : 0;
                    } else {
                        value = ((Byte) point.getValue());
                    }
                    device.switchState = value;
                    holder.switch_cb.setChecked(value > 0);
                    break;
                case 5:     // 当前运行模式
                    byte mode = (Byte) point.getValue();
                    TextView textView = holder.data1Value_tv;
                    device.indexMode = mode;

                    switch (mode) {
                        case 0:
                            textView.setText(R.string.add_device_new_air_xinfeng);
                            break;
                        case 1:
                            textView.setText(R.string.add_device_new_air_purify);
                            break;
                        case 2:
                            textView.setText(R.string.add_device_new_air_sleep);
                            break;
                        case 3:
                            textView.setText(R.string.add_device_new_air_winter);
                            break;
                        case 4:
                            textView.setText(R.string.add_device_new_air_auto);
                    }
                    break;
            }
        }
    }

    /**
     * Keeps the mode (index 5), three temperatures (indexes 7, 8 and 26) and a flag (index 15) on
     * the device, so a later list carrying only some indexes still renders with the earlier
     * values. Temperatures use (raw - 100) / 2, so 150 means 25.0 and 100 means 0.0. After the
     * loop the second reading is decided again from the stored fields.
     */
    @SuppressLint("SetTextI18n")
    private void setNewEnergyView(CommonViewItemHolder holder, Device device, List<XLinkDataPoint> list)
    {
        for (XLinkDataPoint point : list) {
            int shortValue = 0;
            if (point.getValue() instanceof Short) {
                shortValue = (Short) point.getValue();
            }
            switch (point.getIndex()) {
                case 4:     // 开关1
                    new StringBuilder().append(shortValue).append("   4");
                    // Indexes 4, 5 and 15 are cast straight to short, so their values must be
                    // Short. Index 4 is also the index the switch listener writes.
                    device.switchState = (short) point.getValue();
                    holder.switch_cb.setChecked(device.switchState > 0);
                    break;
                case 5:     // 当前运行模式
                    device.DP_Mode = (short) point.getValue();
                    break;
                case 7:
                    device.DP_R01 = (float) ((shortValue - 100) / 2.0);
                    break;
                case 8:
                    device.DP_R02 = (float) ((shortValue - 100) / 2.0);
                    break;
                case 15:
                    device.DP_H14 = (short) point.getValue();
                    break;
                case 26:
                    device.DP_R19 = (float) ((shortValue - 100) / 2.0);
                    break;
                case 50:
                    float temperatureOut =
                            (shortValue - 100) / (float) 2;
                    new StringBuilder().append(shortValue).append("   50");

                    // Index 50 fills the second reading with the same conversion, e.g. 130 shows
                    // 15.0; the block after the loop may replace it.
                    holder.data2Value_tv.setText(LTools.formatString(LTools.formatIndoorTemp(temperatureOut)));
                    break;
                case 51:
                    float temp = (shortValue - 100) / 2f;
                    new StringBuilder().append(shortValue).append("   20");

                    holder.data1Value_tv.setText(LTools.formatString(LTools.formatIndoorTemp(temp)));

                    break;
            }
        }
        // Flag 1 shows the set temperature only inside 16 to 28 and "-1" outside, so an R19 of 30
        // shows -1. Otherwise mode 16 shows "- -", modes 1 and 33 show R02, modes 0 and 32 show
        // R01, and any other mode keeps whatever index 50 wrote in the loop.
        if (device.DP_H14 == 1) {
            holder.data2Describe_t.setText("室内设定温度");
            float setTemp = device.DP_R19;
            if (setTemp < 16 || setTemp > 28) {
                holder.data2Value_tv.setText("-1");
            } else {
                holder.data2Value_tv.setText(LTools.formatString(LTools.formatIndoorTemp(setTemp)));
            }
        } else {
            if (16 == device.DP_Mode)
            {
                holder.data2Value_tv.setText("- -");
            } else if (1 == device.DP_Mode || 33 == device.DP_Mode)
            {
                float temperatureOut =
                        device.DP_R02;
                holder.data2Value_tv.setText(LTools.formatString(LTools.formatIndoorTemp(temperatureOut)));
            } else if (0 == device.DP_Mode || 32 == device.DP_Mode)
            {
                float temperatureIn =
                        device.DP_R01;
                holder.data2Value_tv.setText(LTools.formatString(LTools.formatIndoorTemp(temperatureIn)));
            }
        }
    }

    /**
     * Points carry JSON values: index 0 is the switch and index 2 a mode from 0 to 2 with its
     * caption; other modes keep the old caption. The switch listener for this product writes to
     * index 0 and index 49 together.
     */
    private void setNewairExeView(CommonViewItemHolder holder, Device device, List<XLinkDataPoint> list)
    {
        for (XLinkDataPoint point : list) {
            int shortValue = 0;
            try {
                String jsonStr = point.getValue().toString();
                JSONObject jsonObject = new JSONObject(jsonStr);
                shortValue = jsonObject.optInt("value");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            switch (point.getIndex()) {
                case 0: // 开关1
                    device.switchState = shortValue;
                    holder.switch_cb.setChecked(shortValue > 0);
                    break;
                case 2:
                    switch (shortValue) {
                        case 0:
                            holder.data1Value_tv.setText(R.string.bamboo_newair_conservation);
                            break;
                        case 1:
                            holder.data1Value_tv.setText(R.string.bamboo_newair_bypass);
                            break;
                        case 2:
                            holder.data1Value_tv.setText(R.string.bamboo_newair_intellage);
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Index 0 is the switch and index 6 the wind speed 0 to 3, with 0 shown as auto; values that
     * are not Short read as 0, which also shows auto.
     */
    private void setNewairLiteView(CommonViewItemHolder holder, Device device, List<XLinkDataPoint> list)
    {
        for (XLinkDataPoint point : list) {
            short value = 0;
            if (point.getValue() instanceof Short) {
                value = (Short) point.getValue();
            }
            switch (point.getIndex()) {
                case 0:     // 开关1
                    device.switchState = value;
                    holder.switch_cb.setChecked(value > 0);
                    break;
                case 6:     // 风速
                    if (value == 0) {
                        holder.data1Value_tv.setText(R.string.add_device_new_air_auto);
                    } else if (value == 1) {
                        holder.data1Value_tv.setText(R.string.add_device_new_air_low);
                    } else if (value == 2) {
                        holder.data1Value_tv.setText(R.string.add_device_new_air_mid);
                    } else if (value == 3) {
                        holder.data1Value_tv.setText(R.string.add_device_new_air_high);
                    }
                    break;
            }
        }
    }

    private void setNewairLiteWanderLeadControllerView(CommonViewItemHolder holder, Device device, List<XLinkDataPoint> list)
    {
        // The device's stored points are read first, so an index missing from the list keeps this
        // device's own value.
        List<XLinkDataPoint> points = new ArrayList<>(device.getDataPoints());
        points.addAll(list);
        int windLevel = 0, runMode = 0, ventMode = 0;
        // Points later in the combined list overwrite earlier ones, so for any index present in
        // both, the new list's value wins over the stored one.
        for (XLinkDataPoint point : points) {
            short value = 0;
            if (point.getValue() instanceof Short) {
                value = (Short) point.getValue();
            }
            switch (point.getIndex()) {
                case 0:
                    device.switchState = value;
                    holder.switch_cb.setChecked(value > 0);
                    break;
                case 1: // 运行模式
                    runMode = value;
                    break;
                case 5: // 风速等级
                    windLevel = value;
                    break;
                case 6: // 通风模式
                    ventMode = value;
                    break;
            }
        }

        // The switch has already been set from the data, but an offline device shows a dash in
        // place of a mode and returns before any caption is chosen.
        if (!device.isConnected()) {
            holder.data1Value_tv.setText("——");
            return;
        }
        // Run modes 6 and 81 caption the card by ventilation mode 0 to 11; any other run mode
        // captions it by wind level 1 to 6. An unlisted value leaves the value text unchanged but
        // the caption label is still switched.
        if (runMode == 6 || runMode == 81) {
            new StringBuilder().append(ventMode).append("");
            switch (ventMode)   // 通风模式
            {
                case 0:
                    holder.data1Value_tv.setText(R.string.add_device_new_air_outside_loop);
                    break;
                case 1:
                    holder.data1Value_tv.setText(R.string.add_device_new_air_internal_loop);
                    break;
                case 2:
                    holder.data1Value_tv.setText(R.string.add_device_new_air_auto);
                    break;
                case 3:
                    holder.data1Value_tv.setText(R.string.add_device_new_air_dehumidifier);
                    break;
                case 4:
                    holder.data1Value_tv.setText(R.string.add_device_new_air_dehumidifier_outside_loop);
                    break;
                case 5:
                    holder.data1Value_tv.setText(R.string.add_device_new_air_dehumidifier_internal_loop);
                    break;
                case 6:
                    holder.data1Value_tv.setText(R.string.add_device_new_air_dehumidifier_purify);
                    break;
                case 7:
                    holder.data1Value_tv.setText(R.string.add_device_new_air_dehumidifier_cold);
                    break;
                case 8:
                    holder.data1Value_tv.setText(R.string.add_device_new_air_dehumidifier_hot);
                    break;
                case 9:
                    holder.data1Value_tv.setText(R.string.add_device_new_air_dehumidifier_air);
                    break;
                case 10:
                    holder.data1Value_tv.setText(R.string.leng_chu);
                    break;
                case 11:
                    holder.data1Value_tv.setText(R.string.re_chu);
                    break;
                default:
                    break;
            }
            holder.data1Describe_t.setText(R.string.current_mode);
        } else {
            if (windLevel == 1) {
                holder.data1Value_tv.setText(R.string.add_device_new_air_mute);
            } else if (windLevel == 2) {
                holder.data1Value_tv.setText(R.string.add_device_new_air_low);
            } else if (windLevel == 3) {
                holder.data1Value_tv.setText(R.string.add_device_new_air_mid);
            } else if (windLevel == 4) {
                holder.data1Value_tv.setText(R.string.add_device_new_air_high);
            } else if (windLevel == 5) {
                holder.data1Value_tv.setText(R.string.add_device_new_air_shigh1);
            } else if (windLevel == 6) {
                holder.data1Value_tv.setText(R.string.add_device_new_air_auto);
            }
            holder.data1Describe_t.setText(R.string.current_wind);
        }
    }

    /**
     * Index 0 is stored as indexMode and shown as off for 0 and on for 1; this card has no switch
     * control, so nothing else is touched.
     */
    private void setNingleThermoView(CommonViewItemHolder holder, Device device, List<XLinkDataPoint> list)
    {
        for (XLinkDataPoint point : list) {
            short value = 0;
            if (point.getValue() instanceof Short) {
                value = (Short) point.getValue();
            }
            switch (point.getIndex()) {
                case 0:     // 状态(开关1)
                    device.indexMode = value;
                    if (value == 0) {
                        holder.data0Value_tv.setText(R.string.situation_about_deivce_off);
                    } else if (value == 1) {
                        holder.data0Value_tv.setText(R.string.situation_about_deivce_open);
                    }
                    break;
            }
        }
    }

    /**
     * Index 0 is the switch; 116 and 117 are tenths, so 235 shows 23.5 before the formatter is
     * applied.
     */
    private void setPhnixThermostatBlueToothView(CommonViewItemHolder holder, Device device, List<XLinkDataPoint> list)
    {
        for (XLinkDataPoint point : list) {
            short shortValue = 0;
            if (point.getValue() instanceof Short) {
                shortValue = (Short) point.getValue();
            }
            switch (point.getIndex()) {
                case 0:     // 开关状态
                    device.switchState = shortValue;
                    holder.switch_cb.setChecked(shortValue > 0);
                    break;
                case 116:   // 室内温度
                    float temp = shortValue / 10f;
                    holder.data1Value_tv.setText(LTools.formatString(LTools.formatIndoorTemp(temp)));
                    break;
                case 117:   // 室内湿度
                    float hum = shortValue / 10f;
                    holder.data2Value_tv.setText(LTools.formatString(LTools.formatIndoorHumidity(hum)));
                    break;
            }
        }
    }

    /**
     * Values must be integer text. Index 120 is shown as negative: a value already below 0 is
     * kept, otherwise a minus sign is added, so 65 shows -65. Index 121 is divided by 1000 and
     * shown with one decimal, dropping a trailing .0, so 12500 shows 12.5 and 12000 shows 12.
     */
    private void setRepeaterView(CommonViewItemHolder holder, Device device, List<XLinkDataPoint> list)
    {
        for (XLinkDataPoint point : list) {
            String value = point.getValue().toString();
            switch (point.getIndex()) {
                case 120:
                    if (Integer.parseInt(value) < 0) {
                        holder.data2Value_tv.setText("" + value);
                    } else {
                        holder.data2Value_tv.setText("-" + value);
                    }
                    break;
                case 121:
                    float hum = Integer.parseInt(value) / 1000f;
                    // Locale.US keeps the decimal separator a dot, which the ".0" replacement
                    // depends on.
                    String temp = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US)).format(hum).replace(".0", "");
                    holder.data1Value_tv.setText("" + temp);
                    break;
            }
        }
    }

    /**
     * Sends one USHORT point holding a Java short; the switch listeners pass 0 or 1, and that same
     * short is what the cache receives after success.
     */
    private void setShortDataPoint(Device device, final int index, short value)
    {
        LogUtils.e("TAG", "setShortModeDataPoint: index=" + index
                + "value=" + value);
        List<XLinkDataPoint> dataPoints = new ArrayList<XLinkDataPoint>();
        XLinkDataPoint dataPoint = new XLinkDataPoint(index, DataPointValueType.USHORT);
        dataPoint.setValue(value);
        dataPoints.add(dataPoint);
        sendDataPoiont(device, index, value, dataPoints);
    }

    /**
     * Index 1 JSON value is the switch state; the listener writes {"value":x, "ep":0} to the same
     * index, and a parse failure reads as off.
     */
    private void setSingleLightView(CommonViewItemHolder holder, Device device, List<XLinkDataPoint> list)
    {
        for (XLinkDataPoint point : list) {
            int shortValue = 0;
            try {
                String jsonStr = point.getValue().toString();
                JSONObject jsonObject = new JSONObject(jsonStr);
                shortValue = jsonObject.optInt("value");
                jsonObject.optInt("ep");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            switch (point.getIndex()) {
                case 1: // 开关1
                    device.switchState = shortValue;
                    holder.switch_cb.setChecked(shortValue > 0);
                    break;
            }
        }
    }

    /**
     * Only index 10 is shown, as the raw number under the mg/L unit setViewItem set; values that
     * are not Short show 0.
     */
    private void setSmithPurifiedView(CommonViewItemHolder holder, Device device, List<XLinkDataPoint> list)
    {
        for (XLinkDataPoint point : list) {
            short shortValue = 0;
            if (point.getValue() instanceof Short) {
                shortValue = (Short) point.getValue();
            }
            switch (point.getIndex()) {
                case 10:     // TDS原始值
                    holder.data0Value_tv.setText("" + shortValue);
                    break;
            }
        }
    }

    /**
     * Index 35 is read as a signed short, so the all-ones value comes back as -1; that one value
     * is shown as 65535, its unsigned reading, while any other negative is shown as it is.
     */
    private void setSoftenerView(CommonViewItemHolder holder, Device device, List<XLinkDataPoint> list)
    {
        for (XLinkDataPoint point : list) {
            int shortValue = 0;
            if (point.getValue() instanceof Short) {
                shortValue = (Short) point.getValue();
            }
            switch (point.getIndex()) {
                case 35:    // 可用水量
                    if (shortValue == -1) {
                        shortValue = 65535;
                    }
                    holder.data0Value_tv.setText("" + shortValue);
                    break;
            }
        }
    }

    /**
     * Sends one STRING point; valueStr must already be in the exact JSON or text form the device
     * reads, and it is also what the cache receives after success.
     */
    private void setStringDataPoint(Device device, final int index, String valueStr)
    {
        LogUtils.e("TAG", "setModeDataPoint: index=" + index
                + "valueStr=" + valueStr);
        List<XLinkDataPoint> dataPoints = new ArrayList<XLinkDataPoint>();
        XLinkDataPoint dataPoint = new XLinkDataPoint(index, DataPointValueType.STRING);
        dataPoint.setValue(valueStr);
        dataPoints.add(dataPoint);
        sendDataPoiont(device, index, valueStr, dataPoints);
    }

    /**
     * Accepts Short or Integer values. Index 0 is the switch; index 35 is tenths formatted with
     * one decimal, so 452 shows 45.2. This DecimalFormat uses the default locale, so the separator
     * follows the phone's settings.
     */
    private void setTCLWaterHeaterView(CommonViewItemHolder holder, Device device, List<XLinkDataPoint> list)
    {
        for (XLinkDataPoint point : list) {
            int shortValue = 0;
            if (point.getValue() instanceof Short) {
                shortValue = ((Short) point.getValue()).shortValue();
            } else if (point.getValue() instanceof Integer) {
                shortValue = (Integer) point.getValue();
            }
            switch (point.getIndex()) {
                case 0:     // 开关1
                    device.switchState = shortValue;
                    holder.switch_cb.setChecked(shortValue > 0);
                    break;
                case 35:
                    float temp = shortValue / 10f;
                    String newTemp = new DecimalFormat("0.0").format(temp);
                    holder.data1Value_tv.setText("" + newTemp);
                    break;
            }
        }
    }

    /**
     * Stores nine indexes on the device and writes only the switch and humidity during the loop.
     * The temperature slot is decided afterwards from the stored H09, B00, P07 and B12, so a list
     * holding just one of them still renders with the others from earlier calls. Readings are
     * tenths.
     */
    private void setWenkongQiBlueToothView(CommonViewItemHolder holder, Device device, List<XLinkDataPoint> list)
    {
        for (XLinkDataPoint point : list) {
            short shortValue = 0;
            if (point.getValue() instanceof Short) {
                shortValue = (Short) point.getValue();
            }
            switch (point.getIndex()) {
                case 0:     // 开关1
                    device.switchState = shortValue;
                    holder.switch_cb.setChecked(shortValue > 0);
                    break;
                case 9:
                    device.H09 = shortValue;
                    break;
                case 69:
                    device.B00 = shortValue;
                    break;
                case 87:
                    device.P07 = shortValue;
                    break;
                case 119:
                    device.temperatureOutdoor = shortValue;
                    break;
                case 116:   // 室内温度
                    device.temperatureIndoor = shortValue;
                    break;
                case 117:   // 室内湿度
                    float hum = shortValue / 10f;
                    holder.data2Value_tv.setText(LTools.formatString(LTools.formatIndoorHumidity(hum)));
                    break;
                case 174:
                    device.B12 = shortValue;
                    break;
                case 175:
                    device.temperatureRollWind = shortValue;
                    break;
            }
        }
        // With H09 equal to 1 both the caption and value come from the outdoor reading, whatever
        // B00 is; otherwise P07 of 12 with B12 of 1 selects the index 175 reading, and any other
        // state the indoor reading.
        if (device.H09 == 1 && device.B00 == 2) {
            holder.data1Describe_t.setText("外置温度");
        } else if (device.H09 == 1) {
            holder.data1Describe_t.setText("外置温度");
        } else {
            holder.data1Describe_t.setText("室内温度");
        }
        if (device.H09 == 1 && device.B00 == 2) {
            float temp = device.temperatureOutdoor / 10f;
            holder.data1Value_tv.setText(LTools.formatString(LTools.formatIndoorTemp(temp)));
        } else if (device.H09 == 1) {
            float temp = device.temperatureOutdoor / 10f;
            holder.data1Value_tv.setText(LTools.formatString(LTools.formatIndoorTemp(temp)));
        } else if (device.P07 == 12 && device.B12 == 1) {
            float temp = device.temperatureRollWind / 10f;
            // Tenths again: 255 shows 25.5. Readings outside -30 to 99, that is raw values below
            // -300 or above 990, show "--".
            if (temp < -30 || temp > 99) {
                holder.data1Value_tv.setText("--");
            } else {
                holder.data1Value_tv.setText(LTools.formatString(temp));
            }
        } else {
            float temp = device.temperatureIndoor / 10f;
            holder.data1Value_tv.setText(LTools.formatString(LTools.formatIndoorTemp(temp)));
        }
    }

    /**
     * Uses the same stored fields as setWenkongQiBlueToothView, but a B00 of 2 alone is enough to
     * switch to the outdoor reading, without H09.
     */
    private void setWenkongQiBlueToothView2(CommonViewItemHolder holder, Device device, List<XLinkDataPoint> list)
    {
        for (XLinkDataPoint point : list) {
            short shortValue = 0;
            if (point.getValue() instanceof Short) {
                shortValue = (Short) point.getValue();
            }
            switch (point.getIndex()) {
                case 0:     // 开关1
                    device.switchState = shortValue;
                    holder.switch_cb.setChecked(shortValue > 0);
                    break;
                case 9:
                    device.H09 = shortValue;
                    break;
                case 69:
                    // Stored per Device, like the other values here.
                    device.B00 = shortValue;
                    break;
                case 87:
                    device.P07 = shortValue;
                    break;
                case 119:
                    device.temperatureOutdoor = shortValue;
                    break;
                case 116:   // 室内温度
                    device.temperatureIndoor = shortValue;
                    break;
                case 117:   // 室内湿度
                    float hum = shortValue / 10f;
                    holder.data2Value_tv.setText(LTools.formatString(LTools.formatIndoorHumidity(hum)));
                    break;
                case 174:
                    device.B12 = shortValue;
                    break;
                case 175:
                    device.temperatureRollWind = shortValue;
                    break;
            }
        }
        // The index 69 value is kept on the device, so a list without index 69 keeps using that
        // device's last value.
        if (device.B00 == 2 || device.H09 == 1) {
            holder.data1Describe_t.setText("外置温度");
        } else {
            holder.data1Describe_t.setText("室内温度");
        }
        // The outdoor check comes first, so it wins when the index 175 condition also holds; that
        // reading is limited to -30 to 99 like the other variant.
        if (device.B00 == 2 || device.H09 == 1) {
            float temp = device.temperatureOutdoor / 10f;
            holder.data1Value_tv.setText(LTools.formatString(LTools.formatIndoorTemp(temp)));
        } else if (device.P07 == 12 && device.B12 == 1) {
            float temp = device.temperatureRollWind / 10f;
            if (temp < -30 || temp > 99) {
                holder.data1Value_tv.setText("--");
            } else {
                holder.data1Value_tv.setText(LTools.formatString(temp));
            }
        } else {
            float temp = device.temperatureIndoor / 10f;
            holder.data1Value_tv.setText(LTools.formatString(LTools.formatIndoorTemp(temp)));
        }
    }

    /**
     * Index 0 is the switch; 31 and 32 are tenths for temperature and humidity, so 218 shows 21.8.
     */
    private void setWenkongQiLiteView(CommonViewItemHolder holder, Device device, List<XLinkDataPoint> list)
    {
        for (XLinkDataPoint point : list) {
            short shortValue = 0;
            if (point.getValue() instanceof Short) {
                shortValue = (Short) point.getValue();
            }
            switch (point.getIndex()) {
                case 0:     // 开关1
                    device.switchState = shortValue;
                    holder.switch_cb.setChecked(shortValue > 0);
                    break;
                case 31:    // 室内温度
                    float temp = shortValue / 10f;
                    holder.data1Value_tv.setText(LTools.formatString(LTools.formatIndoorTemp(temp)));
                    break;
                case 32:    // 室内湿度
                    float hum = shortValue / 10f;
                    holder.data2Value_tv.setText(LTools.formatString(LTools.formatIndoorHumidity(hum)));
                    break;
            }
        }
    }

    /**
     * Each value is JSON: its integer form drives the switch at index 2 and its text form goes to
     * the formatter for indexes 100 and 101. A parse failure leaves 0 and an empty string. The
     * switch listener writes 0 or 5 to index 2, and any value above 0 reads as on.
     */
    private void setWenkongQiView(CommonViewItemHolder holder, Device device, List<XLinkDataPoint> list)
    {
        for (XLinkDataPoint point : list) {
            int shortValue = 0;
            String value;
            try {
                String jsonStr = point.getValue().toString();
                JSONObject jsonObject = new JSONObject(jsonStr);
                shortValue = jsonObject.optInt("value");
                value = jsonObject.optString("value");
            } catch (JSONException e) {
                e.printStackTrace();
                value = "";
            }
            switch (point.getIndex()) {
                case 2:     // 开关
                    device.switchState = shortValue;
                    holder.switch_cb.setChecked(shortValue > 0);
                    break;
                case 100:   // 室内温度
                    holder.data1Value_tv.setText(LTools.formatString(LTools.formatIndoorTemp(value)));
                    break;
                case 101:   // 室内湿度
                    holder.data2Value_tv.setText(LTools.formatString(LTools.formatIndoorHumidity(value)));
                    break;
            }
        }
    }

    /**
     * Indexes 9 and 10 are JSON whose value text is shown as temperature and humidity; index 161
     * is plain integer text for the switch. This product's switch listener writes index 1 through
     * setModeDelayDataPoint instead.
     */
    private void setWenkongQiZwaweView(CommonViewItemHolder holder, Device device, List<XLinkDataPoint> list)
    {
        for (XLinkDataPoint point : list) {
            String value = null;
            int state = 0;
            switch (point.getIndex()) {
                case 9: // 设备温度
                    try {
                        String jsonStr = point.getValue().toString();
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        value = jsonObject.optString("value");
                        holder.data1Value_tv.setText(LTools.formatString(LTools.formatIndoorTemp(value)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 10:    // 设备湿度
                    try {
                        String jsonStr = point.getValue().toString();
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        value = jsonObject.optString("value");
                        holder.data2Value_tv.setText(LTools.formatString(LTools.formatIndoorHumidity(value)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 161:   // 开关
                    // Must be integer text, or parseInt throws; any value above 0 checks the
                    // switch.
                    state = Integer.parseInt(point.getValue().toString());
                    device.switchState = state;
                    holder.switch_cb.setChecked(state > 0);
                    break;
            }
        }
    }

    /**
     * Index 1 JSON gives value and target_value, each -1 when missing. A current value of 0 or
     * more replaces the target, and 99 or more shows as 100. For example value 99 shows 100, no
     * value with target 40 shows 40, and neither key present shows -1.
     */
    private void setWindowCurtainsView(CommonViewItemHolder holder, Device device, List<XLinkDataPoint> list)
    {
        for (XLinkDataPoint point : list) {
            int state = -1;
            int targetState = -1;
            try {
                String jsonStr = point.getValue().toString();
                JSONObject jsonObject = new JSONObject(jsonStr);
                state = jsonObject.optInt("value", -1);
                targetState = jsonObject.optInt("target_value", -1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            switch (point.getIndex()) {
                case 1:
                    if (state >= 0) {
                        targetState = state;
                    }
                    if (targetState >= 99) {
                        targetState = 100;
                    }
                    holder.data0Value_tv.setText("" + targetState);
                    break;
            }
        }
    }

    /**
     * Opens the control screen Configs registers for the product, passing the device id under
     * "deviceId"; a product with no registered class does nothing on tap.
     */
    private void toDeviceControl(Device device)
    {
        Class devContralClazz = Configs.getDevContralClazz(device.getXDevice().getProductId());
        if (devContralClazz == null)
            return;
        Intent intent = new Intent(mContext, devContralClazz);
        intent.putExtra("deviceId", device.getXDevice().getDeviceId());
        mContext.startActivity(intent);
    }

    /**
     * Starts a connect task with a 3000 ms timeout. On success it marks the XDevice online and
     * fetches points for the card at position; errors are ignored. The card's offline banner and
     * the online value captured by its listeners are not changed here.
     */
    public void connectDevice(final Device cdevice, final int position)
    {

        XLinkSDK.startTask(XLinkConnectDeviceTask.newBuilder()
                .setXDevice(cdevice.getXDevice())
                .setTimeout(3000)
                .setConnectionFlags(2)
                .setListener(new XLinkTaskListener<XDevice>()
                {
                    @Override
                    public void onStart()
                    {

                    }

                    @Override
                    public void onError(@NotNull XLinkCoreException e)
                    {

                    }

                    @Override
                    public void onComplete(XDevice xDevice)
                    {
                        LogUtils.e("TAG", "onComplete:设备 连接成功 ");
                        // Setting the flag before the fetch means a later setViewItem for this
                        // device takes the online path and fetches directly.
                        cdevice.getXDevice().setIsOnline(true);

                        getDeviceDataPoint(cdevice, position);
                    }
                }).build());
    }

    /**
     * Fetches every data point of the device. A non-empty result raises DataInitSuccessCount, sets
     * dataInit, replaces the device cache and repaints the card at position. An empty result or an
     * error changes nothing, which leaves onResume to paint from the cache later.
     */
    public void getDeviceDataPoint(final Device cdevice, final int position)
    {


        XLinkSDK.startTask(XLinkGetDataPointTask.newBuilder()
                .setXDevice(cdevice.getXDevice())
                .setListener(new XLinkTaskListener<List<XLinkDataPoint>>()
                {
                    @Override
                    public void onStart()
                    {

                    }

                    @Override
                    public void onError(@NotNull XLinkCoreException e)
                    {
                        new StringBuilder().append("onError:commondevice getDeviceDataPoint ")
                                .append(cdevice.getXDevice().getDeviceName());
                    }

                    @Override
                    public void onComplete(List<XLinkDataPoint> xLinkDataPoints)
                    {
                        if (xLinkDataPoints != null && xLinkDataPoints.size() > 0) {

                            DataInitSuccessCount++;

                            cdevice.dataInit = true;
                            // The cache is set before the repaint, and the repaint uses the same
                            // list that was stored, so setters that merge cached and new points
                            // start from the fetched values.
                            cdevice.clearAndSetDataPoints(xLinkDataPoints);

                            refreshView(cdevice, xLinkDataPoints, position);
                        } else {
                            new StringBuilder().append("onComplete: ").append(cdevice.getXDevice().getDeviceName())
                                    .append("获取收据长度为零");
                        }
                    }
                })
                .build());
    }

    /**
     * Works only while fewer fetches have succeeded than there are cards. Each device still
     * without dataInit that has cached points is marked and repainted at its stored position;
     * devices with no cache are left for a later fetch. With 5 cards and 3 successes, the other
     * two are repainted only if they hold cached data.
     */
    public void onResume()
    {
        if (childViews != null && childViews.size() > 0
                && childViews.size() > DataInitSuccessCount) {
            if (deviceIds != null && deviceIds.size() > 0) {
                for (Integer id : deviceIds
                ) {
                    Device dvc = DeviceManager.getInstance().getDevice(id);
                    if (dvc != null && !dvc.dataInit) {

                        List<XLinkDataPoint> dps = dvc.getDataPoints();
                        if (dps != null && dps.size() > 0) {
                            dvc.dataInit = true;

                            refreshView(dvc, dvc.getDataPoints(), dvc.position);
                        }
                    }
                }
            }
        }
    }

    /**
     * Chooses the setter by product id; ids without a case, and positions past the end of
     * childViews, do nothing. The same ids appear in setViewItem, which shows the fields each
     * setter writes, so a product needs matching cases in both places to display readings.
     */
    public void refreshView(Device dvc, List<XLinkDataPoint> xLinkDataPoints, int position)
    {
        String productId = dvc.getXDevice().getProductId();
        if (childViews.size() > position) {
            CommonViewItemHolder holder = childViews.get(position);
            switch (productId) {// 根据类型选择
                case "160fa8b8cd3803e9160fa8b8cd388601":
                    setBanBooView(holder, dvc, xLinkDataPoints);
                    break;
                case "160fa2b8366403e9160fa2b836641802":   // 四路LED开关
                case "160002bb752603e9160002bb75260601":
                    setFourthLightView(holder, dvc, xLinkDataPoints);
                    break;
                case "1601cabebe8903e91601cabebe895601":
                    setCenterPurifierView(holder, dvc, xLinkDataPoints);
                    break;
                case "16048cc1ca2303e916048cc1ca238201":
                    setJdkongJianWenKongQi(holder, dvc, xLinkDataPoints);
                    break;
                case "1603bebffd1f03e91603bebffd1f1c01":
                    setNewairLiteWanderLeadControllerView(holder, dvc, xLinkDataPoints);
                    break;
                case "1603bcc0b84603e91603bcc0b8462601":
                    setWaterPumpControllerView(holder, dvc, xLinkDataPoints);
                    break;
                case "160042bed58403e9160042bed5842801":
                    setWenkongQiBlueToothView(holder, dvc, xLinkDataPoints);
                    break;
                case "160042baedfa03e9160042baedfa4801":
                    setDehumidifierView(holder, dvc, xLinkDataPoints);
                    break;
                case "160002bb9c0f03e9160002bb9c0ffe01":
                    setSoftenerView(holder, dvc, xLinkDataPoints);
                    break;
                case "160002bb752503e9160002bb75252601": // 双路控制器
                case "160fa8b7225003e9160fa8b72250fe01":
                case "160fa8b8366303e9160fa8b836633801":
                    setDoubleLightView(holder, dvc, xLinkDataPoints);
                    break;
                case "16048cc3241303e916048cc324135c01":
                    setPhnixThermostatBlueToothView(holder, dvc, xLinkDataPoints);
                    break;
                case "1603bec2488b03e91603bec2488ba801":
                    setNingleThermoView(holder, dvc, xLinkDataPoints);
                    break;
                case "160fa8b4d0a303e9160fa8b4d0a39001":
                    setRepeaterView(holder, dvc, xLinkDataPoints);
                    break;
                case "1603bec0bd3d03e91603bec0bd3d4201":
                    setElectricQuantityDetectorControllerView(holder);
                    break;
                case "160042bb729403e9160042bb72949601":  // 单灯
                case "160fa2b8365e03e9160fa2b8365ee401":
                case "160fa8b718ff03e9160fa8b718fff201":
                    setSingleLightView(holder, dvc, xLinkDataPoints);
                    break;
                case "16048cc1390203e916048cc139020a01":
                    setMixedWaterPumpControllerView(holder, dvc, xLinkDataPoints);
                    break;
                case "160898c835f003e9160898c835f0d601":
                    setWenkongQiBlueToothView2(holder, dvc, xLinkDataPoints);
                    break;
                case "160042bb72a003e9160042bb72a03201":   // 五孔插座
                    setFiveSocketView(holder, dvc, xLinkDataPoints);
                    break;
                case "160fa2b738da03e9160fa2b738dafa01":
                case "160fa2b9042303e9160fa2b904237201":
                    setEngerPumpView(holder, dvc, xLinkDataPoints);
                    break;
                case "160fa8b5470d03e9160fa8b5470d5601":
                    setWenkongQiLiteView(holder, dvc, xLinkDataPoints);
                    break;
                case "160042ba5aec03e9160042ba5aecec01":
                    setSmithPurifiedView(holder, dvc, xLinkDataPoints);
                    break;
                case "160fa8b80f1103e9160fa8b80f111001":
                    setNewairLiteView(holder, dvc, xLinkDataPoints);
                    break;
                case "161940cd0a2603e9161940cd0a266a01":
                    setNewEnergyView(holder, dvc, xLinkDataPoints);
                    break;
                case "1603bec104eb03e91603bec104eb2401":
                    setWenkongQiZwaweView(holder, dvc, xLinkDataPoints);
                    break;
                case "160fa2b71c8803e9160fa2b71c888c01":   // 窗帘控制模块
                    setWindowCurtainsView(holder, dvc, xLinkDataPoints);
                    break;
                case "160fa8b9858c03e9160fa8b9858c6801":
                    setTCLWaterHeaterView(holder, dvc, xLinkDataPoints);
                    break;
                case "160fa2b7a07d03e9160fa2b7a07d9601":
                    setIntWaterHeaterView(holder, dvc, xLinkDataPoints);
                    break;
                case "160fa2b60cc203e9160fa2b60cc23201":
                    setNewAirView(holder, dvc, xLinkDataPoints);
                    break;
                case "160fa8b9ba6903e9160fa8b9ba695401":
                    setNewairExeView(holder, dvc, xLinkDataPoints);
                    break;
                case "1603bec1cd5903e91603bec1cd599801":
                    setLowEndWenKongQi(holder, dvc, xLinkDataPoints);
                    break;
                case "160fa8b4d04e03e9160fa8b4d04ee001":
                    setWenkongQiView(holder, dvc, xLinkDataPoints);
                    break;
                case "162afaba232503e9162afaba23259e01":
                    setHostExecutorView(holder, dvc, xLinkDataPoints);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shared write path for every set*DataPoint helper. cdevice.position must be a valid index
     * into childViews, because the card's loading dialog is looked up by that position.
     */
    public void sendDataPoiont(final Device cdevice, final int index, final Object value,
                               List<XLinkDataPoint> dataPoints)
    {
        // A null device returns before any dialog appears, so nothing needs dismissing.
        if (cdevice == null) {
            return;
        }
        // Shown before the task starts. Both onError and onComplete dismiss it on the same card.
        final CommonViewItemHolder holder = childViews.get(cdevice.position);
        holder.showLoadingDialog();
        XLinkSDK.startTask(XLinkSetDataPointTask.newBuilder()
                .setXDevice(cdevice.getXDevice())
                .setDataPoints(dataPoints)

                .setListener(new XLinkTaskListener<XDevice>()
                {
                    @Override
                    public void onStart()
                    {

                    }

                    @Override
                    public void onError(@NotNull XLinkCoreException e)
                    {
                        LogUtils.e("TAG", "onError: " + e.getMessage());
                        // The SDK error is turned into a message through PasserErrorCode and shown
                        // as a toast; the cache keeps its old value.
                        String errMsg = PasserErrorCode.getErrMsg(e);
                        T.showShort(mContext, errMsg);
                        holder.dissMiss();
                    }

                    @Override
                    public void onComplete(XDevice xDevice)
                    {
                        holder.dissMiss();
                        // The cache gets the caller's value, which for setModeDelayDataPoint is
                        // the unwrapped value rather than the JSON text that was sent. The card is
                        // not repainted here.
                        cdevice.updateDataPoint(index, value);
                        LogUtils.e("TAG", "onComplete: " + xDevice.getDeviceName());
                    }
                }).build());
    }

    /**
     * Must be called before setView, which toggles these four views on every run.
     */
    public void setAboutView(View txView, View igView, View emptyView, SwipeRefreshLayout refreshLayout)
    {
        this.txView = txView;
        ivVIew = igView;
        this.emptyView = emptyView;
        common_srf = refreshLayout;
    }

    /**
     * Index 19 is tenths offset by 30: a raw 550 gives 55.0 - 30 = 25.0. Results outside -30 to
     * 99, raw values outside 0 to 1290, show "--". The value must be numeric text or Float.valueOf
     * throws.
     */
    public void setMixedWaterPumpControllerView(CommonViewItemHolder holder, Device device, List<XLinkDataPoint> list)
    {
        for (XLinkDataPoint point : list) {
            switch (point.getIndex()) {
                case 19:
                    float temp = Float.valueOf(point.getValue().toString()) * 0.1f - 30;
                    if (temp < -30 || temp > 99) {
                        holder.data0Value_tv.setText("--");
                    } else {
                        holder.data0Value_tv.setText(new DecimalFormat("0.0").format(
                                Float.valueOf(point.getValue().toString()) * 0.1f - 30).toString());
                    }
                    break;
            }
        }
    }

    /**
     * Rebuilds every card: clears the holders and the container and resets the success count, then
     * binds one card per id that DeviceManager knows. viewindex only advances for found devices,
     * so positions stay contiguous when ids are skipped: ids 7, 9 and 12 with 9 unknown give
     * positions 0 and 1.
     */
    public void setView(ArrayList<Integer> deviceIds)
    {
        //重新渲染
        new StringBuilder().append("setView: deviceIds").append(deviceIds);
        this.deviceIds = deviceIds;
        childViews.clear();
        container.removeAllViews();
        DataInitSuccessCount = 0;
        if (deviceIds != null && deviceIds.size() > 0) {
            int viewindex = 0;
            for (Integer id : deviceIds) {
                Device dvc = DeviceManager.getInstance().getDevice(id);
                if (dvc != null) {
                    setViewItem(dvc, viewindex);
                    viewindex++;
                }
            }
        }

        // With no cards the list labels are hidden, the empty view shows and pull to refresh is
        // turned off until a later setView finds devices.
        if (childViews.size() > 0) {
            txView.setVisibility(View.VISIBLE);
            ivVIew.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            common_srf.setEnabled(true);
        } else {
            txView.setVisibility(View.GONE);
            ivVIew.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            common_srf.setEnabled(false);//关闭下拉刷新
        }
        // With more than two cards the decision waits 150 ms before reading container.maxHeight.
        // If the available height exceeds it, scroll flags are cleared and the app bar stays
        // fixed; otherwise it may scroll and collapse. For example 800 px available and 600 px of
        // cards keeps it fixed. Two or fewer cards always get a fixed, expanded app bar.
        if (childViews.size() > 2)
        {
            handler.postDelayed(() -> {
                if (scollorAvailableH > container.maxHeight) {
                    appbar.setExpanded(true);//展开appbar

                    appBarParams.setScrollFlags(0);
                } else {
                    appbar.setExpanded(true);//展开appbar
                    appBarParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                            | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
                }
            }, 150);
        } else {
            appbar.setExpanded(true);//展开appbar
            appBarParams.setScrollFlags(0);//不再允许滚动
        }

        // Ends any pull-to-refresh spinner on both the empty and the filled path.
        common_srf.setRefreshing(false);
    }

    /**
     * Binds one device to the card at viewindex, reusing the holder already there or inflating and
     * appending a new one. When inflating, viewindex must equal childViews.size(), because add
     * appends; setView guarantees that by clearing first. Every optional area is hidden, the
     * product case shows what it uses, then cached points are painted and a fetch or connect
     * starts.
     */
    public void setViewItem(final Device dvc, int viewindex)
    {
        final String productId = dvc.getXDevice().getProductId();
        View view = null;
        CommonViewItemHolder itemHolder = null;
        // dataInit is cleared so onResume treats the device as not loaded until a fetch or a cache
        // repaint marks it again.
        dvc.dataInit = false;

        // The stored position is what refreshView, sendDataPoiont and setViewState later use to
        // find this card.
        dvc.position = viewindex;
        if (childViews.size() > viewindex) {
            view = childViews.get(viewindex).itemView;
            itemHolder = childViews.get(viewindex);
        }
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.index_device_control_view_type_first, null);
            itemHolder = new CommonViewItemHolder(view, mContext);
            childViews.add(itemHolder);
        } else {
            // A reused card is detached first, because addView below throws when the view still
            // has a parent.
            ViewParent parent = view.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
        }

        CommonViewItemHolder holder = itemHolder;
        holder.name_tv.setText(dvc.getXDevice().getDeviceName());//名称
        holder.floor_tv.setText(dvc.getZoneName() + dvc.getRoomName());//地址
        // online is read once here. Every listener below captures this value, so setViewState
        // enabling controls later does not make the listeners send until the card is bound again.
        boolean online = dvc.getXDevice().isOnline();//是否在线
        // 离线
        holder.offline_llyt.setVisibility(online ? View.GONE : View.VISIBLE);
        // 开关隐藏
        holder.switch_cb.setVisibility(View.GONE);
        // 数据1 隐藏
        holder.data0contain_llyt.setVisibility(View.GONE);
        holder.data0Unit_tv.setVisibility(View.GONE);
        // 数据2 隐藏
        holder.data1contain_llyt.setVisibility(View.GONE);

        holder.dash_line.setVisibility(View.GONE);
        // 双按钮隐藏
        holder.button1contain_llyt.setVisibility(View.GONE);
        // 四按钮 隐藏
        holder.button2fourLight_llyt.setVisibility(View.GONE);
        holder.curtain_contain_llyt.setVisibility(View.GONE);

        // 设置点击
        holder.itemView.setOnClickListener(v ->
        {
            toDeviceControl(dvc);
        });
        switch (productId) {
            case "160fa8b8cd3803e9160fa8b8cd388601":
                holder.itemType = 2;
                holder.switch_cb.setVisibility(View.VISIBLE);
                holder.switch_cb.setEnabled(online);
                holder.data1contain_llyt.setVisibility(View.VISIBLE);
                holder.data1Value_tv.setTextColor(online ? onLineColor : offLineColor);
                holder.data1Value_tv.setText("——");
                holder.data1Value_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
                holder.data1Unit_tv.setVisibility(View.GONE);
                holder.data1Describe_t.setText(R.string.current_mode);
                holder.data2right_llyt.setVisibility(View.GONE);
                // Each switch listener first sets the checkbox back to the cached switchState,
                // then sends the opposite value; the box only moves when a setter applies the new
                // reading. With switchState 1 the box stays checked and 0 is sent to index 0.
                holder.switch_cb.setOnClickListener(v ->
                {
                    if (online) {
                        childViews.get(viewindex).switch_cb.setChecked(dvc.switchState > 0);
                        setShortDataPoint(dvc, 0, dvc.switchState > 0 ? (short) 0 : (short) 1);
                    }
                });
                break;
            case "160fa2b8366403e9160fa2b836641802":   // 四路LED开关
            case "160002bb752603e9160002bb75260601":
                holder.itemType = 3;
                holder.switch_cb.setVisibility(View.GONE);
                holder.data1contain_llyt.setVisibility(View.GONE);

                holder.button1contain_llyt.setVisibility(View.GONE);
                holder.button2fourLight_llyt.setVisibility(View.VISIBLE);
                holder.fourthlight_topleft_cb.setEnabled(online);
                holder.fourthlight_topright_cb.setEnabled(online);
                holder.fourthlight_botleft_cb.setEnabled(online);
                holder.fourthlight_botright_cb.setEnabled(online);
                holder.fourthlight_topleft_cb.setOnClickListener(v ->
                {
                    if (online) {
                        childViews.get(viewindex).fourthlight_topleft_cb.setChecked(dvc.ep1 > 0);
                        // Each quadrant writes index 1 with its own ep from 1 to 4, choosing off
                        // when the matching ep field is above 0 and on otherwise.
                        setStringDataPoint(dvc, 1, dvc.ep1 > 0 ?
                                "{\"value\":0, \"ep\":1,\"next_get\":0}" :
                                "{\"value\":1, \"ep\":1,\"next_get\":0}");
                    }
                });
                holder.fourthlight_topright_cb.setOnClickListener(v ->
                {
                    if (online) {
                        childViews.get(viewindex).fourthlight_topright_cb.setChecked(dvc.ep2 > 0);
                        setStringDataPoint(dvc, 1, dvc.ep2 > 0 ?
                                "{\"value\":0, \"ep\":2,\"next_get\":0}" :
                                "{\"value\":1, \"ep\":2,\"next_get\":0}");
                    }
                });
                holder.fourthlight_botleft_cb.setOnClickListener(v ->
                {
                    if (online) {
                        childViews.get(viewindex).fourthlight_botleft_cb.setChecked(dvc.ep3 > 0);
                        setStringDataPoint(dvc, 1, dvc.ep3 > 0 ?
                                "{\"value\":0, \"ep\":3,\"next_get\":0}" :
                                "{\"value\":1, \"ep\":3,\"next_get\":0}");
                    }
                });
                holder.fourthlight_botright_cb.setOnClickListener(v ->
                {
                    if (online) {
                        childViews.get(viewindex).fourthlight_botright_cb.setChecked(dvc.ep4 > 0);
                        setStringDataPoint(dvc, 1, dvc.ep4 > 0 ?
                                "{\"value\":0, \"ep\":4,\"next_get\":0}" :
                                "{\"value\":1, \"ep\":4,\"next_get\":0}");
                    }
                });
                break;
            case "1601cabebe8903e91601cabebe895601":
                holder.itemType = 1;
                holder.switch_cb.setVisibility(View.GONE);
                holder.data0contain_llyt.setVisibility(View.VISIBLE);
                holder.data0Value_tv.setTextColor(online ? onLineColor : offLineColor);
                holder.data0Value_tv.setText("——");
                holder.data0Unit_tv.setText("L");
                holder.data0Unit_tv.setVisibility(View.VISIBLE);
                holder.data0Value_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, bigTextSize);
                holder.data0Describe_t.setText("剩余制水量");
                break;
            case "16048cc1ca2303e916048cc1ca238201":
            case "160042bed58403e9160042bed5842801":
            case "16048cc3241303e916048cc324135c01":
            case "160fa8b5470d03e9160fa8b5470d5601":
            case "1603bec1cd5903e91603bec1cd599801":
                holder.itemType = 2;
                holder.switch_cb.setVisibility(View.VISIBLE);
                holder.switch_cb.setEnabled(online);
                holder.data1contain_llyt.setVisibility(View.VISIBLE);
                holder.data1left_llyt.setVisibility(View.VISIBLE);
                holder.data1Value_tv.setTextColor(online ? onLineColor : offLineColor);
                holder.data1Value_tv.setText("——");
                holder.data1Value_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, bigTextSize);
                holder.data1Unit_tv.setText("℃");
                holder.data1Describe_t.setText(R.string.indoor_temperature);
                holder.dash_line.setVisibility(View.VISIBLE);
                // Of the products grouped in this case, only the one matched here hides the second
                // reading; setLowEndWenKongQi may show it again from index 27.
                holder.data2right_llyt.setVisibility(!productId.equals("1603bec1cd5903e91603bec1cd599801") ?
                        View.VISIBLE : View.GONE);
                holder.data2Value_tv.setTextColor(online ? onLineColor : offLineColor);
                holder.data2Value_tv.setText("——");
                holder.data2Value_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, bigTextSize);
                holder.data2Unit_tv.setText("%");
                holder.data2Describe_t.setText(R.string.indoor_humidity);
                holder.switch_cb.setOnClickListener(v ->
                {
                    if (online) {
                        childViews.get(viewindex).switch_cb.setChecked(dvc.switchState > 0);
                        setShortDataPoint(dvc, 0, dvc.switchState > 0 ? (short) 0 : (short) 1);
                    }
                });
                break;
            // These products only get an item type; no area is shown and refreshView has no setter
            // for them, so the card keeps just name, place and offline banner.
            case "160fa2b4cf9f03e9160fa2b4cf9fee01":
            case "160042bc254803e9160042bc25482601":
            case "160042ba979903e9160042ba97995801":
                holder.itemType = 1;
                break;
            case "1603bebffd1f03e91603bebffd1f1c01":
                System.out.println("新风线控器");
                holder.itemType = 2;
                holder.switch_cb.setVisibility(View.VISIBLE);
                holder.switch_cb.setEnabled(online);
                holder.data1contain_llyt.setVisibility(View.VISIBLE);
                holder.data1Value_tv.setTextColor(online ? onLineColor : offLineColor);
                holder.data1Value_tv.setText("——");
                holder.data1Value_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
                holder.data1Unit_tv.setText("");
                holder.data2right_llyt.setVisibility(View.GONE);
                holder.switch_cb.setOnClickListener(v ->
                {
                    if (online) {
                        childViews.get(viewindex).switch_cb.setChecked(dvc.switchState > 0);
                        setShortDataPoint(dvc, 0, dvc.switchState > 0 ? (short) 0 : (short) 1);
                    }
                });
                break;
            case "1603bcc0b84603e91603bcc0b8462601":
                holder.itemType = 2;
                holder.switch_cb.setVisibility(View.VISIBLE);
                holder.data1contain_llyt.setVisibility(View.VISIBLE);
                holder.data1Value_tv.setTextColor(online ? onLineColor : offLineColor);
                holder.data1Value_tv.setText("——");
                holder.data1Value_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
                holder.data1Unit_tv.setText("");
                holder.data1Describe_t.setText(R.string.hot_water_circulation_working_mode);
                holder.data2right_llyt.setVisibility(View.GONE);
                // 模式5下不允许手动开关
                holder.switch_cb.setEnabled(online && workMode != 5);
                holder.switch_cb.setChecked(online && workMode != 5
                        && (dvc.switchState > 0));
                // Unlike the other switch listeners, this one sends without first putting the
                // checkbox back to the cached state.
                holder.switch_cb.setOnClickListener(v ->
                {
                    if (online) {
                        setShortDataPoint(dvc, 0, (short) (dvc.switchState > 0 ? 0 : 1));
                    }
                });
                break;
            case "160042baedfa03e9160042baedfa4801":
                holder.itemType = 2;
                holder.switch_cb.setVisibility(View.VISIBLE);
                holder.switch_cb.setEnabled(online);
                holder.data1contain_llyt.setVisibility(View.VISIBLE);
                holder.data1Value_tv.setTextColor(online ? onLineColor : offLineColor);
                holder.data1Value_tv.setText("——");
                holder.data1Value_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, bigTextSize);
                holder.data1Unit_tv.setVisibility(View.VISIBLE);
                holder.data1Unit_tv.setText("%");
                holder.data1Describe_t.setText(R.string.current_humility);
                holder.data2right_llyt.setVisibility(View.GONE);
                holder.switch_cb.setOnClickListener(v ->
                {
                    if (online) {
                        childViews.get(viewindex).switch_cb.setChecked(dvc.switchState > 0);
                        setShortDataPoint(dvc, 0, dvc.switchState > 0 ? (short) 0 : (short) 1);
                    }
                });
                break;
            case "160002bb9c0f03e9160002bb9c0ffe01":
                holder.itemType = 1;
                holder.switch_cb.setVisibility(View.GONE);
                holder.data0contain_llyt.setVisibility(View.VISIBLE);
                holder.data0Value_tv.setTextColor(online ? onLineColor : offLineColor);
                holder.data0Value_tv.setText("——");
                holder.data0Unit_tv.setText("L");
                holder.data0Unit_tv.setVisibility(View.VISIBLE);
                holder.data0Value_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, bigTextSize);
                holder.data0Describe_t.setText("可用水量");
                break;
            case "160002bb752503e9160002bb75252601": // 双路控制器
            case "160fa8b7225003e9160fa8b72250fe01":
            case "160fa8b8366303e9160fa8b836633801":
                holder.itemType = 2;
                holder.switch_cb.setVisibility(View.GONE);
                holder.data1contain_llyt.setVisibility(View.GONE);
                holder.button1contain_llyt.setVisibility(View.VISIBLE);
                holder.button1_switch_left_cb.setEnabled(online);
                holder.button1_switch_right_cb.setEnabled(online);
                // Captions come from stored names, or from one REST fetch when the first name is
                // missing.
                getName(holder, dvc);
                holder.button1_switch_left_cb.setOnClickListener(v ->
                {
                    if (online) {
                        childViews.get(viewindex).button1_switch_left_cb.setChecked(dvc.ep1 > 0);
                        setStringDataPoint(dvc, 1, dvc.ep1 > 0 ? "{\"value\":0, \"ep\":1,\"next_get\":0}" :
                                "{\"value\":1, \"ep\":1,\"next_get\":0}");
                    }
                });
                holder.button1_switch_right_cb.setOnClickListener(v ->
                {
                    if (online) {
                        childViews.get(viewindex).button1_switch_right_cb.setChecked(dvc.ep2 > 0);
                        setStringDataPoint(dvc, 1, dvc.ep2 > 0 ? "{\"value\":0, \"ep\":2,\"next_get\":0}" :
                                "{\"value\":1, \"ep\":2,\"next_get\":0}");
                    }
                });
                break;
            case "1603bec2488b03e91603bec2488ba801":
                holder.itemType = 1;
                holder.switch_cb.setVisibility(View.GONE);
                holder.data0contain_llyt.setVisibility(View.VISIBLE);
                holder.data0Value_tv.setTextColor(online ? onLineColor : offLineColor);
                holder.data0Value_tv.setText("——");
                holder.data0Unit_tv.setText("");
                holder.data0Unit_tv.setVisibility(View.GONE);
                holder.data0Value_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
                holder.data0Describe_t.setText(R.string.current_state);
                holder.data2right_llyt.setVisibility(View.GONE);
                break;
            case "160fa8b4d0a303e9160fa8b4d0a39001":
                holder.itemType = 2;
                holder.switch_cb.setVisibility(View.GONE);
                holder.data1contain_llyt.setVisibility(View.VISIBLE);
                holder.data1left_llyt.setVisibility(View.VISIBLE);
                holder.data1Value_tv.setTextColor(online ? onLineColor : offLineColor);
                holder.data1Value_tv.setText("——");
                holder.data1Value_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, bigTextSize);
                holder.data1Unit_tv.setText("kbit/s");
                holder.data1Describe_t.setText("通信速率");
                holder.data2right_llyt.setVisibility(View.VISIBLE);
                holder.data2Value_tv.setTextColor(online ? onLineColor : offLineColor);
                holder.data2Value_tv.setText("——");
                holder.data2Value_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, bigTextSize);
                holder.data2Unit_tv.setText("dBm");
                holder.data2Describe_t.setText("信号强度");
                break;
            case "1603bec0bd3d03e91603bec0bd3d4201":
                holder.itemType = 1;
                holder.switch_cb.setVisibility(View.GONE);
                holder.data1contain_llyt.setVisibility(View.GONE);
                holder.data0contain_llyt.setVisibility(View.VISIBLE);
                holder.data0Value_tv.setText("");
                break;
            case "160042bb729403e9160042bb72949601":  // 单灯
            case "160fa2b8365e03e9160fa2b8365ee401":
            case "160fa8b718ff03e9160fa8b718fff201":
                holder.itemType = 1;
                holder.switch_cb.setVisibility(View.VISIBLE);
                holder.data1contain_llyt.setVisibility(View.GONE);
                holder.switch_cb.setEnabled(online);
                holder.switch_cb.setOnClickListener(v ->
                {
                    if (online) {
                        childViews.get(viewindex).switch_cb.setChecked(dvc.switchState > 0);
                        // Single lights write ep 0 on index 1, the same index setSingleLightView
                        // reads back.
                        setStringDataPoint(dvc, 1, dvc.switchState > 0 ? "{\"value\":0, \"ep\":0}" :
                                "{\"value\":1, \"ep\":0}");
                    }
                });
                break;
            case "16048cc1390203e916048cc139020a01":
                holder.itemType = 1;
                holder.switch_cb.setVisibility(View.GONE);
                holder.data0contain_llyt.setVisibility(View.VISIBLE);
                holder.data0Value_tv.setTextColor(online ? onLineColor : offLineColor);
                holder.data0Value_tv.setText("——");
                holder.data0Unit_tv.setText("℃");
                holder.data0Unit_tv.setVisibility(View.VISIBLE);
                holder.data0Value_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
                holder.data0Describe_t.setText(PxIotApplication.getApplication()
                        .getString(R.string.device_management_device_supply_water_temperature));
                break;
            case "160898c835f003e9160898c835f0d601":
                holder.itemType = 2;
                holder.switch_cb.setVisibility(View.VISIBLE);
                holder.switch_cb.setEnabled(online);
                holder.data1contain_llyt.setVisibility(View.VISIBLE);
                holder.data1left_llyt.setVisibility(View.VISIBLE);
                holder.data1Value_tv.setTextColor(online ? onLineColor : offLineColor);
                holder.data1Value_tv.setText("——");
                holder.data1Value_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, bigTextSize);
                holder.data1Unit_tv.setText("℃");
                holder.data1Describe_t.setText("外置温度");
                holder.dash_line.setVisibility(View.VISIBLE);
                holder.data2right_llyt.setVisibility(!productId.equals("1603bec1cd5903e91603bec1cd599801") ?
                        View.VISIBLE : View.GONE);
                holder.data2Value_tv.setTextColor(online ? onLineColor : offLineColor);
                holder.data2Value_tv.setText("——");
                holder.data2Value_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, bigTextSize);
                holder.data2Unit_tv.setText("%");
                holder.data2Describe_t.setText(R.string.indoor_humidity);
                holder.switch_cb.setOnClickListener(v ->
                {
                    if (online) {
                        childViews.get(viewindex).switch_cb.setChecked(dvc.switchState > 0);
                        setShortDataPoint(dvc, 0, dvc.switchState > 0 ? (short) 0 : (short) 1);
                    }
                });
                break;
            case "160042bb72a003e9160042bb72a03201":   // 五孔插座
                holder.itemType = 1;
                holder.switch_cb.setVisibility(View.VISIBLE);
                holder.data1contain_llyt.setVisibility(View.GONE);
                holder.switch_cb.setEnabled(online);
                holder.switch_cb.setOnClickListener(v ->
                {
                    if (online) {
                        childViews.get(viewindex).switch_cb.setChecked(dvc.switchState > 0);
                        // Only the value key is sent, on index 1, the index setFiveSocketView
                        // reads.
                        setStringDataPoint(dvc, 1, dvc.switchState > 0 ? "{\"value\":0}" :
                                "{\"value\":1}");
                    }
                });
                break;
            case "160fa2b738da03e9160fa2b738dafa01":
            case "160fa2b9042303e9160fa2b904237201":
                holder.itemType = 2;
                holder.switch_cb.setVisibility(View.VISIBLE);
                holder.switch_cb.setEnabled(online);
                holder.data1contain_llyt.setVisibility(View.VISIBLE);
                holder.data1Value_tv.setTextColor(online ? onLineColor : offLineColor);
                holder.data1Value_tv.setText("——");
                holder.data1Value_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, bigTextSize);
                holder.data1Unit_tv.setVisibility(View.VISIBLE);
                holder.data1Unit_tv.setText("℃");
                holder.data1Describe_t.setText(R.string.inlet_water_temperature);
                holder.data2right_llyt.setVisibility(View.GONE);
                holder.switch_cb.setOnClickListener(v ->
                {
                    if (online) {
                        childViews.get(viewindex).switch_cb.setChecked(dvc.switchState > 0);
                        // Writes the same "A:" entry that setEngerPumpView parses out of index
                        // 180.
                        setStringDataPoint(dvc, 180, "A:" + (dvc.switchState > 0 ? 0 : 1) + ";");
                    }
                });
                break;
            case "160042ba5aec03e9160042ba5aecec01":
                holder.itemType = 1;
                holder.switch_cb.setVisibility(View.GONE);
                holder.data0contain_llyt.setVisibility(View.VISIBLE);
                holder.data0Value_tv.setTextColor(online ? onLineColor : offLineColor);
                holder.data0Value_tv.setText("——");
                holder.data0Value_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, bigTextSize);
                holder.data0Unit_tv.setText("mg/L");
                holder.data0Unit_tv.setVisibility(View.VISIBLE);
                holder.data0Describe_t.setText("TDS水值");
                break;
            case "160fa8b80f1103e9160fa8b80f111001":
                holder.itemType = 2;
                holder.switch_cb.setVisibility(View.VISIBLE);
                holder.switch_cb.setEnabled(online);
                holder.data1contain_llyt.setVisibility(View.VISIBLE);
                holder.data1Value_tv.setTextColor(online ? onLineColor : offLineColor);
                holder.data1Value_tv.setText("——");
                holder.data1Value_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
                holder.data1Unit_tv.setText("");
                holder.data1Describe_t.setText(R.string.current_wind);
                holder.data2right_llyt.setVisibility(View.GONE);
                holder.switch_cb.setOnClickListener(v ->
                {
                    if (online) {
                        childViews.get(viewindex).switch_cb.setChecked(dvc.switchState > 0);
                        setShortDataPoint(dvc, 0, dvc.switchState > 0 ? (short) 0 : (short) 1);
                    }
                });
                break;
            case "161940cd0a2603e9161940cd0a266a01":
                holder.itemType = 2;
                holder.switch_cb.setVisibility(View.VISIBLE);
                holder.switch_cb.setEnabled(online);
                holder.data1contain_llyt.setVisibility(View.VISIBLE);
                holder.data1left_llyt.setVisibility(View.VISIBLE);
                holder.data1Value_tv.setTextColor(online ? onLineColor : offLineColor);
                holder.data1Describe_t.setText("出水温度");
                holder.data1Value_tv.setText("— —");
                holder.data1Unit_tv.setText("°C");

                holder.dash_line.setVisibility(View.VISIBLE);
                holder.data2right_llyt.setVisibility(View.VISIBLE);
                holder.dash_line.setVisibility(View.VISIBLE);
                holder.data2right_llyt.setVisibility(View.VISIBLE);


                holder.data2Value_tv.setTextColor(online ? onLineColor : offLineColor);
                holder.data2Value_tv.setText("— —");
                holder.data2Unit_tv.setText("°C");
                holder.data2Value_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, bigTextSize);
                holder.data2Describe_t.setText("设定温度");

                holder.switch_cb.setOnClickListener(v ->
                {
                    if (online) {
                        childViews.get(viewindex).switch_cb.setChecked(dvc.switchState > 0);
                        // This product's switch is index 4, the index setNewEnergyView reads for
                        // it.
                        setShortDataPoint(dvc, 4, dvc.switchState > 0 ? (short) 0 : (short) 1);
                    }
                });
                break;
            case "1603bec104eb03e91603bec104eb2401":
                holder.itemType = 2;
                holder.switch_cb.setVisibility(View.VISIBLE);
                holder.switch_cb.setEnabled(online);
                holder.data1contain_llyt.setVisibility(View.VISIBLE);
                holder.data1left_llyt.setVisibility(View.VISIBLE);
                holder.data1Value_tv.setTextColor(online ? onLineColor : offLineColor);
                holder.data1Value_tv.setText("——");
                holder.data1Value_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, bigTextSize);
                holder.data1Unit_tv.setText("℃");
                holder.data1Describe_t.setText(R.string.indoor_temperature);
                holder.dash_line.setVisibility(View.VISIBLE);
                holder.data2right_llyt.setVisibility(View.VISIBLE);
                holder.data2Value_tv.setTextColor(online ? onLineColor : offLineColor);
                holder.data2Value_tv.setText("——");
                holder.data2Value_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, bigTextSize);
                holder.data2Unit_tv.setText("%");
                holder.data2Describe_t.setText(R.string.indoor_humidity);
                holder.switch_cb.setOnClickListener(v ->
                {
                    if (online) {
                        childViews.get(viewindex).switch_cb.setChecked(dvc.switchState > 0);
                        // Sends 5 to turn on and 0 to turn off, wrapped by intToString with an ep
                        // of "0"; the state read back for the switch comes from index 161.
                        setModeDelayDataPoint(dvc, 1, dvc.switchState <= 0 ? (short) 5 : (short) 0);
                    }
                });
                break;
            case "160fa2b71c8803e9160fa2b71c888c01":   // 窗帘控制模块
                holder.itemType = 2;
                holder.switch_cb.setVisibility(View.GONE);
                holder.data0contain_llyt.setVisibility(View.VISIBLE);
                holder.data0Value_tv.setTextColor(online ? onLineColor : offLineColor);
                holder.data0Value_tv.setText("——");
                holder.data0Value_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, bigTextSize);
                holder.data0Unit_tv.setText("%");
                holder.data0Unit_tv.setVisibility(View.VISIBLE);
                holder.data0Describe_t.setText(R.string.expansion);
                holder.curtain_contain_llyt.setVisibility(View.VISIBLE);
                holder.curtain_switch_left_cb.setEnabled(online);
                holder.curtain_switch_middle_cb.setEnabled(online);
                holder.curtain_switch_right_cb.setEnabled(online);
                holder.curtain_switch_left_cb.setOnClickListener(v ->
                {
                    if (online) {
                        // Left and right send targets 100 and 0 on index 1, the percentage
                        // setWindowCurtainsView shows; the middle sends a stop text on index 12.
                        setStringDataPoint(dvc, 1, "{\"value\":100, \"type\":2, \"next_get\":0}");
                    }
                });
                holder.curtain_switch_middle_cb.setOnClickListener(v ->
                {
                    if (online) {
                        setStringDataPoint(dvc, 12, "{\"type\": \"raw_send\", \"value\":\"curtain_stop\"}");
                    }
                });
                holder.curtain_switch_right_cb.setOnClickListener(v ->
                {
                    if (online) {
                        setStringDataPoint(dvc, 1, "{\"value\":0, \"type\":2, \"next_get\":0}");
                    }
                });
                break;
            case "160fa8b9858c03e9160fa8b9858c6801":
                holder.itemType = 2;
                holder.switch_cb.setVisibility(View.VISIBLE);
                holder.switch_cb.setEnabled(online);
                holder.data1contain_llyt.setVisibility(View.VISIBLE);
                holder.data1Value_tv.setTextColor(online ? onLineColor : offLineColor);
                holder.data1Value_tv.setText("——");
                holder.data1Value_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, bigTextSize);
                holder.data1Unit_tv.setVisibility(View.VISIBLE);
                holder.data1Unit_tv.setText("℃");
                holder.data1Describe_t.setText(R.string.hot_water_temperature);
                holder.data2right_llyt.setVisibility(View.GONE);
                holder.switch_cb.setOnClickListener(v ->
                {
                    if (online) {
                        childViews.get(viewindex).switch_cb.setChecked(dvc.switchState > 0);
                        setShortDataPoint(dvc, 0, dvc.switchState > 0 ? (short) 0 : (short) 1);
                    }
                });
                break;
            case "160fa2b7a07d03e9160fa2b7a07d9601":
                holder.itemType = 2;
                holder.switch_cb.setVisibility(View.VISIBLE);
                holder.switch_cb.setEnabled(online);
                holder.data1contain_llyt.setVisibility(View.VISIBLE);
                holder.data1Value_tv.setTextColor(online ? onLineColor : offLineColor);
                holder.data1Value_tv.setText("——");
                holder.data1Value_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, bigTextSize);
                holder.data1Unit_tv.setVisibility(View.VISIBLE);
                holder.data1Unit_tv.setText("℃");
                holder.data1Describe_t.setText(R.string.hot_water_temperature);
                holder.data2right_llyt.setVisibility(View.GONE);
                holder.switch_cb.setOnClickListener(v ->
                {
                    if (online) {
                        childViews.get(viewindex).switch_cb.setChecked(dvc.switchState > 0);
                        // Index 2 carries the switch, the same index setIntWaterHeaterView reads.
                        setShortDataPoint(dvc, 2, dvc.switchState > 0 ? (short) 0 : (short) 1);
                    }
                });
                break;
            case "160fa2b60cc203e9160fa2b60cc23201":
                holder.itemType = 2;
                holder.switch_cb.setVisibility(View.VISIBLE);
                holder.switch_cb.setEnabled(online);
                holder.data1contain_llyt.setVisibility(View.VISIBLE);
                holder.data1Value_tv.setTextColor(online ? onLineColor : offLineColor);
                holder.data1Value_tv.setText("——");
                holder.data1Value_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        smallTextSize);
                holder.data1Unit_tv.setVisibility(View.GONE);
                holder.data1Describe_t.setText(R.string.current_mode);
                holder.data2right_llyt.setVisibility(View.GONE);
                holder.switch_cb.setOnClickListener(v ->
                {
                    if (online) {
                        childViews.get(viewindex).switch_cb.setChecked(dvc.switchState > 0);
                        // Sent as a BYTE point, matching the Byte or Boolean that setNewAirView
                        // reads back from index 0.
                        setByteDataPoint(dvc, 0, dvc.switchState > 0 ? (byte) 0 : (byte) 1);
                    }
                });
                break;
            case "160fa8b9ba6903e9160fa8b9ba695401":
                holder.itemType = 2;
                holder.switch_cb.setVisibility(View.VISIBLE);
                holder.switch_cb.setEnabled(online);
                holder.data1contain_llyt.setVisibility(View.VISIBLE);
                holder.data1Value_tv.setTextColor(online ? onLineColor : offLineColor);
                holder.data1Value_tv.setText("——");
                holder.data1Value_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
                holder.data1Unit_tv.setText("");
                holder.data1Describe_t.setText(R.string.current_mode);
                holder.data2right_llyt.setVisibility(View.GONE);
                holder.switch_cb.setOnClickListener(v ->
                {
                    if (online) {
                        childViews.get(viewindex).switch_cb.setChecked(dvc.switchState > 0);
                        String hexValue = dvc.switchState > 0 ? "{\"value\": 0,\"size\":2,\"index\":0}" :
                                "{\"value\": 1,\"size\":2,\"index\":0}";
                        String hexValue1 = dvc.switchState > 0 ? "{\"value\": 0,\"size\":2,\"index\":49}" :
                                "{\"value\": 1,\"size\":2,\"index\":49}";
                        // Two separate writes, each showing the same card's loading dialog and
                        // each dismissing it when its own task ends, in whichever order they
                        // finish.
                        setStringDataPoint(dvc, 0, hexValue);
                        setStringDataPoint(dvc, 49, hexValue1);
                    }
                });
                break;
            case "160fa8b4d04e03e9160fa8b4d04ee001":
                holder.itemType = 2;
                holder.switch_cb.setVisibility(View.VISIBLE);
                holder.switch_cb.setEnabled(online);
                holder.data1contain_llyt.setVisibility(View.VISIBLE);
                holder.data1left_llyt.setVisibility(View.VISIBLE);
                holder.data1Value_tv.setTextColor(online ? onLineColor : offLineColor);
                holder.data1Value_tv.setText("——");
                holder.data1Unit_tv.setText("℃");
                holder.data1Value_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, bigTextSize);
                holder.data1Describe_t.setText(R.string.indoor_temperature);
                holder.dash_line.setVisibility(View.VISIBLE);
                holder.data2right_llyt.setVisibility(View.VISIBLE);
                holder.data2Value_tv.setTextColor(online ? onLineColor : offLineColor);
                holder.data2Value_tv.setText("——");
                holder.data2Unit_tv.setText("%");
                holder.data2Value_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, bigTextSize);
                holder.data2Describe_t.setText(R.string.indoor_humidity);
                holder.switch_cb.setOnClickListener(v ->
                {
                    if (online) {
                        childViews.get(viewindex).switch_cb.setChecked(dvc.switchState > 0);
                        // On is sent as 5 and off as 0; setWenkongQiView treats any value above 0
                        // as on.
                        setStringDataPoint(dvc, 2,
                                dvc.switchState > 0 ? "{\"value\":0,\"use_default\":0}" : "{\"value\":5,\"use_default\":0}");
                    }
                });
                break;
            case "162afaba232503e9162afaba23259e01":
                holder.itemType = 1;
                holder.switch_cb.setVisibility(View.GONE);
                holder.data0contain_llyt.setVisibility(View.VISIBLE);
                holder.data0Value_tv.setTextColor(online ? onLineColor : offLineColor);
                holder.data0Value_tv.setText("——");
                holder.data0Unit_tv.setText("");
                holder.data0Unit_tv.setVisibility(View.GONE);
                holder.data0Value_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
                holder.data0Describe_t.setText(R.string.current_mode);
                holder.data2right_llyt.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // Cards are added in call order, so their place in the container follows the same
        // positions as childViews.
        container.addView(view);

        // Cached points paint the card at once, before any network reply; the fetch below repaints
        // it when it returns.
        if (dvc.getDataPoints() != null && dvc.getDataPoints().size() > 0) {
            refreshView(dvc, dvc.getDataPoints(), viewindex);
        }
        // An offline device is connected first, and connectDevice fetches its points only after
        // the connection succeeds.
        if (online) {
            getDeviceDataPoint(dvc, viewindex);
        } else {
            dvc.dataInit = false;
            connectDevice(dvc, viewindex);
        }
    }


    /**
     * Updates the offline banner, value colors and the enabled state of every control on the card,
     * including ones the product hides; a position past the end is ignored. It does not change the
     * online value captured by the click listeners.
     */
    public void setViewState(Device dvc, boolean online)
    {
        if (childViews.size() > dvc.position) {

            CommonViewItemHolder holder = childViews.get(dvc.position);
            // 离线
            holder.offline_llyt.setVisibility(online ? View.GONE : View.VISIBLE);
            // 开关
            holder.switch_cb.setEnabled(online);
            holder.data0Value_tv.setTextColor(online ? onLineColor : offLineColor);
            holder.data1Value_tv.setTextColor(online ? onLineColor : offLineColor);
            holder.data2Value_tv.setTextColor(online ? onLineColor : offLineColor);

            holder.button1_switch_left_cb.setEnabled(online);
            holder.button1_switch_right_cb.setEnabled(online);

            holder.fourthlight_topleft_cb.setEnabled(online);
            holder.fourthlight_topright_cb.setEnabled(online);
            holder.fourthlight_botleft_cb.setEnabled(online);
            holder.fourthlight_botright_cb.setEnabled(online);

            holder.curtain_switch_left_cb.setEnabled(online);
            holder.curtain_switch_middle_cb.setEnabled(online);
            holder.curtain_switch_right_cb.setEnabled(online);
        }
    }

    /**
     * Indexes 0 and 1 must be integer text. The mode goes into the shared workMode, and mode 5
     * disables the switch and shows it off whatever the switch value. Both indexes re-evaluate the
     * checkbox, so the result is the same whichever arrives first. Modes 0 to 6 map to captions;
     * other modes keep the old caption.
     */
    public void setWaterPumpControllerView(CommonViewItemHolder holder, Device device, List<XLinkDataPoint> list)
    {
        for (XLinkDataPoint point : list) {
            try {
                String jsonStr = point.getValue().toString();
                JSONObject jsonObject = new JSONObject(jsonStr);
                jsonObject.optInt("value");
                jsonObject.optString("value");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            switch (point.getIndex()) {
                case 0: // 开关
                    int value = Integer.parseInt(point.getValue().toString());
                    device.switchState = value;
                    holder.switch_cb.setChecked(workMode != 5
                            && (value > 0));
                    break;
                case 1: // 模式
                    int mode = Integer.parseInt(point.getValue().toString());
                    workMode = mode;
                    holder.switch_cb.setEnabled(mode != 5);
                    holder.switch_cb.setChecked(workMode != 5
                            && (device.switchState > 0));
                    if (mode == 0) {
                        holder.data1Value_tv.setText(PxIotApplication.getApplication().getString(R.string.device_management_device_executor_mode_manual_control));
                    } else if (mode == 1) {
                        holder.data1Value_tv.setText(PxIotApplication.getApplication().getString(R.string.device_management_device_executor_mode_intermittent_running));
                    } else if (mode == 2) {
                        holder.data1Value_tv.setText(PxIotApplication.getApplication().getString(R.string.device_management_device_executor_mode_loop_for_five_minutes));
                    } else if (mode == 3) {
                        holder.data1Value_tv.setText(PxIotApplication.getApplication().getString(R.string.device_management_device_executor_mode_timer_water_temperature_cycle));
                    } else if (mode == 4) {
                        holder.data1Value_tv.setText(PxIotApplication.getApplication().getString(R.string.device_management_device_executor_mode_water_temperature_cycle));
                    } else if (mode == 5) {
                        holder.data1Value_tv.setText(PxIotApplication.getApplication().getString(R.string.device_management_device_executor_mode_follow_twice_pump));
                    } else if (mode == 6) {
                        holder.data1Value_tv.setText(PxIotApplication.getApplication().getString(R.string.device_management_device_executor_mode_water_trigger));
                    }
                    break;
            }
        }
    }

    /**
     * Refreshes only the name and the zone-plus-room text of a card already bound at the device's
     * position; other positions are ignored.
     */
    public void updateDeviceMsg(Device device)
    {
        if (childViews.size() > device.position) {
            CommonViewItemHolder holder = childViews.get(device.position);
            holder.name_tv.setText(device.getXDevice().getDeviceName());//名称
            holder.floor_tv.setText(device.getZoneName() + device.getRoomName());//地址
        }
    }

    public void setElectricQuantityDetectorControllerView(CommonViewItemHolder holder)
    {
    }
}
