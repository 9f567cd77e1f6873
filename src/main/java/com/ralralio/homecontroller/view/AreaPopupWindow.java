/*
 * Builds a bottom-anchored popup with three linked wheels for choosing province, city and
 * district, reporting each choice through Callback. The constructor reads the raw city JSON,
 * parses it with Gson and loads it into the shared RegionData singleton. It then fills the wheels
 * from that data. Province, city and district names, the province and city codes and the city's
 * weatherCode are kept in fields. Every wheel listener and button handler reads and writes those
 * fields, so a change to a higher wheel resets the wheels below it before onRoll fires.
 */
package com.ralralio.homecontroller.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.data.RegionBean;
import com.ralralio.homecontroller.data.RegionData;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.view.wheelviewbean.WeatherString;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;

public class AreaPopupWindow extends PopupWindow {
    private View mParent;
    private Context mContext;
    private View popView;
    private Callback callback;

    /**
     * Codes taken from the selected WeatherString items; weatherCode follows the selected city,
     * not the district.
     */
    private String povId;
    private String cityId;
    private String weatherCode;

    /**
     * onRoll fires after every wheel change, onCancel on the cancel button, and onFinish then
     * onXlinData on the finish button.
     */
    public interface Callback {
        //地址滚动回调
        void onRoll(String selectProvince, String selectCity, String selectArea,String weatherCode);

        //地址完成回调
        void onFinish(String selectProvince, String selectCity, String selectArea,String weatherCode);

        //地址 取消 回调
        void onCancel(String selectProvince, String selectCity, String selectArea,String weatherCode);

        void onXlinData(String povId,String cityId);
    }

    /**
     * Current names of the three selections, kept in step with the wheels by the listeners below.
     */
    private String provinceStr, cityStr, districtStr;

    /**
     * All resource reading and JSON parsing happens here on the calling thread, before the popup
     * is ever shown.
     */
    public AreaPopupWindow(Context context, View popParent, View popView, boolean focusable, Callback onRegionChooseListener) {
        super(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, focusable);
        this.mContext = context;
        this.mParent = popParent;
        this.popView = popView;
        this.callback = onRegionChooseListener;
        // Must come after the fields are set, because it reads mContext and popView.
        initWheelView();
    }

    private void getRegionPopupWindow() {
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(false);
        setAnimationStyle(R.style.popWindow_anim_style);

        final WheelView provinceWheel = (WheelView) popView.findViewById(R.id.view_region_wheel_province);
        final WheelView cityWheel = (WheelView) popView.findViewById(R.id.view_region_wheel_city);
        final WheelView districtWheel = (WheelView) popView.findViewById(R.id.view_region_wheel_district);

        provinceWheel.setOffset(3);
        cityWheel.setOffset(3);
        districtWheel.setOffset(3);

        // The province list, the first province's city list and that city's district list must
        // each be non-empty, since get(0) is called on them without a check.
        provinceWheel.setItems(RegionData.getInstance().getProvinceList());
        provinceStr = RegionData.getInstance().getProvinceList().get(0).getItemData();
        // Items are cast to WeatherString, so RegionData must supply that type or a
        // ClassCastException follows.
        povId = ((WeatherString) RegionData.getInstance().getProvinceList().get(0)).getItemXlinkCode();

        cityWheel.setItems(RegionData.getInstance().getCityList(provinceStr));
        WeatherString weatherString = (WeatherString) RegionData.getInstance().getCityList(RegionData.getInstance().getProvinceList().get(0).getItemData()).get(0);
        cityStr = weatherString.getItemData();
        cityId = weatherString.getItemXlinkCode();
        weatherCode = weatherString.getWeatherCode();

        districtWheel.setItems(RegionData.getInstance().getDistrictList(cityStr));
        districtStr = RegionData.getInstance().getDistrictList(cityStr).get(0).getItemData();

        // Choosing a province resets the city wheel to its first entry and the district wheel to
        // that city's first entry, then reports the combined state.
        provinceWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, WheelView.ItemData item) {
                provinceStr = item.getItemData();
                povId = ((WeatherString) item).getItemXlinkCode();
                cityWheel.setItems(RegionData.getInstance().getCityList(item.getItemData()));

                //当省改变后，市默认为第0条
                cityWheel.setSeletion(0);

                // The new province's city list must hold at least one entry.
                WeatherString string = (WeatherString) RegionData.getInstance().getCityList(item.getItemData()).get(0);
                cityStr = string.getItemData();
                cityId = string.getItemXlinkCode();
                weatherCode = string.getWeatherCode();

                List<WheelView.ItemData> areaList = RegionData.getInstance().getDistrictList(cityStr);
                districtWheel.setItems(areaList);
                districtWheel.setSeletion(0);
                // As in the city listener, an empty district list leaves districtStr unchanged.
                if (areaList != null && areaList.size() > 0) {
                    districtStr = RegionData.getInstance().getDistrictList(cityStr).get(0).getItemData();
                }
                callback.onRoll(provinceStr, cityStr, districtStr,weatherCode);
            }
        });

        cityWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, WheelView.ItemData item) {
                cityStr = item.getItemData();
                cityId =  ((WeatherString)item).getItemXlinkCode();
                weatherCode =  ((WeatherString)item).getWeatherCode();
                // Unlike the province listener, this one keeps the province fields and only
                // refreshes the district wheel and districtStr.
                List<WheelView.ItemData> areaList = RegionData.getInstance().getDistrictList(item.getItemData());
                if (areaList != null && areaList.size() > 0) {
                    districtStr = areaList.get(0).getItemData();
                }
                districtWheel.setItems(areaList);
                districtWheel.setSeletion(0);
                callback.onRoll(provinceStr, cityStr, districtStr,weatherCode);
            }
        });

        districtWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, WheelView.ItemData item) {
                districtStr = item.getItemData();
                callback.onRoll(provinceStr, cityStr, districtStr,weatherCode);
            }
        });

        popView.findViewById(R.id.view_region_wheel_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onCancel(provinceStr, cityStr, districtStr,weatherCode);
            }
        });
        // Neither button dismisses the popup; the caller does that through hide().
        popView.findViewById(R.id.view_region_wheel_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e("TAG", "onClick: " + "weatherCode=" + weatherCode + "povId" + povId + "cityId" + cityId);
                callback.onFinish(provinceStr, cityStr, districtStr,weatherCode);
                callback.onXlinData(povId ,cityId);
            }
        });

    }

    /**
     * Reads the whole raw resource into one string, then loads RegionData and builds the wheels,
     * in that order.
     */
    private void initWheelView() {
        InputStream inputStream = mContext.getResources().openRawResource(R.raw.city);
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        StringBuffer sb = new StringBuffer();
        String line;
        try {
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            reader = new BufferedReader(inputStreamReader);
            // readLine drops line breaks, so lines are joined with none between them, which keeps
            // JSON tokens intact.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try block, so one failing close does not skip the
            // others.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // A read failure above leaves sb partial or empty, and whatever it holds is still passed
        // to Gson.
        RegionBean regionBean = new Gson().fromJson(sb.toString(), RegionBean.class);
        // RegionData is a singleton, so every new popup reloads the shared data before its wheels
        // read it.
        RegionData.getInstance().init(regionBean);

        getRegionPopupWindow();

    }

    public void hide() {
        dismiss();
    }

    public void show() {
        // Offsets of 0 with Gravity.BOTTOM place the full-width popup at the bottom of the window
        // holding mParent.
        showAtLocation(mParent, Gravity.BOTTOM, 0, 0);
    }

}
