/*
 * Holds the state of one numbered indoor unit and keeps an optionally bound set of row views in
 * step with it. The set temperatures, mode, fan, indoor temperature, humidity and three config
 * values live in fields, and each setter for a displayed value stores it and then calls the
 * matching refresh method. Views and the Context are public or injected fields, and clearView
 * drops them so that later setters only update data. Each refresh method null-checks just one view
 * and then uses its sibling views and mContext unchecked, so callers bind all views and the
 * context together or none.
 */
package com.ralralio.homecontroller.devicemanage.vrv;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralralio.homecontroller.R;

/**
 * The H2_mode value drives most of the display: 0 means off, and any value above 0 switches
 * colours to the active scheme and shows the plus and minus buttons.
 */
public class VrvItemDeviceBean {

    private int position;//第几台机器

    private int H6_cfg1;
    private int H7_cfg2;
    private int H8_cfg3;

    private Context mContext;

    public RelativeLayout background_rllyt;
    public TextView titleName_tv;//左上角的设备名称
    public ImageView reduce_iv;//减号
    public ImageView plus_iv;//加号
    public TextView temperature_tv;//设定温度
    public TextView close_tv;//设备关机
    public TextView indoorTemperature_tv;//室内温度
    public TextView indoorHumidity_tv;//室内湿度
    public ImageView wind_iv;
    public TextView windName_tv;
    public ImageView mode_iv;
    public TextView modeName_tv;


    private String deviceName;//设备名称

    /**
     * Starts at 26 while H1_heat starts at 0, so a heat-mode unit shows "0.0℃" until setH1_heat
     * runs.
     */
    private float H0_cool = 26f;// 制冷温度设定
    private float H1_heat;// 制热温度设定
    private int H2_mode;// 模式, 0 关机
    private int H3_fan;// 风速

    private String roomName;

    private float H4_temp;// 室内温度
    private int H5_hum;// 湿度


    /**
     * When true, setH0_cool and setH1_heat ignore new values unless their isCharge flag is set;
     * nothing here sets it.
     */
    public boolean isRunning = false;


    public VrvItemDeviceBean(int position) {
        this.position = position;
    }

    /**
     * Releases the Context and every bound view; the data fields stay, and later setters skip
     * their view updates.
     */
    public void clearView() {
        mContext = null;
        titleName_tv = null;
        reduce_iv = null;
        plus_iv = null;
        temperature_tv = null;
        close_tv = null;
        indoorTemperature_tv = null;
        indoorHumidity_tv = null;
        wind_iv = null;
        windName_tv = null;
        mode_iv = null;
        modeName_tv = null;
        background_rllyt = null;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public float getH0_cool() {
        return H0_cool;
    }

    public float getH1_heat() {
        return H1_heat;
    }

    public int getH2_mode() {
        return H2_mode;
    }

    public int getH3_fan() {
        return H3_fan;
    }

    public float getH4_temp() {
        return H4_temp;
    }

    public int getH5_hum() {
        return H5_hum;
    }

    public int getH6_cfg1() {
        return H6_cfg1;
    }

    public int getH7_cfg2() {
        return H7_cfg2;
    }

    public int getH8_cfg3() {
        return H8_cfg3;
    }

    public int getPosition() {
        return position;
    }

    public String getRoomName() {
        return roomName;
    }

    /**
     * Stores the name and pushes it to the title view if one is bound.
     */
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
        setItemTitleText();
    }

    /**
     * The isCharge flag forces the update while isRunning is true; otherwise such calls are
     * dropped silently and the display is not refreshed.
     */
    public void setH0_cool(float h0_cool, boolean isCharge) {
        if (!isRunning || isCharge) {
            H0_cool = h0_cool;
            setTemp();
        }
    }

    public void setH1_heat(float h1_heat, boolean isCharge) {
        if (!isRunning || isCharge) {
            H1_heat = h1_heat;
            setTemp();
        }
    }

    /**
     * The mode changes both the mode row and the fan icon colour, so both views are refreshed;
     * setModeView also refreshes the temperature.
     */
    public void setH2_mode(int h2_mode) {
        H2_mode = h2_mode;
        setModeView();
        setSpeedView();
    }

    public void setH3_fan(int h3_fan) {
        H3_fan = h3_fan;
        setSpeedView();
    }

    public void setH4_temp(float h4_temp) {
        H4_temp = h4_temp;
        setIndoorTemp();
    }

    public void setH5_hum(int h5_hum) {
        H5_hum = h5_hum;
        setHum();
    }

    /**
     * The three config values are stored only; no view depends on them.
     */
    public void setH6_cfg1(int h6_cfg1) {
        H6_cfg1 = h6_cfg1;
    }

    public void setH7_cfg2(int h7_cfg2) {
        H7_cfg2 = h7_cfg2;
    }

    public void setH8_cfg3(int h8_cfg3) {
        H8_cfg3 = h8_cfg3;
    }

    /**
     * 设置湿度文字
     */
    public void setHum() {
        // Only the text view is checked, so mContext must be set whenever it is bound. For
        // example, H5_hum 55 shows the humidity label followed by "55%".
        if (indoorHumidity_tv != null)
            indoorHumidity_tv.setText(mContext.getString(R.string.thermostatcontrol_humidity) + H5_hum + "%");
    }

    /**
     * 设置室内温度文字
     */
    public void setIndoorTemp() {
        // H4_temp is a float, so 24 shows as "24.0℃" and 24.5 as "24.5℃".
        if (indoorTemperature_tv != null)
            indoorTemperature_tv.setText(mContext.getString(R.string.thermostatcontrol_room_temperature) + H4_temp + "℃");
    }

