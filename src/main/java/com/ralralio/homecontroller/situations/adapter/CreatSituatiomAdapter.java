/*
 * Binds each shortcut row of a situation-creation list, choosing a device layout or a scene layout
 * from the item's type. For a device row it looks the device up by id, fills its icon, name, zone
 * and room, and shows up to five swipeable field rows. These come from the fields the situation
 * manager has chosen for that device, and each has its own delete button. Both the row's delete
 * button and the removal of a row's last field report through the ItemContralListener given to the
 * constructor. Touching a field row turns off swipe on the outer row, and touching the data area
 * turns it back on, so the two swipe levels do not compete for one gesture.
 */
package com.ralralio.homecontroller.situations.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.aldevia.sdk.core.model.XLinkDataPoint;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.situations.ChooseExecuteActivity;
import com.ralralio.homecontroller.situations.SituationManager;
import com.ralralio.homecontroller.situations.bean.DeviceField;
import com.ralralio.homecontroller.situations.bean.ShortCutBean;
import com.ralralio.homecontroller.view.wipelayout.EasySwipeMenuLayout;

import java.util.ArrayList;


public class CreatSituatiomAdapter extends BaseQuickAdapter<ShortCutBean, BaseViewHolder> {
    /**
     * Receives row deletions. It may be null, and then delete taps do nothing beyond hiding a
     * field row.
     */
    private ItemContralListener itemListener;

    /**
     * Every row uses this one layout, so all five field slots exist in each holder and convert
     * only shows or hides them.
     */
    public CreatSituatiomAdapter(ArrayList<ShortCutBean> data, ItemContralListener itemListener) {
        super(R.layout.adapter_item_creatshort_device, data);
        this.itemListener = itemListener;
    }

