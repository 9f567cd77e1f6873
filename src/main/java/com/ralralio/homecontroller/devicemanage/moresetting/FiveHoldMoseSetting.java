/*
 * Lets the user pick a light color by touching a palette image and set a brightness on a seek bar,
 * then sends both to the device. Starting values come from the intent extras H5 (brightness) and
 * H3 (color string), and later from data points 3 and 5 on refresh. Both paths parse the color the
 * same way into the shared red, green and blue fields. A touch or a seek enables the confirm text;
 * confirming disables it again and calls toSave, whose setModeDataPoint calls depend on
 * intToString to turn the shared fields into JSON payloads.
 */
package com.ralralio.homecontroller.devicemanage.moresetting;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.aldevia.sdk.core.model.XLinkDataPoint;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.DeviceSettingActivity;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.view.indicatorseekbar.IndicatorSeekBar;
import com.ralralio.homecontroller.view.indicatorseekbar.OnSeekChangeListener;
import com.ralralio.homecontroller.view.indicatorseekbar.SeekParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//五孔面板更多设置
@NavigationActivity.ActivityParams(layout = R.layout.activity_setting_fivehole_moresetting, mode = 3, title = R.string.device_management_device_fivehole_lightadjust)
public class FiveHoldMoseSetting extends DeviceSettingActivity {

    private ImageView chooseColor_iv;
    private View currentColor_iv;
    private IndicatorSeekBar bright_sb;
    /**
     * Raw color string as received. It is split on commas, and elements 1, 3 and 5 are read as
     * red, green and blue.
     */
    private String colorValues = "";
    private int brightness = 0;
    public int redValue = 0;
    public int blueValue = 0;
    public int greenValue = 0;
    public Bitmap bitmap;
    public  TextView tv_right;

