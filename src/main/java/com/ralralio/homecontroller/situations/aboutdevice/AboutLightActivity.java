/*
 * Lets the user pick on/off actions for a light device while building a situation, and writes the
 * picks back to SituationManager. onCreate branches on pid to show one, two or four rows. Each row
 * has a two-entry list of DeviceField actions (value 1, then value 0) and a click listener that
 * opens a SituationDeviceChooseModePopWin. A pick is stored in the row's blankdeviceField slot and
 * its text is shown in the row. Earlier choices for deviceId are then read back into the same
 * slots, and toSave replaces the device's stored list with the non-null slots before returning to
 * CreatSituationActivity.
 */
package com.ralralio.homecontroller.situations.aboutdevice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.situations.CreatSituationActivity;
import com.ralralio.homecontroller.situations.SituationManager;
import com.ralralio.homecontroller.situations.bean.DeviceField;
import com.ralralio.homecontroller.view.pickerview.popwindow.SituationDeviceChooseModePopWin;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@NavigationActivity.ActivityParams(layout = R.layout.activity_about_common, mode = 1, title = R.string.situation_choose_action)
public class AboutLightActivity extends AboutCommonActivity {
    /**
     * One slot per row, first to fourth, where null means no action has been chosen for that row.
     * Slots whose rows are not shown for the current pid are never assigned, so they stay null.
     */
    private DeviceField blankdeviceField1, blankdeviceField2, blankdeviceField3, blankdeviceField4;