    /**
     * Resets every view state on each call because a recycled holder keeps whatever the previous
     * item set. That is why the offline text is cleared and all five field rows are hidden before
     * anything is shown.
     */
    @Override
    public void convert(BaseViewHolder helper, ShortCutBean item) {
        View content_llyt = helper.getView(R.id.adapter_item_content_llyt);

        ImageView device_type_iv = helper.getView(R.id.adapter_item_situation_device_type_iv);
        TextView device_name_tv = helper.getView(R.id.adapter_item_situation_device_name_tv);
        View postionSub_llyt = helper.getView(R.id.adapter_item_situation_postionsub_llyt);
        TextView zone_tv = helper.getView(R.id.adapter_item_situation_device_zone_tv);
        TextView division_tv = helper.getView(R.id.adapter_item_situation_device_division_tv);
        TextView room_tv = helper.getView(R.id.adapter_item_situation_device_room_tv);
        //箭头
        View nexticon_iv = helper.getView(R.id.adapter_item_situation_device_nexticon_iv);
        //在线描述
        TextView device_online_tv = helper.getView(R.id.adapter_item_situation_device_online_tv);
        device_online_tv.setText("");

        EasySwipeMenuLayout guide1_esmllyt_first = helper.getView(R.id.layout_creatsituation_deivcefield_first_esmllyt);
        EasySwipeMenuLayout guide1_esmllyt_second = helper.getView(R.id.layout_creatsituation_deivcefield_second_esmllyt);
        EasySwipeMenuLayout guide1_esmllyt_third = helper.getView(R.id.layout_creatsituation_deivcefield_third_esmllyt);
        EasySwipeMenuLayout guide1_esmllyt_forth = helper.getView(R.id.layout_creatsituation_deivcefield_forth_esmllyt);
        //5
        EasySwipeMenuLayout guide1_esmllyt_fifth = helper.getView(R.id.layout_creatsituation_deivcefield_hot_esmllyt);
        guide1_esmllyt_first.setSetCanrequestDisallowIntercept(false);
        guide1_esmllyt_second.setSetCanrequestDisallowIntercept(false);
        guide1_esmllyt_third.setSetCanrequestDisallowIntercept(false);
        guide1_esmllyt_forth.setSetCanrequestDisallowIntercept(false);
        //5
        guide1_esmllyt_fifth.setSetCanrequestDisallowIntercept(false);

        // Index i of this array matches index i of the device's field list in the loop below. The
        // slot order is first, second, third, forth, then the hot row.
        EasySwipeMenuLayout[] datas = new EasySwipeMenuLayout[]{guide1_esmllyt_first, guide1_esmllyt_second, guide1_esmllyt_third, guide1_esmllyt_forth, guide1_esmllyt_fifth};
        // All slots start hidden and only slots that receive a field are shown later, so a device
        // with two fields shows exactly two rows.
        guide1_esmllyt_first.setVisibility(View.GONE);
        guide1_esmllyt_second.setVisibility(View.GONE);
        guide1_esmllyt_third.setVisibility(View.GONE);
        guide1_esmllyt_forth.setVisibility(View.GONE);
        guide1_esmllyt_fifth.setVisibility(View.GONE);
        //数据区域
        EasySwipeMenuLayout item_esml = helper.getView(R.id.layout_creatsituation_head_esmllyt);
        View moredata_llyt = helper.getView(R.id.adapter_item_situation_device_data_rllyt);

        // The arrow and the outer swipe are restored on every bind because the removed-device,
        // offline and field-touch paths switch them off.
        nexticon_iv.setVisibility(View.VISIBLE);
        item_esml.setCanLeftSwipe(true);
        item_esml.setCanRightSwipe(true);


        // Touching the data area restores both swipe directions on the outer row after a field
        // row's touch-down disabled them. Returning false leaves the event to normal handling.
        moredata_llyt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                item_esml.setCanLeftSwipe(true);
                item_esml.setCanRightSwipe(true);
                return false;
            }
        });
        if (item.getItemType() == ShortCutBean.DEVCIE_DATA_TYPE) {
            // The device is looked up by id at bind time, so a device removed since the shortcut
            // was saved gives null here.
            Device dd = DeviceManager.getInstance().getDevice(item.getDeviceId());

            // A missing device, or one without its inner device object, becomes a placeholder with
            // no location and no arrow. Its empty click listener replaces any listener a recycled
            // holder still carries, and its field rows stay hidden.
            if (dd == null || dd.getXDevice() == null) {
                device_type_iv.setImageResource(R.mipmap.icon_situation_empty);
                device_name_tv.setText("设备已移除");
                division_tv.setVisibility(View.GONE);
                postionSub_llyt.setVisibility(View.GONE);
                nexticon_iv.setVisibility(View.GONE);
                content_llyt.setOnClickListener(v -> {

                });


            } else {

                ImageView field1_iv = helper.getView(R.id.adapter_item_devicefield_first_img_iv);
                ImageView field2_iv = helper.getView(R.id.adapter_item_devicefield_second_img_iv);
                ImageView field3_iv = helper.getView(R.id.adapter_item_devicefield_third_img_iv);
                ImageView field4_iv = helper.getView(R.id.adapter_item_devicefield_forth_img_iv);
                //5
                ImageView field5_iv = helper.getView(R.id.adapter_item_devicefield_hot_img_iv);

                TextView field1_tv = helper.getView(R.id.adapter_item_devicefield_first_name_tv);
                TextView field2_tv = helper.getView(R.id.adapter_item_devicefield_second_name_tv);
                TextView field3_tv = helper.getView(R.id.adapter_item_devicefield_third_name_tv);
                TextView field4_tv = helper.getView(R.id.adapter_item_devicefield_forth_name_tv);
                //5
                TextView field5_tv = helper.getView(R.id.adapter_item_devicefield_hot_name_tv);

                TextView field1_show_tv = helper.getView(R.id.adapter_item_devicefield_first_mode_tv);
                TextView field2_show_tv = helper.getView(R.id.adapter_item_devicefield_second_mode_tv);
                TextView field3_show_tv = helper.getView(R.id.adapter_item_devicefield_third_mode_tv);
                TextView field4_show_tv = helper.getView(R.id.adapter_item_devicefield_forth_mode_tv);
                //5
                TextView field5_show_tv = helper.getView(R.id.adapter_item_devicefield_hot_mode_tv);

                TextView field1_delete_tv = helper.getView(R.id.adapter_item_devicefield_first_delete_tv);
                TextView field2_delete_tv = helper.getView(R.id.adapter_item_devicefield_second_delete_tv);
                TextView field3_delete_tv = helper.getView(R.id.adapter_item_devicefield_third_delete_tv);
                TextView field4_delete_tv = helper.getView(R.id.adapter_item_devicefield_forth_delete_tv);
                TextView field5_delete_tv = helper.getView(R.id.adapter_item_devicefield_hot_delete_tv);

                ImageView[] imgs = {field1_iv, field2_iv, field3_iv, field4_iv, field5_iv};
                TextView[] tvs = {field1_tv, field2_tv, field3_tv, field4_tv, field5_tv};
                TextView[] showtvs = {field1_show_tv, field2_show_tv, field3_show_tv, field4_show_tv, field5_show_tv};
                TextView[] deletetvs = {field1_delete_tv, field2_delete_tv, field3_delete_tv, field4_delete_tv, field5_delete_tv};

                // productId chooses both the icon here and the detail screen opened on click.
                String productId = dd.getXDevice().getProductId();
                device_type_iv.setImageResource(Configs.getEquipmentImg(productId));
                device_name_tv.setText(dd.getXDevice().getDeviceName());
                zone_tv.setText(dd.getZoneName());
                room_tv.setText(dd.getRoomName());

                // The divider is blanked only when both names are empty. For example, a zone with
                // an empty room still shows "/".
                if (TextUtils.isEmpty(dd.getRoomName()) && TextUtils.isEmpty(dd.getZoneName())) {
                    division_tv.setText("");

                } else {
                    division_tv.setText("/");

                }
                postionSub_llyt.setVisibility(View.VISIBLE);
                division_tv.setVisibility(View.VISIBLE);

                // Opens the screen that SituationManager maps to this product id, passing the
                // device id, name and product id. When no class is mapped, the click does nothing.
                content_llyt.setOnClickListener(v -> {

                    if (productId.equals("1603bebffd1f03e91603bebffd1f1c01")) {
                        dd.getDataPoints();
                        for (XLinkDataPoint dp : dd.getDataPoints()) {
                            if (dp.getIndex() == 1) {
                                String ble = dp.getValue().toString();

                            }
                        }


                    }

                    Class clazz = SituationManager.getDevAboutClazz(productId);

                    if (clazz != null) {
                        // The screen that opens reads the "deviceId" and "pid" extras; "Title" is its title.
                        Intent intent = new Intent(mContext, clazz);
                        intent.putExtra("deviceId", dd.getXDevice().getDeviceId());
                        intent.putExtra("Title", dd.getXDevice().getDeviceName());
                        intent.putExtra("pid", dd.getXDevice().getProductId());

                        mContext.startActivity(intent);
                    }
                });
                // An offline device shows the offline text and loses the arrow. Its empty listener
                // replaces the one set just above, so the device cannot be opened.
                if (dd.getXDevice().isOnline()) {
                    nexticon_iv.setVisibility(View.VISIBLE);
                } else {
                    device_online_tv.setText(R.string.device_offline);
                    nexticon_iv.setVisibility(View.GONE);
                    content_llyt.setOnClickListener(v -> {
                    });
                }


                // deleteDeviceField removes from this same list object, so the empty check there
                // counts the deletions made through this bind.
                ArrayList<DeviceField> deviceField = SituationManager.getInstance().getDeviceChooseModeData(item.getDeviceId());
                for (int i = 0; i < deviceField.size(); i++) {
                    // Only five slots exist, so fields past the fifth are never shown. For
                    // example, seven fields show only the first five.
                    if (i >= 5) continue;

                    // esmll and data are effectively final locals, which the lambdas below need
                    // because the loop variable i cannot be captured.
                    EasySwipeMenuLayout esmll = datas[i];

                    datas[i].setVisibility(View.VISIBLE);

                    DeviceField data = deviceField.get(i);

                    datas[i].setCanLeftSwipe(true);
                    datas[i].setCanRightSwipe(true);
                    // On touch-down inside a field row, the outer row's swipe is switched off so
                    // that a swipe reveals only this field's delete button.
                    datas[i].setDispatchListener(ev -> {
                        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                            item_esml.setCanLeftSwipe(false);
                            item_esml.setCanRightSwipe(false);
                        }
                        return;
                    });
                    deletetvs[i].setOnClickListener(v -> deleteDeviceField(deviceField, data, esmll, helper, item, v));

                    imgs[i].setImageResource(data.getModeImage());
                    tvs[i].setText(data.getModeName());
                    String unit = "";
                    // Adds a unit suffix by field type. Types 21, 22, 23, 4 and 15 get °C, type 18
                    // gets %, and other types get none. For example, type 18 with show text 40
                    // displays "40%".
                    switch (data.getFieldType()) {
                        case 21:
                        case 22:
                        case 23:
                            unit = "°C";
                            break;
                        case 4:
                        case 15:
                            unit = "°C";
                            break;
                        case 18:
                            unit = "%";
                            break;
                    }
                    showtvs[i].setText(data.getShowStr() + unit);

                }
            }
        } else if (item.getItemType() == ShortCutBean.SECENE_TYPE) {
            // Scene rows hide location and divider. Scene type 2 opens the execute-chooser screen,
            // while type 1 and every other type get an empty click listener and differ only in
            // icon.
            if (item.getSeceneType() == 2) {
                //一键执行
                device_type_iv.setImageResource(R.mipmap.icon_situation_onekey);
                device_name_tv.setText(item.getSceneName());
                postionSub_llyt.setVisibility(View.GONE);
                division_tv.setVisibility(View.GONE);
                content_llyt.setOnClickListener(v -> {
                    Intent intent = new Intent(mContext, ChooseExecuteActivity.class);
                    mContext.startActivity(intent);

                });
            } else if (item.getSeceneType() == 1) {
                //情景模式
                device_type_iv.setImageResource(R.mipmap.icon_situation_by_mgzn);
                device_name_tv.setText(item.getSceneName());
                postionSub_llyt.setVisibility(View.GONE);
                division_tv.setVisibility(View.GONE);
                content_llyt.setOnClickListener(v -> {

                });
            } else {
                device_type_iv.setImageResource(R.mipmap.icon_situation_empty);
                device_name_tv.setText(item.getSceneName());
                postionSub_llyt.setVisibility(View.GONE);
                division_tv.setVisibility(View.GONE);
                content_llyt.setOnClickListener(v -> {
                });

            }


        }

        // The whole-row delete applies to every item type and reads the holder's adapter position
        // when tapped, not when bound.
        TextView adapter_item_delete_tv = helper.getView(R.id.adapter_item_delete_tv);
        adapter_item_delete_tv.setOnClickListener(v -> {
            if (itemListener != null) {
                itemListener.itemDelete(helper.getAdapterPosition(), item);
            }
        });


    }

    /**
     * Removes one field from the device's list and hides its slot without rebinding.
     * remove(Object) drops the first equal element. When the list becomes empty, the whole row is
     * reported for deletion at its current position, so a device shortcut with no fields left does
     * not remain.
     */
    private void deleteDeviceField(ArrayList<DeviceField> deviceField, DeviceField data, EasySwipeMenuLayout esmll, BaseViewHolder helper, ShortCutBean item, View view) {
        deviceField.remove(data);

        esmll.setVisibility(View.GONE);

        if (deviceField.size() == 0) {
            if (itemListener != null) {
                itemListener.itemDelete(helper.getAdapterPosition(), item);
            }
        }
    }


    /**
     * Implemented by the host to remove a row. It is called by the row's delete button and when a
     * row's last field is deleted.
     */
    public interface ItemContralListener {
        void itemDelete(int position, ShortCutBean item);
    }


}