    /**
     * Each point's value is parsed as JSON and its "value" key is read both as text and as an int.
     * If parsing fails, both stay at "" and 0 and the switch still runs.
     */
    private void initData(List<XLinkDataPoint> dataPoints) {
        if (dataPoints != null && dataPoints.size() > 0) {
            for (XLinkDataPoint dataPoint : dataPoints
            ) {
                int tempValue = 0;
                String tempValues = "";
                try {
                    String value = dataPoint.getValue().toString();

                    JSONObject jsonObject = new JSONObject(value);
                    tempValues = jsonObject.optString("value");
                    tempValue = jsonObject.optInt("value");
                    LogUtils.e("星河测试日志1", "refreshView: =" + dataPoint.getIndex() + "value=" + tempValue);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                switch (dataPoint.getIndex()) {
                    case 3:
                        colorValues = tempValues;
                        // For [[2,10],[3,20],[4,30]], splitting on commas gives "[[2", "10]",
                        // "[3", "20]", "[4", "30]]". Removing ']' from elements 1, 3 and 5 leaves
                        // 10, 20 and 30. With fewer than six parts the color is left unchanged.
                        String[] s = colorValues.split(",");

                        if (s.length > 5) {
                            String red = s[1].replaceAll("]", "");
                            String green = s[3].replaceAll("]", "");
                            String blue = s[5].replaceAll("]", "");
                            redValue = Integer.parseInt(red);
                            greenValue = Integer.parseInt(green);
                            blueValue = Integer.parseInt(blue);
                            currentColor_iv.setBackgroundColor(Color.rgb(redValue, greenValue, blueValue));

                        }
                        break;
                    case 5:
                        // The field is updated as well, so a later confirm resends the device's
                        // brightness unless the user moves the bar.
                        brightness = tempValue;
                        bright_sb.setProgress(brightness);

                        break;
                }

            }

        }
    }


    @Override
    public String intToString(int index, Object object) {
        String str = "";
        switch (index) {
            case 3:
                // Rebuilds the color from the current fields as the pairs [2,red], [3,green],
                // [4,blue] and ignores object; for example red 10, green 20, blue 30 gives
                // [[2,10],[3,20],[4,30]].
                return "{\"value\":[[2," + redValue + "],[3," + greenValue + "],[4," + blueValue + "]], \"next_get\":0}";

            case 5:
                // Sends the current brightness field.
                return " {\"value\":" + brightness + "}";

        }
        // Any other index yields an empty string.
        return str;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras seed brightness and the color string here, but the color is parsed only near
        // the end of this method, after currentColor_iv has been found.
        brightness = getIntent().getIntExtra("H5", 0);
        colorValues = getIntent().getStringExtra("H3");
        tv_right = findViewById(R.id.navigation_right_text);
        tv_right.setTextColor(getResources().getColor(R.color.text_time_cc_color));
        // Confirm starts greyed and disabled and is enabled only after a palette touch or a
        // release of the seek bar.
        tv_right.setEnabled(false);
        setRightText(R.string.confirm, v -> {
            tv_right.setTextColor(getResources().getColor(R.color.text_time_cc_color));
            tv_right.setEnabled(false);
            toSave();

        });

        chooseColor_iv = (ImageView) findViewById(R.id.activity_moresetting_fivehold_choose_color_iv);
        currentColor_iv = findViewById(R.id.activity_moresetting_fivehold_current_color_iv);
        bright_sb = (IndicatorSeekBar) findViewById(R.id.activity_moresetting_fivehold_choose_bright_sb);


        // The palette's drawable must be a BitmapDrawable, and touch coordinates are used directly
        // as pixel positions in this bitmap.
        BitmapDrawable drawable = (BitmapDrawable) chooseColor_iv.getDrawable();
        bitmap = drawable.getBitmap();
        chooseColor_iv.setOnTouchListener((v, event) -> {

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                int xIndex = (int) event.getX();
                int yIndex = (int) event.getY();
                int color =   bitmap.getPixel(xIndex, yIndex);

                int r = Color.red(color);
                int b = Color.blue(color);
                int g = Color.green(color);
                // A pixel with any channel at 0 is not taken, so the previous color stays; the
                // preview is still repainted and confirm is still enabled.
                if (r >= 1 && b >= 1 && g >= 1) {
                    redValue = r;
                    blueValue = b;
                    greenValue = g;

                }
                currentColor_iv.setBackgroundColor(Color.rgb(redValue, greenValue, blueValue));
                tv_right.setTextColor(getResources().getColor(R.color.BLUE_20));
                tv_right.setEnabled(true);



            }
            // Returning false does not consume the touch event.
            return false;
        });

        bright_sb.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                // Brightness is taken only when the user lifts off the bar, not while dragging.
                brightness = seekBar.getProgress();
                tv_right.setTextColor(getResources().getColor(R.color.BLUE_20));
                tv_right.setEnabled(true);

            }
        });
        String[] s = colorValues.split(",");

        if (s.length > 5) {
            String red = s[1].replaceAll("]", "");
            String green = s[3].replaceAll("]", "");
            String blue = s[5].replaceAll("]", "");
            redValue = Integer.parseInt(red);
            greenValue = Integer.parseInt(green);
            blueValue = Integer.parseInt(blue);
            currentColor_iv.setBackgroundColor(Color.rgb(redValue, greenValue, blueValue));
        }
        bright_sb.setProgress(brightness);


    }


    @Override
    public void refreshView(List<XLinkDataPoint> dataPoints, boolean callBack) {
        // The base refresh runs first, and then points 3 and 5 update the local fields and views.
        super.refreshView(dataPoints, callBack);
        initData(dataPoints);

    }

    private void toSave() {


        // The color is sent only when all three channels are at least 1. The value 1 passed here
        // has no effect, because intToString builds point 3 from the red, green and blue fields.
        // Brightness is always sent.
        if (redValue >= 1 && greenValue >= 1 && blueValue >= 1) {
            setModeDataPoint(3, 1);
        }

        setModeDataPoint(5, brightness);


    }
}