    /**
     * True as soon as any one slot holds a choice, so a single chosen row is enough; when every
     * slot is null it returns false.
     */
    @Override
    public boolean getCheck() {
        return blankdeviceField1 != null
                || blankdeviceField2 != null
                || blankdeviceField3 != null
                || blankdeviceField4 != null
                ;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each group of pid values decides how many rows become visible. A pid that matches no
        // case shows no rows and leaves every slot null, and the restore switch below has no
        // matching case for it either.
        switch (pid) {
            case "160042bb729403e9160042bb72949601":// 单灯
            case "160fa2b8365e03e9160fa2b8365ee401":// 单灯
            case "160fa8b718ff03e9160fa8b718fff201":// 单灯 (H1)
                first_llyt.setVisibility(View.VISIBLE);
                firstName_tv.setText(R.string.situation_about_deivce_light2);
                // Index 0 turns the output on (value 1) and index 1 turns it off (value 0); the
                // picker position computed in the click listener depends on this order.
                ArrayList<DeviceField> data1 = new ArrayList<>(2);
                // This pid names its field H1, while the other two pids in this group use
                // binary_swtich, all at ep 0. The restore loop below matches on the same names, so
                // both places must change together.
                if (pid.equals("160fa8b718ff03e9160fa8b718fff201")) {
                    data1.add(new DeviceField("H1", "{\"queue\":3, \"value\":1, \"ep\":0}", pid, this));
                    data1.add(new DeviceField("H1", "{\"queue\":3, \"value\":0, \"ep\":0}", pid, this));
                } else {
                    data1.add(new DeviceField("binary_swtich", "{\"queue\":3, \"value\":1, \"ep\":0}", pid, this));
                    data1.add(new DeviceField("binary_swtich", "{\"queue\":3, \"value\":0, \"ep\":0}", pid, this));
                }
                first_llyt.setOnClickListener(v -> {
                    // Preselects the picker entry that matches the current choice. When getValue
                    // on the slot's stored value returns 0, the off entry at index 1 is shown;
                    // otherwise, including when nothing is chosen yet, the on entry at index 0 is
                    // shown.
                    int isOpen = 0;
                    if (blankdeviceField1 != null && getValue(blankdeviceField1.getValue()) == 0) {
                        isOpen = 1;
                    }
                    // The callback overwrites the slot with the picked DeviceField, shows its
                    // getShowStr text in the row, then calls toCheck once the slot has changed.
                    new SituationDeviceChooseModePopWin.Builder(this, data1, (position, field) -> {
                        blankdeviceField1 = field;
                        first_tv.setText(field.getShowStr());
                        toCheck();
                    }).setTitleName(getString(R.string.situation_about_deivce_light2))
                            .setPosition(isOpen)
                            .build()
                            .showPopWin(this);
                });
                break;

            // Two-row layout: the left row uses channel1 at ep 1 and the right row uses channel2
            // at ep 2, each with the same on-then-off order as the single row.
            case "160002bb752503e9160002bb75252601":// 双灯
            case "160fa8b7225003e9160fa8b72250fe01":// 双灯
            case "160fa8b8366303e9160fa8b836633801":// 双灯
                first_llyt.setVisibility(View.VISIBLE);
                firstName_tv.setText(R.string.situation_about_deivce_light_left);
                ArrayList<DeviceField> data2 = new ArrayList<>(2);
                data2.add(new DeviceField("channel1", "{\"queue\":3, \"value\":1, \"ep\":1}", pid, this));
                data2.add(new DeviceField("channel1", "{\"queue\":3, \"value\":0, \"ep\":1}", pid, this));
                first_llyt.setOnClickListener(v -> {
                    int isOpen = 0;
                    if (blankdeviceField1 != null && getValue(blankdeviceField1.getValue()) == 0) {
                        isOpen = 1;
                    }
                    new SituationDeviceChooseModePopWin.Builder(this, data2, (position, field) -> {
                        blankdeviceField1 = field;
                        first_tv.setText(field.getShowStr());
                        toCheck();
                    }).setTitleName(getString(R.string.situation_about_deivce_light_left))
                            .setPosition(isOpen)
                            .build()
                            .showPopWin(this);
                });

                // The second row repeats the first row's pattern against blankdeviceField2, so its
                // preselected entry reflects only its own slot.
                second_llyt.setVisibility(View.VISIBLE);
                secondName_tv.setText(R.string.situation_about_deivce_light_right);
                ArrayList<DeviceField> data3 = new ArrayList<>(2);
                data3.add(new DeviceField("channel2", "{\"queue\":3, \"value\":1, \"ep\":2}", pid, this));
                data3.add(new DeviceField("channel2", "{\"queue\":3, \"value\":0, \"ep\":2}", pid, this));
                second_llyt.setOnClickListener(v -> {
                    int isOpen = 0;
                    if (blankdeviceField2 != null && getValue(blankdeviceField2.getValue()) == 0) {
                        isOpen = 1;
                    }
                    new SituationDeviceChooseModePopWin.Builder(this, data3, (position, field) -> {
                        blankdeviceField2 = field;
                        second_tv.setText(field.getShowStr());
                        toCheck();
                    }).setTitleName(getString(R.string.situation_about_deivce_light_right))
                            .setPosition(isOpen)
                            .build()
                            .showPopWin(this);
                });
                break;

            // Four-row layout: rows one to four use channel1 to channel4, with ep equal to the
            // channel number (1 to 4), and fill slots one to four in the same order.
            case "160fa2b8366403e9160fa2b836641802"://四灯
            case "160002bb752603e9160002bb75260601"://四灯
                first_llyt.setVisibility(View.VISIBLE);
                firstName_tv.setText(R.string.situation_about_deivce_light_left);
                ArrayList<DeviceField> data7 = new ArrayList<>(2);
                data7.add(new DeviceField("channel1", "{\"queue\":3, \"value\":1, \"ep\":1}", pid, this));
                data7.add(new DeviceField("channel1", "{\"queue\":3, \"value\":0, \"ep\":1}", pid, this));
                first_llyt.setOnClickListener(v -> {
                    int isOpen = 0;
                    if (blankdeviceField1 != null && getValue(blankdeviceField1.getValue()) == 0) {
                        isOpen = 1;
                    }
                    new SituationDeviceChooseModePopWin.Builder(this, data7, (position, field) -> {
                        blankdeviceField1 = field;
                        first_tv.setText(field.getShowStr());
                        toCheck();
                    }).setTitleName(getString(R.string.situation_about_deivce_light_left))
                            .setPosition(isOpen)
                            .build()
                            .showPopWin(this);
                });

                second_llyt.setVisibility(View.VISIBLE);
                secondName_tv.setText(R.string.situation_about_deivce_light_right);
                ArrayList<DeviceField> data8 = new ArrayList<>(2);
                data8.add(new DeviceField("channel2", "{\"queue\":3, \"value\":1, \"ep\":2}", pid, this));
                data8.add(new DeviceField("channel2", "{\"queue\":3, \"value\":0, \"ep\":2}", pid, this));
                second_llyt.setOnClickListener(v -> {
                    int isOpen = 0;
                    if (blankdeviceField2 != null && getValue(blankdeviceField2.getValue()) == 0) {
                        isOpen = 1;
                    }
                    new SituationDeviceChooseModePopWin.Builder(this, data8, (position, field) -> {
                        blankdeviceField2 = field;
                        second_tv.setText(field.getShowStr());
                        toCheck();
                    }).setTitleName(getString(R.string.situation_about_deivce_light_right))
                            .setPosition(isOpen)
                            .build()
                            .showPopWin(this);
                });

                // Rows three and four exist only in this group, so blankdeviceField3 and
                // blankdeviceField4 stay null for every other pid.
                third_llyt.setVisibility(View.VISIBLE);
                thirdName_tv.setText(R.string.situation_about_deivce_light_3);
                ArrayList<DeviceField> data9 = new ArrayList<>(2);
                data9.add(new DeviceField("channel3", "{\"queue\":3, \"value\":1, \"ep\":3}", pid, this));
                data9.add(new DeviceField("channel3", "{\"queue\":3, \"value\":0, \"ep\":3}", pid, this));
                third_llyt.setOnClickListener(v -> {
                    int isOpen = 0;
                    if (blankdeviceField3 != null && getValue(blankdeviceField3.getValue()) == 0) {
                        isOpen = 1;
                    }
                    new SituationDeviceChooseModePopWin.Builder(this, data9, (position, field) -> {
                        blankdeviceField3 = field;
                        third_tv.setText(field.getShowStr());
                        toCheck();
                    }).setTitleName(getString(R.string.situation_about_deivce_light_3))
                            .setPosition(isOpen)
                            .build()
                            .showPopWin(this);
                });

                forth_llyt.setVisibility(View.VISIBLE);
                forthName_tv.setText(R.string.situation_about_deivce_light_4);
                ArrayList<DeviceField> data10 = new ArrayList<>(2);
                data10.add(new DeviceField("channel4", "{\"queue\":3, \"value\":1, \"ep\":4}", pid, this));
                data10.add(new DeviceField("channel4", "{\"queue\":3, \"value\":0, \"ep\":4}", pid, this));
                forth_llyt.setOnClickListener(v -> {
                    int isOpen = 0;
                    if (blankdeviceField4 != null && getValue(blankdeviceField4.getValue()) == 0) {
                        isOpen = 1;
                    }
                    new SituationDeviceChooseModePopWin.Builder(this, data10, (position, field) -> {
                        blankdeviceField4 = field;
                        forth_tv.setText(field.getShowStr());
                        toCheck();
                    }).setTitleName(getString(R.string.situation_about_deivce_light_4))
                            .setPosition(isOpen)
                            .build()
                            .showPopWin(this);
                });
                break;
        }

        // restore previously chosen actions for this device
        ArrayList<DeviceField> field = SituationManager.getInstance().getDeviceChooseModeData(deviceId);
        // A null or empty saved list skips all restoring, and it also skips the toCheck call at
        // the end of this block.
        if (field != null && field.size() > 0) {
            for (DeviceField deviceField : field) {
                String index = deviceField.getIndex();
                try {
                    // Entries with a null value are skipped, and so are entries whose value text
                    // does not parse as a JSON object. The parsed value is not kept; the parse
                    // only filters entries.
                    if (deviceField.getValue() == null) continue;
                    new JSONObject(deviceField.getValue().toString()).optInt("value");
                } catch (JSONException e) {
                    e.printStackTrace();
                    continue;
                }
                // Maps each saved entry to a slot by its index name, using the same names the
                // lists above were built with. An index not expected for this pid is ignored, and
                // when two entries share an index the later one wins.
                switch (pid) {
                    case "160fa8b718ff03e9160fa8b718fff201":
                        if (index.equals("H1")) {
                            blankdeviceField1 = deviceField;
                            first_tv.setText(deviceField.getShowStr());
                        }
                        break;

                    case "160042bb729403e9160042bb72949601":
                    case "160fa2b8365e03e9160fa2b8365ee401":
                        if (index.equals("binary_swtich")) {
                            blankdeviceField1 = deviceField;
                            first_tv.setText(deviceField.getShowStr());
                        }
                        break;

                    case "160fa8b7225003e9160fa8b72250fe01":
                    case "160fa8b8366303e9160fa8b836633801":
                    case "160002bb752503e9160002bb75252601":
                        if (index.equals("channel1")) {
                            blankdeviceField1 = deviceField;
                            first_tv.setText(deviceField.getShowStr());
                        } else if (index.equals("channel2")) {
                            blankdeviceField2 = deviceField;
                            second_tv.setText(deviceField.getShowStr());
                        }
                        break;

                    case "160fa2b8366403e9160fa2b836641802":
                    case "160002bb752603e9160002bb75260601":
                        if (index.equals("channel1")) {
                            blankdeviceField1 = deviceField;
                            first_tv.setText(deviceField.getShowStr());
                        } else if (index.equals("channel2")) {
                            blankdeviceField2 = deviceField;
                            second_tv.setText(deviceField.getShowStr());
                        } else if (index.equals("channel3")) {
                            blankdeviceField3 = deviceField;
                            third_tv.setText(deviceField.getShowStr());
                        } else if (index.equals("channel4")) {
                            blankdeviceField4 = deviceField;
                            forth_tv.setText(deviceField.getShowStr());
                        }
                        break;
                }
            }
            // Called once after the loop, when every restored slot is already in place.
            toCheck();
        }
    }

    @Override
    public void toSave() {
        // Registers the device before writing its choices. The list returned next is cleared and
        // refilled in place, so its earlier contents are replaced rather than merged.
        SituationManager.getInstance().addChooseDeviceList(deviceId);
        ArrayList<DeviceField> deviceChooseModeData = SituationManager.getInstance().getDeviceChooseModeData(deviceId);
        deviceChooseModeData.clear();
        // Only chosen slots are added, in slot order one to four; if every slot is null, the
        // device's list is left empty.
        if (blankdeviceField1 != null)
            deviceChooseModeData.add(blankdeviceField1);
        if (blankdeviceField2 != null)
            deviceChooseModeData.add(blankdeviceField2);
        if (blankdeviceField3 != null)
            deviceChooseModeData.add(blankdeviceField3);
        if (blankdeviceField4 != null)
            deviceChooseModeData.add(blankdeviceField4);

        // Opens CreatSituationActivity, and finish removes this screen so that back does not
        // return to it.
        startActivity(new Intent(this, CreatSituationActivity.class));
        finish();
    }


}
