/*
 * Builds the scene-action screen for one device, where the user picks a switch state (H0), a mode
 * (H06) and a wind speed (H05) from popup pickers. The switch options are fixed. The mode and
 * speed options are rebuilt in setModeView from the device's data points 1, 14, 45 and 140, and
 * these points also decide whether a picker opens at all. switchDeviceField, modeField and
 * windField hold the current picks; the click handlers, the restore step in onCreate and toSave
 * all share them, and getCheck reports whether any pick is set. toSave writes the picks to
 * SituationManager and returns to CreatSituationActivity.
 */
package com.ralralio.homecontroller.situations.aboutdevice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.aldevia.sdk.core.model.XLinkDataPoint;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.situations.CreatSituationActivity;
import com.ralralio.homecontroller.situations.SituationManager;
import com.ralralio.homecontroller.situations.bean.DeviceField;
import com.ralralio.homecontroller.view.pickerview.popwindow.SituationDeviceChooseModePopWin;

import java.util.ArrayList;
import java.util.List;

@NavigationActivity.ActivityParams(layout = R.layout.activity_about_common, mode = 1, title = R.string.situation_choose_action)
public class AboutAirLiteWanderLeadActivity extends AboutCommonActivity {

    private DeviceField switchDeviceField; //开关字段
    private DeviceField modeField; //模式字段
    private DeviceField windField; //风力字段

    private int H01 = 0;            //模式
    /**
     * Set from data point 1 in setModeView. Until that runs it stays -1, which is not 6, so no
     * picker is blocked before data arrives.
     */
    private short dp_h01 = -1;      //用于判断H01为6时的,机型不匹配，场景不支持
    /**
     * Set from data point 140. When dp_h01 is 5 and this is 1, the wind picker shows a toast
     * instead of opening.
     */
    private short dp_P12 = -1;      //风压变送器控制送风机标志

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switch_llyt.setVisibility(View.VISIBLE);
        mode_llyt.setVisibility(View.VISIBLE);
        wind_llyt.setVisibility(View.VISIBLE);

        checkDataPoints(1, 14);
        // Order matters: index 0 is on (value 1) and index 1 is off (value 0). The preselect below
        // picks 1 only when the current switch value is 0.
        ArrayList<DeviceField> switchArray = new ArrayList<>(2);
        switchArray.add(new DeviceField("H0", (1), pid, this));
        switchArray.add(new DeviceField("H0", (0), pid, this));
        switch_llyt.setOnClickListener(v -> {
            if (dp_h01 != 6) {
                int position = 0;
                if (this.switchDeviceField != null) {
                    if (Integer.parseInt(this.switchDeviceField.getValue().toString()) == 0) //默认开启
                        position = 1;
                }

                SituationDeviceChooseModePopWin popWin_sitemode = new SituationDeviceChooseModePopWin.Builder(this, switchArray
                        , ((pos, it) -> {
                            this.switchDeviceField = it;
                            switch_tv.setText(it.getShowStr());

                            // Choosing off drops any mode and wind pick, so toSave stores only the
                            // H0 entry for an off action.
                            if (isSwitchOff(this.switchDeviceField)) {
                                this.modeField = null;
                                mode_tv.setText("");
                                this.windField = null;
                                wind_tv.setText("");
                            }

                            toCheck();
                        })
                ).setTitleName(getString(R.string.situation_about_deivce_common_title_switch))
                        .setPosition(position).build();
                popWin_sitemode.showPopWin(this);
            } else {
                showToast("该机型下不支持场景创建");
            }
        });

