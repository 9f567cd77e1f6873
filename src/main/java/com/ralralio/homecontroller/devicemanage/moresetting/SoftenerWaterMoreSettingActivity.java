/*
 * Shows and edits the extra settings of a water-softening device: two clock times, water hardness,
 * salt addition, leakage protection and instantaneous flow, each tied to a data point index (4,
 * 10, 47, 43, 6, 7). Data points arrive through refreshView, which hands them to initData to fill
 * each row's text. A fetch is requested at creation only when the device is online. Tapping a row,
 * for users whose home role is 1, opens either a numeric dialog with a range check or a two-wheel
 * hour/minute popup, and the chosen value goes to setModeDataPoint2 as a USHORT. A row's text is
 * updated only in the write's onComplete callback, so a failed write leaves the old value shown.
 */
package com.ralralio.homecontroller.devicemanage.moresetting;

import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.DeviceSettingActivity;
import com.ralralio.homecontroller.dialog.TwoButtonEdtAlertDialog;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.view.WheelView;
import com.ralralio.homecontroller.view.wheelviewbean.ExtendString;

import org.jetbrains.annotations.NotNull;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

@NavigationActivity.ActivityParams(mode = 1, title = R.string.more_setting, layout = R.layout.activity_softenerwater_device_moresetting)
public class SoftenerWaterMoreSettingActivity extends DeviceSettingActivity {
    /**
     * Each clickable row (_llyt) pairs with the TextView (_tv) that shows its current value; both
     * are looked up once in initView.
     */
    private View settime_llyt,waterhard_llyt,renewtime_llyt,addsault_llyt,leakageProtection_llyt,instantaneousFlow_llyt;
    private TextView settime_tv,waterhard_tv,renewtime_tv,addsault_tv,leakageProtection_tv,instantaneousFlow_tv;
    /**
     * Holds the dialog most recently opened by a row; every confirm callback reads the typed input
     * from this field's message_edt.
     */
    public TwoButtonEdtAlertDialog twoButtonEdtAlertDialog;
    public LinearLayout root;
    /**
     * Wheel labels "00" to "23", built once in onCreate and reused by every time popup.
     */
    public ArrayList<WheelView.ItemData> hours;
    public ArrayList<WheelView.ItemData> mins;
    /**
     * Wheel selections as values rather than indices, shared by both time types; the popup's
     * confirm handler packs them into one hex value.
     */
    public int Hour = 0,Min = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initListener, because the listeners are attached to the views
        // it finds and the setOnClickListener calls would otherwise hit null fields.
        initView();
        initListener();
        // Asks for data points only when a device is bound and online; otherwise the rows keep the
        // layout's text until refreshView is called.
        if (device!=null&&device.getXDevice().isOnline()){
            getDeviceDataPoint();
        }
        hours = new ArrayList<>();
        // Labels are zero-padded to two digits, so 7 becomes "07"; each label's position in the
        // list equals its value.
        for (int  i = 0;i<24;i++){
            hours.add(new ExtendString(i < 10 ? "0" + i : i + ""));
        }
        mins = new ArrayList<>();
        for (int  i = 0;i<60;i++){
            mins.add(new ExtendString(i < 10 ? "0" + i : i + ""));
        }
    }

    @Override
    public String intToString(int value, Object params) {
        return null;
    }

    /**
     * Every data point update is routed through initData; deviceIsOnline is not read, so rows are
     * filled the same way online or offline.
     */
    @Override
    public void refreshView(final List<XLinkDataPoint> datapoints, boolean deviceIsOnline) {
        initData(datapoints);
    }

    private void initView() {
        root = (LinearLayout) findViewById(R.id.navigation_root);
        settime_llyt = findViewById(R.id.activity_softenerwater_device_moresetting_settime_llyt);
        settime_tv = (TextView) findViewById(R.id.activity_softenerwater_device_moresetting_settime_tv);
        waterhard_llyt = findViewById(R.id.activity_softenerwater_device_moresetting_waterhard_llyt);
        waterhard_tv = (TextView) findViewById(R.id.activity_softenerwater_device_moresetting_waterhard_tv);
        renewtime_llyt = findViewById(R.id.activity_softenerwater_device_moresetting_renewtime_llyt);
        renewtime_tv = (TextView) findViewById(R.id.activity_softenerwater_device_moresetting_set_renewtime_tv);
        addsault_llyt = findViewById(R.id.activity_softenerwater_device_moresetting_addsault_llyt);
        addsault_tv = (TextView) findViewById(R.id.activity_softenerwater_device_moresetting_addsault_tv);
        leakageProtection_llyt = findViewById(R.id.activity_softenerwater_device_moresetting_leakage_protection_llyt);
        leakageProtection_tv = (TextView) findViewById(R.id.activity_softenerwater_device_moresetting_leakage_protection_tv);
        instantaneousFlow_llyt = findViewById(R.id.activity_softenerwater_device_moresetting_instantaneous_flow_llyt);
        instantaneousFlow_tv = (TextView) findViewById(R.id.activity_softenerwater_device_moresetting_instantaneous_flow_tv);
    }
    /**
     * Walks the points once and writes each known index into its row; unknown indices are ignored,
     * and a null or empty list changes nothing.
     */
    private void initData(List<XLinkDataPoint> datapoints) {
        String s = "0000";
        if (datapoints != null && datapoints.size() > 0) {
            for (XLinkDataPoint xLinkDataPoint : datapoints) {
                // Numeric values end up in this short, with Integer values narrowed by shortValue
                // to their low 16 bits. A String value only overwrites s and leaves stringdate at
                // 0, so a String point at a known index shows 0 or "00:00".
                short stringdate = 0;
                if (xLinkDataPoint.getValue()instanceof Short) {
                    stringdate = (short) xLinkDataPoint.getValue();
                } else if (xLinkDataPoint.getValue() instanceof String) {
                    s = (String) xLinkDataPoint.getValue();
                } else if (xLinkDataPoint.getValue() instanceof Integer){
                    stringdate = ((Integer) xLinkDataPoint.getValue()).shortValue();
                }
                switch (xLinkDataPoint.getIndex()) {
                    case 4:
                        // high byte is the hour, low byte the minute
                        s = "0000" + Integer.toHexString(stringdate);
                        // Prefixing "0000" guarantees at least four hex digits, so both substrings
                        // stay in range. For example, 0x0A1E (2590) gives "0000a1e": the minute is
                        // "1e" = 30 and the hour is "0a" = 10, shown as "10:30". For a negative
                        // short, toHexString yields eight digits, but the last four are still the
                        // low 16 bits.
                        int minto = Integer.parseInt(s.substring(s.length() - 2, s.length()),16) ;
                        int hourto = Integer.parseInt(s.substring(s.length() - 4, s.length()-2),16);
                        // Values under 10 get a leading zero, so hour 5 and minute 3 show as
                        // "05:03".
                        settime_tv.setText((hourto > 9 ? hourto : "0" + hourto) + ":" + (minto > 9 ? minto : "0" + minto));
                        break;
                    case 10:
                        // Same decoding as index 4, applied to the renew time.
                        s = "0000" + Integer.toHexString(stringdate);
                        int mintoo = Integer.parseInt(s.substring(s.length() - 2, s.length()),16) ;
                        int hourtoo = Integer.parseInt(s.substring(s.length() - 4, s.length()-2),16) ;
                        renewtime_tv.setText((hourtoo > 9 ? hourtoo : "0" + hourtoo) + ":" + (mintoo > 9 ? mintoo : "0" + mintoo));
                        break;
                    case 47:
                        // Hardness, salt and leakage values are shown as the raw number, with no
                        // scaling.
                        waterhard_tv.setText(stringdate+"");
                        break;
                    case 43:
                        addsault_tv.setText(stringdate+"");
                        break;
                    case 6:
                        leakageProtection_tv.setText(stringdate+"");
                        break;
                    case 7:
                        // Flow is stored in hundredths, so 1235 becomes 12.35 and is shown with
                        // exactly two decimals by the "0.00" pattern.
                        float flow = stringdate *0.01f;
                        DecimalFormat decimalFormat=new DecimalFormat("0.00");
                        String instantaneousFlow = decimalFormat.format(flow);//format 返回的是字符串
                        instantaneousFlow_tv.setText(instantaneousFlow+"");
                        break;
                }
            }
        }
    }

    private void initListener() {
        settime_llyt.setOnClickListener(view -> {
            // Only home role 1 may change settings; any other role gets the tip toast and no
            // picker opens. Every row repeats this check.
            if (FamilyManager.getInstance().getCurrentHomeRole()!= 1) {
                showToast(getString(R.string.adddeviceadapter_non_admin_tip));
                return;
            }
            // Type 1 edits the set time at index 4; type 2 edits the renew time at index 10.
            showTimeWindow(1);
        });
        renewtime_llyt.setOnClickListener(view -> {
            if (FamilyManager.getInstance().getCurrentHomeRole()!= 1) {
                showToast(getString(R.string.adddeviceadapter_non_admin_tip));
                return;
            }
            showTimeWindow(2);
        });
       waterhard_llyt.setOnClickListener(view -> {
           if (FamilyManager.getInstance().getCurrentHomeRole() != 1) {
               showToast(getString(R.string.adddeviceadapter_non_admin_tip));
               return;
           }
           twoButtonEdtAlertDialog = DialogUtil.showEdtDialog(this, getString(R.string.device_control_softwater_setting_waterhard),
                   null, getString(R.string.device_control_softwater_setting_waterhard_hint),
                   InputType.TYPE_CLASS_NUMBER, getString(R.string.confirm), () -> {
                       // Empty or non-numeric input leaves parsed at -1, which lies below every
                       // range in these dialogs and so falls to the invalid-input toast.
                       int parsed = -1;
                       try {
                           parsed = Integer.parseInt(twoButtonEdtAlertDialog.message_edt.getText().toString());
                       } catch (NumberFormatException e) {
                       }
                       final int i = parsed;
                       // Hardness must be 50 to 1500 inclusive and is written unscaled to index
                       // 47.
                       if (i >= 50 && i <= 1500) {
                           setModeDataPoint2(47, i, DataPointValueType.USHORT, new XLinkTaskListener() {
                               @Override
                               public void onStart() {

                               }

                               @Override
                               public void onComplete(Object o) {
                                   // The row text changes only after the write completes; onError
                                   // does nothing, so a failed write shows no message and keeps
                                   // the old text.
                                   showToast("设置成功");
                                   waterhard_tv.setText(""+i);
                               }

                               @Override
                               public void onError(@NotNull XLinkCoreException e) {

                               }
                           });

                       } else {
                           showToast("输入值不合法");
                       }
                   }, getString(R.string.cancel), () -> {

                   });
        });
        addsault_llyt.setOnClickListener(view -> {
            if (FamilyManager.getInstance().getCurrentHomeRole() != 1) {
                showToast(getString(R.string.adddeviceadapter_non_admin_tip));
                return;
            }
            twoButtonEdtAlertDialog = DialogUtil.showEdtDialog(this, getString(R.string.device_control_softwater_setting_addsault),
                    null, getString(R.string.device_control_softwater_setting_addsault_hint),
                    InputType.TYPE_CLASS_NUMBER, getString(R.string.confirm), () -> {
                        int parsed = -1;
                        try {
                            parsed = Integer.parseInt(twoButtonEdtAlertDialog.message_edt.getText().toString());
                        } catch (NumberFormatException e) {
                        }
                        final int i = parsed;
                        // Salt value must be 0 to 100 inclusive, written to index 43.
                        if (i >= 0 && i <= 100) {
                            setModeDataPoint2(43, i, DataPointValueType.USHORT, new XLinkTaskListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onComplete(Object o) {
                                    showToast("设置成功");
                                    addsault_tv.setText(""+i);
                                }

                                @Override
                                public void onError(@NotNull XLinkCoreException e) {

                                }
                            });

                        } else {
                            showToast("输入值不合法");
                        }
                    }, getString(R.string.cancel), () -> {

            });
        });
        leakageProtection_llyt.setOnClickListener(view -> {
            if (FamilyManager.getInstance().getCurrentHomeRole() != 1) {
                showToast(getString(R.string.adddeviceadapter_non_admin_tip));
                return;
            }
            twoButtonEdtAlertDialog = DialogUtil.showEdtDialog(this, getString(R.string.device_control_softwater_setting_leakage_protection),
                    getString(R.string.device_control_softwater_setting_leakage_protection_tip),
                    getString(R.string.device_control_softwater_setting_leakage_protection_hint),
                    InputType.TYPE_CLASS_NUMBER, getString(R.string.confirm), () -> {
                        int parsed = -1;
                        try {
                            parsed = Integer.parseInt(twoButtonEdtAlertDialog.message_edt.getText().toString());
                        } catch (NumberFormatException e) {
                        }
                        final int i = parsed;
                        // Leakage protection accepts 0 to 120 inclusive, written to index 6.
                        if (i >= 0 && i <= 120) {
                            setModeDataPoint2(6, i, DataPointValueType.USHORT, new XLinkTaskListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onComplete(Object o) {
                                    showToast("设置成功");
                                    leakageProtection_tv.setText(""+i);
                                }

                                @Override
                                public void onError(@NotNull XLinkCoreException e) {

                                }
                            });

                        } else {
                            showToast("输入值不合法");
                        }
                    }, getString(R.string.cancel), () -> {

                    });
        });
        instantaneousFlow_llyt.setOnClickListener(view -> {
            if (FamilyManager.getInstance().getCurrentHomeRole() != 1) {
                showToast(getString(R.string.adddeviceadapter_non_admin_tip));
                return;
            }
            twoButtonEdtAlertDialog = DialogUtil.showEdtDialog(this, getString(R.string.device_control_softwater_setting_instantaneous_flow),
                    getString(R.string.device_control_softwater_setting_instantaneous_flow_tip),
                    getString(R.string.device_control_softwater_setting_instantaneous_flow_hint),
                    InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, getString(R.string.confirm), () -> {
                      final String  input = twoButtonEdtAlertDialog.message_edt.getText().toString();
                      // Unparseable input, including an empty field, leaves flow at -1 and is
                      // rejected by the range check below.
                      double flow = -1;
                        try {
                            flow = Double.parseDouble(input);
                        } catch (Exception e) {

                        }
                        if (flow >= 0 && flow <= 166.65) {
                            // The value is sent in hundredths, rounded to the nearest, so 12.346
                            // becomes 1235. The upper limit of 166.65 gives 16665, which fits the
                            // short that initData reads back.
                            setModeDataPoint2(7, (int) Math.round(flow*100), DataPointValueType.USHORT, new XLinkTaskListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onComplete(Object o) {
                                    showToast("设置成功");
                                    // Shows the text exactly as typed, not the rounded value
                                    // written, so 12.346 stays displayed as 12.346 until initData
                                    // next receives index 7 and shows 12.35.
                                    instantaneousFlow_tv.setText(input+"");
                                }

                                @Override
                                public void onError(@NotNull XLinkCoreException e) {

                                }
                            });

                        } else {
                            showToast("输入值不合法");
                        }
                    }, getString(R.string.cancel), () -> {

                    });
        });
    }
    /**
     * Opens a full-screen popup with hour and minute wheels for the given type (1 for index 4, 2
     * for index 10). On confirm, it packs the selection into one 16-bit value and writes it.
     */
    private void showTimeWindow( final int type)
    {
          View contentView = LayoutInflater.from(this).inflate( R.layout.layoutcommon_choosetime, null);
        View container= contentView.findViewById(R.id.poupwindow_container_picker);
        View cancelView= contentView.findViewById(R.id.layout_situation_chooseperiod_cancel_tv);
        TextView title= contentView.findViewById(R.id.layout_situation_chooseperiod_title_tv);
        View confirmv= contentView.findViewById(R.id.layout_situation_chooseperiod_confirm_tv);
        WheelView hourWV = (WheelView) contentView.findViewById(R.id.view_region_wheel_hour);
        WheelView minWV = (WheelView) contentView.findViewById(R.id.view_region_wheel_min);
        if (type==1) {title.setText(R.string.device_control_softwater_setting_settime);}
        else if (type==2) {title.setText(R.string.device_control_softwater_setting_set_renewtime);}
        // The 3 passed here must match the 3 subtracted in both onSelected handlers, which turn
        // the reported index back into an hour or minute.
        hourWV.setOffset(3);
        minWV.setOffset(3);
        hourWV.setItems(hours);
        minWV.setItems(mins);
        Hour = 0;
        Min = 0;
        hourWV.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, WheelView.ItemData item) {
                    // Hour and Min are fields shared by both time types. They are reset to 0 each
                    // time the window opens, matching the wheels' first item.
                    Hour = selectedIndex -3;
            }
        });
        minWV.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, WheelView.ItemData item) {
                Min = selectedIndex -3;
            }
        });

        // Created with root's size, then both dimensions are set to -1 (MATCH_PARENT) so the popup
        // covers the window; focusable is true so it takes input.
        final PopupWindow mPopupWindow = new PopupWindow(contentView, root.getWidth(),root.getHeight(), true);
        mPopupWindow.setWidth(-1);
        mPopupWindow.setHeight(-1);
        mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // Type 1 is Animation.RELATIVE_TO_SELF, so the picker slides up over 400 ms from one full
        // height of itself below its place into its place.
        TranslateAnimation localTranslateAnimation = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, 1.0F, 1, 0.0F);
        localTranslateAnimation.setDuration(400L);
        localTranslateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        container.startAnimation(localTranslateAnimation);
        cancelView.setOnClickListener(view -> {
            mPopupWindow.dismiss();
        });
        confirmv.setOnClickListener(view -> {
            // The popup is dismissed before the write starts, so it closes whether or not the
            // write succeeds.
            mPopupWindow.dismiss();
            // pack hour and minute as two hex bytes into one value
            String h = Integer.toHexString(Hour);
            String m = Integer.toHexString(Min);
            // Each part is forced to two hex digits: one-digit values are padded, and longer ones
            // keep their last two digits, so -1 gives "ffffffff" and becomes "ff".
            if (h.length() > 2) {
                h  = h.substring(h.length() - 2, h.length());
            } else if (h.length() == 1) {
                h = "0" + h;
            }
            if (m.length() > 2) {
                m  = m.substring(m.length() - 2, m.length());
            } else if (m.length() == 1) {
                m = "0" + m;
            }
            // For example, Hour 7 and Min 45 give "07" + "2d" = "072d", parsed as 0x072D = 1837.
            // The largest wheel pick, 23:59, gives 0x173B = 5947, well inside a short.
            final String hexTime = h + m + "";
            final short sendData = (short) Integer.parseInt(hexTime,16);
            LogUtils.e("测试员测试日志1", "showTimeWindow:value== " + hexTime+";sendData="+sendData);
            if (type==1) {
                setModeDataPoint2(4, sendData, DataPointValueType.USHORT, new XLinkTaskListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(Object o) {
                        showToast("时间设置成功");
                        // Text is built from the shared Hour and Min fields as they are when the
                        // write completes.
                        settime_tv.setText((Hour > 9 ? Hour : "0" + Hour) + ":" + (Min > 9 ? Min : "0" + Min));
                    }

                    @Override
                    public void onError(@NotNull XLinkCoreException e) {

                    }
                });}
            else if (type==2) {
                // Same packed value, written to index 10 for the renew time.
                setModeDataPoint2(10, sendData, DataPointValueType.USHORT, new XLinkTaskListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(Object o) {
                        showToast("再生时间设置成功");
                        renewtime_tv.setText((Hour > 9 ? Hour : "0" + Hour) + ":" + (Min > 9 ? Min : "0" + Min));
                    }

                    @Override
                    public void onError(@NotNull XLinkCoreException e) {

                    }
                });
            }

        });
        // A tap on contentView outside the picker panel dismisses the popup without writing.
        contentView.setOnClickListener(
                view -> {
                    mPopupWindow.dismiss();
                });
        // The empty listener makes the picker panel clickable, so taps on it are consumed there
        // and do not reach contentView's dismiss listener.
        container.setOnClickListener(
                view -> {

                });
        mPopupWindow.setOnDismissListener(
                () ->{

                });
    }
}
