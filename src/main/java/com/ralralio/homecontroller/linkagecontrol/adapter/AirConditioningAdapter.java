/*
 * Binds sectioned rows of air-conditioning devices into a RecyclerView. Header rows show a floor
 * label with a close icon. Item rows show the room label and device name, plus an on/off state and
 * temperature read from the device's data points. Which data point indexes hold the state and the
 * temperature, and how their values are decoded, depends on the device's product id. Clicks are
 * passed to the caller's listener: the header's close icon to onCloseListener, an item row to
 * onItemListener.
 */
package com.ralralio.homecontroller.linkagecontrol.adapter;

import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aldevia.sdk.core.model.XLinkDataPoint;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.manager.Device;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AirConditioningAdapter extends BaseSectionQuickAdapter<AirConditionBean, BaseViewHolder> {

    /**
     * May be null; in that case both header-close and row clicks do nothing.
     */
    private SetOnCloseListener l;

    public AirConditioningAdapter(int layoutResId, int sectionHeadResId, List<AirConditionBean> data, SetOnCloseListener l) {
        super(layoutResId, sectionHeadResId, data);
        this.l = l;
    }

    /**
     * Callback pair: onCloseListener receives the header row whose close icon was tapped, and
     * onItemListener receives the item row that was tapped.
     */
    public interface SetOnCloseListener {

        void onCloseListener(AirConditionBean homePageBean);

        void onItemListener(AirConditionBean homePageBean);
    }

    /**
     * Fills the name, state and temperature views for one item row. Each supported product id gets
     * its own loop over the device's data points. The loop picks out one state index and one
     * temperature index and stops as soon as both have been seen. If either index is absent, the
     * whole list is scanned and that view stays blank. Online devices with an unlisted product id
     * show only their name.
     */
    private void setSwitch(AirConditionBean item, TextView textView, TextView deviceState, TextView roomState, TextView roomTempTv) {
        // All four views are cleared first because row views are recycled; without this a row
        // could keep the state or temperature of a previously bound device.
        roomState.setText("");
        roomTempTv.setText("");
        deviceState.setText("");
        textView.setText("");
        Device device = item.getDevice();

        // Without an underlying device the row keeps only the cleared, empty texts.
        if (device.getXDevice() == null) {
            return;
        }
        textView.setText("" + device.getXDevice().getDeviceName());
        if (device.getXDevice().isOnline()) {
            // For this product, data point 2 holds the state and data point 1 the temperature,
            // both as JSON text with a "value" field.
            if (device.getXDevice().getProductId().equals("160fa8b4d04e03e9160fa8b4d04ee001")) {
                List<XLinkDataPoint> mlist = device.getDataPoints();
                boolean isFirst = false;
                boolean isTwo = false;
                // The two flags record which of the two wanted indexes have been handled so the
                // loop can stop early.
                for (XLinkDataPoint entry : mlist) {
                    if (entry.getIndex() == 2) {
                        int value = 0;
                        try {
                            if (entry.getValue() != null) {
                                // If the value is missing or is not valid JSON, value stays 0 and
                                // the row shows the closed state.
                                JSONObject jsonObject = new JSONObject(entry.getValue().toString());
                                value = jsonObject.optInt("value");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (value == 0) {
                            roomState.setText(mContext.getString(R.string.close));
                            roomState.setTextColor(mContext.getResources().getColor(R.color.text_grey_color));
                        }
                        else if (value == 1 || value == 2 || value == 5 || value == 6 || value == 8) {
                            // Codes 1, 2, 5, 6 and 8 all count as on; any other non-zero code
                            // leaves the state text blank.
                            roomState.setText(mContext.getString(R.string.open));
                            roomState.setTextColor(mContext.getResources().getColor(R.color.text_blue_color));
                        } else {
                            roomState.setText("");
                        }

                        isTwo = true;
                    } else if (entry.getIndex() == 1) {
                        // 26 is only a fallback used when the stripped text is empty. Embedded
                        // quotes are removed before parsing, so a value of "23.5" parses to 23.5
                        // and displays as "23.5℃".
                        float temp = 26;
                        String tempS = "";
                        try {
                            if (entry.getValue() != null) {
                                JSONObject jsonObject = new JSONObject(entry.getValue().toString());
                                tempS = jsonObject.optString("value");
                                if (!TextUtils.isEmpty(tempS.replaceAll("\"", ""))) {
                                    temp = Float.parseFloat(tempS.replaceAll("\"", ""));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The check is on the raw string, not the stripped one. If the value is
                        // only quote characters, the fallback is shown as "26.0℃". If parsing
                        // failed before tempS was assigned, nothing is shown.
                        if (!TextUtils.isEmpty(tempS)) {
                            roomTempTv.setText("" + temp + "℃");
                        }
                        isFirst = true;
                    }
                    if (isFirst && isTwo) {
                        break;
                    }
                }
            } else if (device.getXDevice().getProductId().equals("160fa8b5470d03e9160fa8b5470d5601")) {
                // For this product, data point 0 holds the state and data point 1 the temperature,
                // both as raw short values. The temperature is in tenths of a degree: 235 becomes
                // 23.5 and shows as "23.5℃".
                List<XLinkDataPoint> mlist = device.getDataPoints();
                boolean isFirst = false;
                boolean isTwo = false;
                for (XLinkDataPoint entry : mlist) {
                    if (entry.getIndex() == 0) {

                        // The value is cast straight to short, so only 0 (off) and 1 (on) produce
                        // a state text; other numbers leave it blank.
                        if ((short) entry.getValue() == 0) {
                            roomState.setText(mContext.getString(R.string.close));
                            roomState.setTextColor(mContext.getResources().getColor(R.color.text_grey_color));
                        } else if ((short) entry.getValue() == 1) {
                            roomState.setText(mContext.getString(R.string.open));
                            roomState.setTextColor(mContext.getResources().getColor(R.color.text_blue_color));
                        } else {
                            roomState.setText("");
                        }
                        isTwo = true;
                    } else if (entry.getIndex() == 1) {
                        roomTempTv.setText(((float) (short) entry.getValue()) / 10 + "℃");
                        isFirst = true;
                    }
                    if (isFirst && isTwo) {
                        break;
                    }
                }
            } else if (device.getXDevice().getProductId().equals("160042bed58403e9160042bed5842801") ||
                    device.getXDevice().getProductId().equals("160898c835f003e9160898c835f0d601") ||
                    device.getXDevice().getProductId().equals("16048cc3241303e916048cc324135c01")) {
                // These three products share one layout: data point 0 holds the state as a short
                // and data point 7 the temperature in tenths of a degree, for example 218 shows as
                // "21.8℃".
                List<XLinkDataPoint> mlist = device.getDataPoints();
                boolean isFirst = false;
                boolean isTwo = false;
                for (XLinkDataPoint entry : mlist) {
                    if (entry.getIndex() == 0) {

                        if ((short) entry.getValue() == 0) {
                            roomState.setText(mContext.getString(R.string.close));
                            roomState.setTextColor(mContext.getResources().getColor(R.color.text_grey_color));
                        } else if ((short) entry.getValue() == 1) {
                            roomState.setText(mContext.getString(R.string.open));
                            roomState.setTextColor(mContext.getResources().getColor(R.color.text_blue_color));
                        } else {
                            roomState.setText("");
                        }
                        isTwo = true;
                    } else if (entry.getIndex() == 7) {
                        roomTempTv.setText(((float) (short) entry.getValue()) / 10 + "℃");
                        isFirst = true;
                    }
                    if (isFirst && isTwo) {
                        break;
                    }
                }
            } else if (device.getXDevice().getProductId().equals("1603bec104eb03e91603bec104eb2401")) {
                // For this product, data point 1 holds the state and data point 7 the temperature,
                // both as JSON text. A null state value leaves the state text blank; any non-zero
                // code counts as on.
                List<XLinkDataPoint> mlist = device.getDataPoints();
                boolean isFirst = false;
                boolean isTwo = false;
                for (XLinkDataPoint entry : mlist) {
                    if (entry.getIndex() == 1) {
                        if (entry.getValue() != null) {
                            int value = 0;
                            try {
                                if (entry.getValue() != null) {
                                    JSONObject jsonObject = new JSONObject(entry.getValue().toString());
                                    value = jsonObject.optInt("value");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (value == 0) {
                                roomState.setText(mContext.getString(R.string.close));
                                roomState.setTextColor(mContext.getResources().getColor(R.color.text_grey_color));
                            } else {
                                roomState.setText(mContext.getString(R.string.open));
                                roomState.setTextColor(mContext.getResources().getColor(R.color.text_blue_color));
                            }
                        }
                        isTwo = true;
                    } else if (entry.getIndex() == 7) {
                        // Same decoding as the first product's temperature: quotes stripped,
                        // fallback 26, text shown only when the raw value string is non-empty.
                        float temp = 26;
                        String tempS = "";
                        try {
                            if (entry.getValue() != null) {
                                JSONObject jsonObject = new JSONObject(entry.getValue().toString());
                                tempS = jsonObject.optString("value");
                                if (!TextUtils.isEmpty(tempS.replaceAll("\"", ""))) {
                                    temp = Float.parseFloat(tempS.replaceAll("\"", ""));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (!TextUtils.isEmpty(tempS)) {
                            roomTempTv.setText("" + temp + "℃");
                        }
                        isFirst = true;
                    }
                    if (isFirst && isTwo) {
                        break;
                    }
                }
            } else if (device.getXDevice().getProductId().equals("1603bec1cd5903e91603bec1cd599801")) {
                // For this product, data point 0 holds the state and data point 1 the temperature
                // in tenths of a degree, decoded the same way as the second product.
                List<XLinkDataPoint> mlist = device.getDataPoints();
                boolean isFirst = false;
                boolean isTwo = false;
                for (XLinkDataPoint entry : mlist) {
                    if (entry.getIndex() == 0) {

                        if ((short) entry.getValue() == 0) {
                            roomState.setText(mContext.getString(R.string.close));
                            roomState.setTextColor(mContext.getResources().getColor(R.color.text_grey_color));
                        } else if ((short) entry.getValue() == 1) {
                            roomState.setText(mContext.getString(R.string.open));
                            roomState.setTextColor(mContext.getResources().getColor(R.color.text_blue_color));
                        } else {
                            roomState.setText("");
                        }
                        isTwo = true;
                    } else if (entry.getIndex() == 1) {
                        roomTempTv.setText(((float) (short) entry.getValue()) / 10 + "℃");
                        isFirst = true;
                    }
                    if (isFirst && isTwo) {
                        break;
                    }
                }
            }

        } else {
            // An offline device shows the offline label in the temperature view and no state,
            // whatever its product id.
            roomTempTv.setText(mContext.getString(R.string.offline));
            roomState.setText("");
        }
    }

    /**
     * Binds an item row: the bean's header text is the room label, setSwitch fills the device
     * views, and tapping the room layout reports the bean to onItemListener.
     */
    @Override
    public void convert(BaseViewHolder helper, AirConditionBean item) {
        helper.setText(R.id.adapter_item_aircondition_room_name_tv, item.header);

        TextView deviceState = helper.getView(R.id.adapter_item_aircondition_hotmode_tv);
        TextView roomState = helper.getView(R.id.adapter_item_aircondition_room_state_tv);
        TextView roomTempTv = helper.getView(R.id.adapter_item_aircondition_room_temp_tv);
        TextView textView = helper.getView(R.id.adapter_item_aircondition_device_name_tv);
        LinearLayout mLlyt = helper.getView(R.id.adapter_item_aircondition_room_llyt);


        // The hot-mode view is passed in only to be cleared; no branch writes a value into it.
        setSwitch(item, textView, deviceState, roomState, roomTempTv);


        mLlyt.setOnClickListener(view -> {
            if (l != null) {
                l.onItemListener(item);
            }
        });
    }

    /**
     * Binds a header row: the bean's header becomes the floor label, and the close icon reports
     * the header bean to onCloseListener.
     */
    @Override
    public void convertHead(BaseViewHolder helper, AirConditionBean item) {
        helper.setText(R.id.adapter_item_aircondition_floor_tv, item.header);
        helper.getView(R.id.adapter_item_aircondition_floor_close_iv).setOnClickListener(view -> {
            if (l != null) {
                l.onCloseListener(item);
            }
        });
    }

}