    /**
     * 设置title文字
     */
    public void setItemTitleText() {
        if (titleName_tv != null)
            titleName_tv.setText(getDeviceName());
    }

    /**
     * 设置模式 图片 与 文字 背景图
     */
    public void setModeView() {
        // The modeName_tv check also guards mode_iv, background_rllyt, reduce_iv and plus_iv. A
        // mode other than 0, 1, 2, 6 or 8 updates only the text colour and leaves the icon, text
        // and background as they were.
        if (modeName_tv != null) {
            modeName_tv.setTextColor(H2_mode > 0 ? mContext.getResources().getColor(R.color.BLUE_20) : mContext.getResources().getColor(R.color.text_grey_color));
            if (H2_mode == 0) {//关机
                mode_iv.setImageResource(R.mipmap.ic_mozu_off);
                modeName_tv.setText(R.string.situation_about_deivce_off);
                background_rllyt.setBackgroundResource(R.mipmap.bg_guanji);
                // When off, the set point cannot be changed, so both adjust buttons are hidden
                // while keeping their layout space.
                reduce_iv.setVisibility(View.INVISIBLE);
                plus_iv.setVisibility(View.INVISIBLE);
            } else if (H2_mode == 1) {//制热
                mode_iv.setImageResource(R.mipmap.icon_mode_heat_sel);
                modeName_tv.setText(R.string.public_mode_heat);
                background_rllyt.setBackgroundResource(R.mipmap.bg_kaiji);
                reduce_iv.setVisibility(View.VISIBLE);
                plus_iv.setVisibility(View.VISIBLE);
            } else if (H2_mode == 2) {//制冷
                mode_iv.setImageResource(R.mipmap.icon_engerpump_refrigeration_sel);
                modeName_tv.setText(R.string.public_mode_cool);
                background_rllyt.setBackgroundResource(R.mipmap.bg_kaiji);
                reduce_iv.setVisibility(View.VISIBLE);
                plus_iv.setVisibility(View.VISIBLE);
            } else if (H2_mode == 6) {//通风
                mode_iv.setImageResource(R.mipmap.icon_tongfeng_sel);
                modeName_tv.setText(R.string.public_mode_tongfeng);
                background_rllyt.setBackgroundResource(R.mipmap.bg_kaiji);
                reduce_iv.setVisibility(View.VISIBLE);
                plus_iv.setVisibility(View.VISIBLE);
            } else if (H2_mode == 8) {//除湿
                mode_iv.setImageResource(R.mipmap.icon_chushi_sel);
                modeName_tv.setText(R.string.public_mode_chuxhi);
                background_rllyt.setBackgroundResource(R.mipmap.bg_kaiji);
                reduce_iv.setVisibility(View.VISIBLE);
                plus_iv.setVisibility(View.VISIBLE);
            }
            // Runs for every mode so the temperature and off labels follow the mode.
            setTemp();
        }
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    /**
     * 设置风速view
     */
    public void setSpeedView() {
        // The wind_iv check also guards windName_tv. Fan values 0, 1, 3 and 5 select the auto,
        // low, high and mid icon and text; any other value leaves both unchanged. Each icon has an
        // active variant used when H2_mode is above 0.
        if (wind_iv != null) {
            windName_tv.setTextColor(H2_mode > 0 ? mContext.getResources().getColor(R.color.BLUE_20) : mContext.getResources().getColor(R.color.text_grey_color));
            switch (H3_fan) {
                case 0:
                    wind_iv.setImageResource(H2_mode > 0 ? R.mipmap.ic_bamboonewair_wind_auto_sel : R.mipmap.ic_bamboonewair_wind_auto_unsel);
                    windName_tv.setText(R.string.add_device_new_air_auto);
                    break;
                case 1:
                    wind_iv.setImageResource(H2_mode > 0 ? R.mipmap.ic_bamboonewair_wind_low_selected : R.mipmap.ic_bamboonewair_wind_low_enabled);
                    windName_tv.setText(R.string.add_device_new_air_low);
                    break;
                case 3:
                    wind_iv.setImageResource(H2_mode > 0 ? R.mipmap.ic_bamboonewair_wind_high_selected : R.mipmap.ic_bamboonewair_wind_high_enabled);
                    windName_tv.setText(R.string.add_device_new_air_high);
                    break;
                case 5:
                    wind_iv.setImageResource(H2_mode > 0 ? R.mipmap.ic_bamboonewair_wind_mid_selected : R.mipmap.ic_bamboonewair_wind_mid_enabled);
                    windName_tv.setText(R.string.add_device_new_air_mid);
                    break;
            }
        }
    }


    /**
     * 设置温度显示
     */
    public void setTemp() {
        // The temperature_tv check also guards close_tv. Mode 0 swaps the temperature for the off
        // label.
        if (temperature_tv != null) {
            if (H2_mode == 0) {
                close_tv.setVisibility(View.VISIBLE);
                temperature_tv.setVisibility(View.GONE);
            } else {
                close_tv.setVisibility(View.GONE);
                temperature_tv.setVisibility(View.VISIBLE);
                // Only mode 1 shows the heat set point; modes 2, 6, 8 or any other running value
                // show H0_cool, e.g. the default gives "26.0℃".
                if (H2_mode == 1) {
                    temperature_tv.setText(H1_heat + "℃");
                } else {
                    temperature_tv.setText(H0_cool + "℃");
                }
            }
        }

    }

    /**
     * Must be called before views are bound and refreshed, because every refresh method reads
     * resources from this Context.
     */
    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }
}