        // 创建场景记录的设备选择防止数据丢失
        ArrayList<DeviceField> oldFields = SituationManager.getInstance().getDeviceChooseModeData(this.deviceId);
        // Reloads picks stored earlier for this device, matching them by index tag; tags other
        // than H0, H06 and H05 are ignored. A wind pick is restored only if the wind row is
        // visible at this moment.
        if (oldFields != null && oldFields.size() > 0) {
            for (DeviceField field : oldFields) {
                String indexTag = field.getIndex();     //设备dp 索引
                if (indexTag.equals("H0")) {
                    switchDeviceField = field;
                    switch_tv.setText(field.getShowStr());
                } else if (indexTag.equals("H06")) {
                    modeField = field;
                    mode_tv.setText(field.getShowStr());
                } else if (indexTag.equals("H05")) {            //风速
                    if (wind_llyt.getVisibility() == View.VISIBLE) {
                        windField = field;
                        wind_tv.setText(field.getShowStr());
                    }
                }
            }
        }
        // Runs toCheck after the restored picks are assigned, so that getCheck sees them.
        toCheck();
    }

    @Override
    public boolean getCheck() {
        // True as soon as any one pick exists; for example, a wind pick with no switch pick still
        // counts.
        return switchDeviceField != null || modeField != null || windField != null;
    }

    /**
     * 重写 AboutCommonActivity 方法
     *
     * @param xLinkDataPoints
     */
    @Override
    public void setModeView(List<XLinkDataPoint> xLinkDataPoints) {
        // A data point that is absent keeps -1. This matches no mode branch and no speed case, so
        // the mode and wind pickers get empty lists.
        short dp_1 = -1;
        short dp_14 = -1;
        short dp_45_05 = -1;
        // 找到四个数据点后停止遍历
        int remaining = 4;
        for (XLinkDataPoint xLinkDataPoint : xLinkDataPoints) {
            if (xLinkDataPoint.getIndex() == 1) {
                // Data point 1 feeds both the local mode value and the dp_h01 field that the click
                // handlers check later.
                dp_1 = (Short) xLinkDataPoint.getValue();
                dp_h01 = (Short) xLinkDataPoint.getValue();
            } else if (xLinkDataPoint.getIndex() == 14) {
                dp_14 = (Short) xLinkDataPoint.getValue();
            } else if (xLinkDataPoint.getIndex() == 45) {
                dp_45_05 = (Short) xLinkDataPoint.getValue();
            } else if (xLinkDataPoint.getIndex() == 140) {
                dp_P12 = (Short) xLinkDataPoint.getValue();
            } else {
                continue;
            }
            remaining--;
            if (remaining == 0) break;
        }

        // Data point 45 acts as the child-lock flag and data point 14 as the speed level. Each
        // call replaces the mode and wind click listeners with ones bound to newly built option
        // lists.
        setMode(dp_1, dp_45_05);
        setSpeedMode(dp_1, dp_14);
    }

    @Override
    public void toSave() {
        // Clears and refills the device's stored list in place, in the order switch, mode, wind,
        // skipping unset picks. For example, switch off plus nothing else saves just one H0 field.
        SituationManager.getInstance().addChooseDeviceList(deviceId);
        ArrayList<DeviceField> deviceFields = SituationManager.getInstance().getDeviceChooseModeData(deviceId);
        deviceFields.clear();
        if (switchDeviceField != null) {
            deviceFields.add(switchDeviceField);
        }
        if (modeField != null) {
            deviceFields.add(modeField);
        }
        if (windField != null) {
            deviceFields.add(windField);
        }
        startActivity(new Intent(AboutAirLiteWanderLeadActivity.this, CreatSituationActivity.class));
        finish();
    }

    /**
     * modeValue selects the H06 values offered, in display order. For example, mode 2 gives 0, 1,
     * 2, 4, 5, 6, 3. Mode 81 also hides the wind row and drops any wind pick, and any unlisted
     * mode gives an empty list.
     */
    private void setMode(int modeValue, int lockValue) {
        // 根据设备当前模式生成可选的 H06 选项
        ArrayList<DeviceField> dataList = new ArrayList<>();
        if (0 == modeValue) {
            dataList.add(new DeviceField("H06", (0), pid, this));
        } else if (1 == modeValue) {
            dataList.add(new DeviceField("H06", (0), pid, this));
            dataList.add(new DeviceField("H06", (1), pid, this));
            dataList.add(new DeviceField("H06", (2), pid, this));
        } else if (2 == modeValue) {
            dataList.add(new DeviceField("H06", (0), pid, this));
            dataList.add(new DeviceField("H06", (1), pid, this));
            dataList.add(new DeviceField("H06", (2), pid, this));
            dataList.add(new DeviceField("H06", (4), pid, this));
            dataList.add(new DeviceField("H06", (5), pid, this));
            dataList.add(new DeviceField("H06", (6), pid, this));
            dataList.add(new DeviceField("H06", (3), pid, this));
        } else if (3 == modeValue || 4 == modeValue) {
            dataList.add(new DeviceField("H06", (3), pid, this));
            dataList.add(new DeviceField("H06", (7), pid, this));
            dataList.add(new DeviceField("H06", (8), pid, this));
            dataList.add(new DeviceField("H06", (9), pid, this));
        } else if (5 == modeValue) {
            dataList.add(new DeviceField("H06", (7), pid, this));
            dataList.add(new DeviceField("H06", (8), pid, this));
            dataList.add(new DeviceField("H06", (9), pid, this));
            dataList.add(new DeviceField("H06", (10), pid, this));
            dataList.add(new DeviceField("H06", (11), pid, this));
        } else if (81 == modeValue) {
            dataList.add(new DeviceField("H06", (3), pid, this));
            dataList.add(new DeviceField("H06", (7), pid, this));
            dataList.add(new DeviceField("H06", (8), pid, this));
            dataList.add(new DeviceField("H06", (9), pid, this));
            wind_llyt.setVisibility(View.GONE);
            windField = null;
        }

        //童锁开启时，用户模式不可设置
        if (lockValue == 1) {
            mode_llyt.setOnClickListener(view -> {
                showToast("童锁已开启，用户模式不可设置");
            });
        } else {
            mode_llyt.setOnClickListener(view -> {
                checkSwitchState(switchDeviceField, () -> {
                    int position = 0;
                    if (dp_h01 != 6) {
                        if (modeField != null) {
                            int value = Integer.parseInt(modeField.getValue().toString());
                            // Preselects the row whose value equals the current pick. For example,
                            // in mode 3 the list is 3, 7, 8, 9, so a saved 8 gives position 2; a
                            // value not in the list leaves position 0.
                            for (int i = 0; i < dataList.size(); i++) {
                                int val = Integer.parseInt(dataList.get(i).getValue().toString());
                                if (value == val) {
                                    position = i;
                                    break;
                                }
                            }
                        }
                        SituationDeviceChooseModePopWin popWin_sitemode = new SituationDeviceChooseModePopWin.Builder(this, dataList,
                                (pos, it) -> {
                                    modeField = it;
                                    mode_tv.setText(it.getShowStr());   //显示摘要UI
                                    toCheck();
                                }).setTitleName(getString(R.string.situation_about_deivce_common_title_mode))
                                .setPosition(position).build();
                        popWin_sitemode.showPopWin(this);
                    } else {
                        showToast("该机型下不支持场景创建");
                    }
                });
            });
        }
    }

    /**
     * level (data point 14) selects the H05 values offered; for example, level 5 gives 1, 3, 5, 6,
     * and levels outside 1 to 6 give an empty list. Mode 81 hides the wind row and returns before
     * any listener is set.
     */
    private void setSpeedMode(int modeValue, int level) {
        if (modeValue == 81) {
            wind_llyt.setVisibility(View.GONE);
            windField = null;
            return;
        }
        ArrayList<DeviceField> speedList = new ArrayList<>();
        switch (level) {
            case 1:
                speedList.add(new DeviceField("H05", (5), pid, this));
                break;

            case 2:
                speedList.add(new DeviceField("H05", (1), pid, this));
                speedList.add(new DeviceField("H05", (5), pid, this));
                break;

            case 3:
                speedList.add(new DeviceField("H05", (1), pid, this));
                speedList.add(new DeviceField("H05", (3), pid, this));
                speedList.add(new DeviceField("H05", (5), pid, this));
                break;
            case 4:
                speedList.add(new DeviceField("H05", (1), pid, this));
                speedList.add(new DeviceField("H05", (2), pid, this));
                speedList.add(new DeviceField("H05", (3), pid, this));
                speedList.add(new DeviceField("H05", (4), pid, this));
                speedList.add(new DeviceField("H05", (5), pid, this));
                break;

            case 5:
                speedList.add(new DeviceField("H05", (1), pid, this));
                speedList.add(new DeviceField("H05", (3), pid, this));
                speedList.add(new DeviceField("H05", (5), pid, this));
                speedList.add(new DeviceField("H05", (6), pid, this));
                break;

            case 6:
                speedList.add(new DeviceField("H05", (1), pid, this));
                speedList.add(new DeviceField("H05", (2), pid, this));
                speedList.add(new DeviceField("H05", (3), pid, this));
                speedList.add(new DeviceField("H05", (4), pid, this));
                speedList.add(new DeviceField("H05", (5), pid, this));
                speedList.add(new DeviceField("H05", (6), pid, this));
                break;

            default:
                break;
        }

        wind_llyt.setOnClickListener(view -> {
            checkSwitchState(switchDeviceField, () -> {

                if (dp_h01 != 6) {
                    // Model 5 with data point 140 equal to 1 refuses manual wind control, so no
                    // picker is built.
                    if (dp_h01 == 5 && dp_P12 == 1) {
                        showToast("风压变送器控制送风机，不可手动控制");
                    }else {
                        int position = 0;
                        if (windField != null) {
                            int value = Integer.parseInt(windField.getValue().toString());
                            // Example: at level 5 a saved wind value of 5 sits at index 2 of 1, 3,
                            // 5, 6 and is preselected; an unmatched value falls back to index 0.
                            for (int i = 0; i < speedList.size(); i++) {
                                int val = Integer.parseInt(speedList.get(i).getValue().toString());
                                if (value == val) {
                                    position = i;
                                    break;
                                }
                            }
                        }
                        SituationDeviceChooseModePopWin popWin_sitemode = new SituationDeviceChooseModePopWin.Builder(this, speedList, ((pos, it) -> {
                            windField = it;
                            wind_tv.setText(it.getShowStr());    //显示摘要UI
                            toCheck();
                        }))
                                .setTitleName(getString(R.string.situation_about_deivce_common_title_wind))
                                .setPosition(position).build();
                        popWin_sitemode.showPopWin(this);
                    }
                }else {
                    showToast("该机型下不支持场景创建");
                }
            });
        });
    }
}
