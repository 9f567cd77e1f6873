/*
 * Shows up to eight linked-device shortcuts in a fixed grid of slots, split between an upper row
 * container and a lower row container, with each slot made of a layout, an icon and a label.
 * Callers first supply the target activity classes through setViewClazz and, optionally, device
 * ids through setIntentData. They then call setData with a count and per-device flags, which runs
 * refreshView. refreshView chooses from the count which slots and rows are visible, walks the
 * device kinds in index order, and fills the next free slot with that kind's icon, its name and a
 * click listener that starts its activity. The device arrays (flags, images, names, classes, ids)
 * are parallel and indexed by device kind, while the view arrays are indexed by slot.
 */
package com.ralralio.homecontroller.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralralio.homecontroller.R;

/**
 * 集中布局
 */
public class IndexCentralizedView extends LinearLayout {

    /**
     * 上层布局
     */
    private View posUp_llyt;
    /**
     * 下层布局
     */
    private View posDown_llyt;
    /**
     * 位置1布局
     */
    private View pos_1_llyt;
    /**
     * 位置2布局
     */
    private View pos_2_llyt;
    /**
     * 位置3布局
     */
    private View pos_3_llyt;
    /**
     * 位置4布局
     */
    private View pos_4_llyt;
    /**
     * 位置5布局
     */
    private View pos_5_llyt;
    /**
     * 位置6布局
     */
    private View pos_6_llyt;
    /**
     * 位置7布局
     */
    private View pos_7_llyt;
    /**
     * 位置8布局
     */
    private View pos_8_llyt;
    /**
     * 位置1图片
     */
    private ImageView pos1_iv;
    /**
     * 位置2图片
     */
    private ImageView pos2_iv;
    /**
     * 位置3图片
     */
    private ImageView pos3_iv;
    /**
     * 位置4图片
     */
    private ImageView pos4_iv;
    /**
     * 位置5图片
     */
    private ImageView pos5_iv;
    /**
     * 位置6图片
     */
    private ImageView pos6_iv;
    /**
     * 位置7图片
     */
    private ImageView pos7_iv;
    /**
     * 位置8图片
     */
    private ImageView pos8_iv;
    /**
     * 位置1文本
     */
    private TextView pos1_tv;
    /**
     * 位置2文本
     */
    private TextView pos2_tv;
    /**
     * 位置3文本
     */
    private TextView pos3_tv;
    /**
     * 位置4文本
     */
    private TextView pos4_tv;
    /**
     * 位置5文本
     */
    private TextView pos5_tv;
    /**
     * 位置6文本
     */
    private TextView pos6_tv;
    /**
     * 位置7文本
     */
    private TextView pos7_tv;
    /**
     * 位置8文本
     */
    private TextView pos8_tv;

    /**
     * Slot-ordered views built in init, where index 0 to 7 holds slots 1 to 8. refreshView writes
     * into these by slot, while the device arrays below are indexed by device kind, so a device's
     * slot depends on how many flagged kinds come before it.
     */
    public View[] linList;
    public TextView[] texList;
    public ImageView[] iconList;


    /**
     * 是否是联动控制设备(0:灯光/1:窗帘/2:空调/3:新风/4:净水器/5:热泵/6:断路器/7:热水器)
     */
    public boolean[] linkControlDevType = {false, false, false, false, false, false, false, false};
    /**
     * 联动控制设备图片
     */
    public int[] linkControlDevImg = {
            R.mipmap.index_btn_light1,
            R.mipmap.index_btn_curtains2,
            R.mipmap.icon_kongtiao,
            R.mipmap.index_btn_newwind4,
            R.mipmap.index_btn_waterpurification5,
            R.mipmap.index_btn_hotpump6,
            R.mipmap.index_btn_circuitbreaker7,
            R.mipmap.index_btn_hotwater8,};
    /**
     * 联动控制设备名称
     */
    public int[] linkControlDevName = {
            R.string.index_device_light,
            R.string.index_device_index_curtains,
            R.string.index_device_heating,
            R.string.index_device_air_purify,
            R.string.index_device_water_purifier,
            R.string.index_device_hotpump,
            R.string.index_device_index_circuitbreaker,
            R.string.index_device_hotwater};
    /**
     * 联动控制设备跳转的类
     */
    public Class[] linkControlDevClazz;
    /**
     * 传递的id
     */
    public int[] intetData;
    /**
     * Kept for inflating the layout and for building and starting the intents in the slot click
     * listeners.
     */
    private Context mContext;

    /**
     * Every constructor chains into the three-argument one, so init runs once per instance.
     */
    public IndexCentralizedView(Context context) {
        this(context, null);
    }

    public IndexCentralizedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexCentralizedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    private void init() {
        // Inflating with this view as root attaches the layout's children to this LinearLayout, so
        // the lookups below search this view's own subtree.
        View view = inflate(mContext, R.layout.view_index_centralized, this);
        posUp_llyt = view.findViewById(R.id.view_index_pos_up_llyt);
        posDown_llyt = view.findViewById(R.id.view_index_pos_down_llyt);
        pos_1_llyt = view.findViewById(R.id.view_index_pos_1_llyt);
        pos_2_llyt = view.findViewById(R.id.view_index_pos_2_llyt);
        pos_3_llyt = view.findViewById(R.id.view_index_pos_3_llyt);
        pos_4_llyt = view.findViewById(R.id.view_index_pos_4_llyt);
        pos_5_llyt = view.findViewById(R.id.view_index_pos_5_llyt);
        pos_6_llyt = view.findViewById(R.id.view_index_pos_6_llyt);
        pos_7_llyt = view.findViewById(R.id.view_index_pos_7_llyt);
        pos_8_llyt = view.findViewById(R.id.view_index_pos_8_llyt);
        pos1_iv = view.findViewById(R.id.view_index_pos_1_iv);
        pos2_iv = view.findViewById(R.id.view_index_pos_2_iv);
        pos3_iv = view.findViewById(R.id.view_index_pos_3_iv);
        pos4_iv = view.findViewById(R.id.view_index_pos_4_iv);
        pos5_iv = view.findViewById(R.id.view_index_pos_5_iv);
        pos6_iv = view.findViewById(R.id.view_index_pos_6_iv);
        pos7_iv = view.findViewById(R.id.view_index_pos_7_iv);
        pos8_iv = view.findViewById(R.id.view_index_pos_8_iv);
        pos1_tv = view.findViewById(R.id.view_index_pos_1_tv);
        pos2_tv = view.findViewById(R.id.view_index_pos_2_tv);
        pos3_tv = view.findViewById(R.id.view_index_pos_3_tv);
        pos4_tv = view.findViewById(R.id.view_index_pos_4_tv);
        pos5_tv = view.findViewById(R.id.view_index_pos_5_tv);
        pos6_tv = view.findViewById(R.id.view_index_pos_6_tv);
        pos7_tv = view.findViewById(R.id.view_index_pos_7_tv);
        pos8_tv = view.findViewById(R.id.view_index_pos_8_tv);
        // The arrays are built only after every lookup so each entry holds a found view; their
        // order fixes the slot indices used by refreshView, and slots 1 to 4 are toggled with the
        // upper container while 5 to 8 are shown only when the lower one is.
        linList = new View[]{pos_1_llyt, pos_2_llyt, pos_3_llyt, pos_4_llyt, pos_5_llyt, pos_6_llyt, pos_7_llyt, pos_8_llyt};
        texList = new TextView[]{pos1_tv, pos2_tv, pos3_tv, pos4_tv, pos5_tv, pos6_tv, pos7_tv, pos8_tv};
        iconList = new ImageView[]{pos1_iv, pos2_iv, pos3_iv, pos4_iv, pos5_iv, pos6_iv, pos7_iv, pos8_iv};
    }

    /**
     * @param number 要显示的设备数量
     */
    private void refreshView(int number) {
        // This guard runs before any visibility change. The class array must have been set through
        // setViewClazz with at least eight entries, because the cases index it by device kind up
        // to 7; otherwise a RuntimeException is thrown and the view stays as it was. A number
        // outside 0 to 8 passes the guard but matches no case, so nothing changes.
        if (linkControlDevClazz == null || linkControlDevClazz.length < 8) {
            throw new RuntimeException("linkControlDevClazz is neot availalbe to use");
        }
        // Only the count chooses the slot pattern and it is not checked against the flags, so
        // callers pass the number of true entries in linkControlDevType.
        switch (number) {
            case 0: //0
                // Zero hides both row containers; slot contents and listeners from an earlier call
                // stay attached but are not visible.
                posUp_llyt.setVisibility(GONE);
                posDown_llyt.setVisibility(GONE);
                break;
            case 1: //1个
                posUp_llyt.setVisibility(VISIBLE);
                pos_1_llyt.setVisibility(VISIBLE);
                pos_2_llyt.setVisibility(GONE);
                pos_3_llyt.setVisibility(GONE);
                pos_4_llyt.setVisibility(GONE);
                posDown_llyt.setVisibility(GONE);
                // Only the first flagged device kind is used, because the break stops the search.
                // Example: with flags true at 2 and 5, device 2 goes into slot 1 and device 5 is
                // ignored.
                for (int i1 = 0; i1 < linkControlDevType.length; i1++) {
                    if (linkControlDevType[i1]) {
                        pos1_iv.setImageResource(linkControlDevImg[i1]);
                        pos1_tv.setText(linkControlDevName[i1]);
                        Intent intent = new Intent(mContext, linkControlDevClazz[i1]);
                        if (intetData != null) {
                            intent.putExtra("deviceId", intetData[i1]);
                        }
                        // Each listener captures its own Intent built now, with the id read at
                        // this moment, so later changes to intetData or the class array take
                        // effect only after the next refresh.
                        pos_1_llyt.setOnClickListener(v -> mContext.startActivity(intent));
                        break;
                    }
                }
                break;
            case 2:
                posUp_llyt.setVisibility(VISIBLE);
                pos_1_llyt.setVisibility(VISIBLE);
                pos_2_llyt.setVisibility(VISIBLE);
                pos_3_llyt.setVisibility(GONE);
                pos_4_llyt.setVisibility(GONE);
                posDown_llyt.setVisibility(GONE);
                // pos counts filled slots, so flagged kinds fill slots 1 and 2 in ascending kind
                // order. Example: flags true at 3 and 6 put device 3 in slot 1 and device 6 in
                // slot 2.
                int pos = 0;
                for (int i1 = 0; i1 < linkControlDevType.length; i1++) {
                    if (linkControlDevType[i1]) {
                        iconList[pos].setImageResource(linkControlDevImg[i1]);
                        texList[pos].setText(linkControlDevName[i1]);
                        Intent intent = new Intent(mContext, linkControlDevClazz[i1]);
                        if (intetData != null) {
                            intent.putExtra("deviceId", intetData[i1]);
                        }
                        linList[pos].setOnClickListener(v -> mContext.startActivity(intent));
                        pos++;
                    }
                }
                break;
            case 3:
                posUp_llyt.setVisibility(VISIBLE);
                pos_1_llyt.setVisibility(VISIBLE);
                pos_2_llyt.setVisibility(VISIBLE);
                pos_3_llyt.setVisibility(VISIBLE);
                pos_4_llyt.setVisibility(GONE);
                posDown_llyt.setVisibility(GONE);

                // The same sequential fill, across slots 1 to 3 of the upper row. Example: flags
                // true at 0, 2 and 5 put devices 0, 2 and 5 into slots 1, 2 and 3.
                int pos3 = 0;
                for (int i1 = 0; i1 < linkControlDevType.length; i1++) {
                    if (linkControlDevType[i1]) {
                        iconList[pos3].setImageResource(linkControlDevImg[i1]);
                        texList[pos3].setText(linkControlDevName[i1]);
                        Intent intent = new Intent(mContext, linkControlDevClazz[i1]);
                        if (intetData != null) {
                            intent.putExtra("deviceId", intetData[i1]);
                        }
                        linList[pos3].setOnClickListener(v -> mContext.startActivity(intent));
                        pos3++;
                    }
                }
                break;
            case 4:
                // Four devices form a two-by-two block: slots 1 and 2 in the upper row and slots 5
                // and 6 in the lower row, with slots 3, 4, 7 and 8 hidden.
                posUp_llyt.setVisibility(VISIBLE);
                posDown_llyt.setVisibility(VISIBLE);
                pos_1_llyt.setVisibility(VISIBLE);
                pos_2_llyt.setVisibility(VISIBLE);
                pos_3_llyt.setVisibility(GONE);
                pos_4_llyt.setVisibility(GONE);
                pos_5_llyt.setVisibility(VISIBLE);
                pos_6_llyt.setVisibility(VISIBLE);
                pos_7_llyt.setVisibility(GONE);
                pos_8_llyt.setVisibility(GONE);
                // Maps the n-th flagged device to a slot index. Example: flags true at 1, 3, 4 and
                // 7 put device 1 at index 0, device 3 at 1, device 4 at 4 and device 7 at 5.
                int[] pos4 = {0, 1, 4, 5};
                int pos5 = 0;
                for (int i1 = 0; i1 < linkControlDevType.length; i1++) {
                    if (linkControlDevType[i1]) {
                        iconList[pos4[pos5]].setImageResource(linkControlDevImg[i1]);
                        texList[pos4[pos5]].setText(linkControlDevName[i1]);
                        Intent intent = new Intent(mContext, linkControlDevClazz[i1]);
                        if (intetData != null) {
                            intent.putExtra("deviceId", intetData[i1]);
                        }
                        linList[pos4[pos5]].setOnClickListener(v -> mContext.startActivity(intent));
                        pos5++;
                    }
                }
                break;
            case 5:
                posUp_llyt.setVisibility(VISIBLE);
                posDown_llyt.setVisibility(VISIBLE);
                pos_1_llyt.setVisibility(VISIBLE);
                pos_2_llyt.setVisibility(VISIBLE);
                pos_3_llyt.setVisibility(VISIBLE);
                pos_4_llyt.setVisibility(GONE);
                pos_5_llyt.setVisibility(VISIBLE);
                pos_6_llyt.setVisibility(VISIBLE);
                pos_7_llyt.setVisibility(GONE);
                pos_8_llyt.setVisibility(GONE);
                // Five devices: three in the upper row (indices 0 to 2) and two in the lower row
                // (indices 4 and 5), skipping index 3.
                int[] pos6 = {0, 1, 2, 4, 5};

                int pos7 = 0;
                for (int i1 = 0; i1 < linkControlDevType.length; i1++) {
                    if (linkControlDevType[i1]) {
                        iconList[pos6[pos7]].setImageResource(linkControlDevImg[i1]);
                        texList[pos6[pos7]].setText(linkControlDevName[i1]);
                        Intent intent = new Intent(mContext, linkControlDevClazz[i1]);
                        if (intetData != null) {
                            intent.putExtra("deviceId", intetData[i1]);
                        }
                        linList[pos6[pos7]].setOnClickListener(v -> mContext.startActivity(intent));
                        pos7++;
                    }
                }
                break;
            case 6:
                posUp_llyt.setVisibility(VISIBLE);
                posDown_llyt.setVisibility(VISIBLE);
                pos_1_llyt.setVisibility(VISIBLE);
                pos_2_llyt.setVisibility(VISIBLE);
                pos_3_llyt.setVisibility(VISIBLE);
                pos_4_llyt.setVisibility(GONE);
                pos_5_llyt.setVisibility(VISIBLE);
                pos_6_llyt.setVisibility(VISIBLE);
                pos_7_llyt.setVisibility(VISIBLE);
                pos_8_llyt.setVisibility(GONE);
                // Six devices: three per row, skipping index 3 (slot 4) and index 7 (slot 8).
                int[] pos8 = {0, 1, 2, 4, 5, 6};

                int pos9 = 0;
                for (int i1 = 0; i1 < linkControlDevType.length; i1++) {
                    if (linkControlDevType[i1]) {
                        iconList[pos8[pos9]].setImageResource(linkControlDevImg[i1]);
                        texList[pos8[pos9]].setText(linkControlDevName[i1]);
                        Intent intent = new Intent(mContext, linkControlDevClazz[i1]);
                        if (intetData != null) {
                            intent.putExtra("deviceId", intetData[i1]);
                        }
                        linList[pos8[pos9]].setOnClickListener(v -> mContext.startActivity(intent));
                        pos9++;
                    }
                }
                break;
            case 7:
                posUp_llyt.setVisibility(VISIBLE);
                posDown_llyt.setVisibility(VISIBLE);
                pos_1_llyt.setVisibility(VISIBLE);
                pos_2_llyt.setVisibility(VISIBLE);
                pos_3_llyt.setVisibility(VISIBLE);
                pos_4_llyt.setVisibility(VISIBLE);
                pos_5_llyt.setVisibility(VISIBLE);
                pos_6_llyt.setVisibility(VISIBLE);
                pos_7_llyt.setVisibility(VISIBLE);
                pos_8_llyt.setVisibility(GONE);
                // Seven devices fill indices 0 to 6 in order, so the upper row holds four and the
                // lower row three, with slot 8 hidden.
                int pos0 = 0;
                for (int i1 = 0; i1 < linkControlDevType.length; i1++) {
                    if (linkControlDevType[i1]) {
                        iconList[pos0].setImageResource(linkControlDevImg[i1]);
                        texList[pos0].setText(linkControlDevName[i1]);
                        Intent intent = new Intent(mContext, linkControlDevClazz[i1]);
                        if (intetData != null) {
                            intent.putExtra("deviceId", intetData[i1]);
                        }
                        linList[pos0].setOnClickListener(v -> mContext.startActivity(intent));
                        pos0++;
                    }
                }
                break;
            case 8:
                posUp_llyt.setVisibility(VISIBLE);
                posDown_llyt.setVisibility(VISIBLE);
                // With eight, every device kind is shown in the slot of the same index whatever
                // the flags say, and each slot is made visible inside the loop rather than
                // beforehand.
                for (int i1 = 0; i1 < linkControlDevType.length; i1++) {
                    iconList[i1].setImageResource(linkControlDevImg[i1]);
                    texList[i1].setText(linkControlDevName[i1]);
                    Intent intent = new Intent(mContext, linkControlDevClazz[i1]);
                    linList[i1].setVisibility(VISIBLE);
                    if (intetData != null) {
                        intent.putExtra("deviceId", intetData[i1]);
                    }
                    linList[i1].setOnClickListener(v -> mContext.startActivity(intent));
                }
                break;
        }
    }

    /**
     * 刷新数据
     *
     * @param number   要显示的设备数量
     * @param dataList 各设备是否显示
     */
    public void setData(int number, boolean[] dataList) {
        // Keeps a reference to the caller's array, not a copy, then rebuilds the slots. The count
        // comes from the argument rather than from counting the flags, and setViewClazz must be
        // called first or refreshView throws.
        linkControlDevType = dataList;
        refreshView(number);
    }

    /**
     * 设置跳转值
     *
     * @param data 跳转时传递的设备id
     */
    public void setIntentData(int[] data) {
        // Ids are indexed by device kind, not by slot, and are read only when setData rebuilds the
        // listeners, so they must be set before setData to take effect. A null array leaves the
        // deviceId extra out.
        intetData = data;
    }

    /**
     * 设置各设备跳转的页面类
     *
     * @param linkControlDevClazz 跳转的页面类
     */

    public void setViewClazz(Class[] linkControlDevClazz) {
        // Must hold at least eight activity classes, indexed by device kind, before setData is
        // called.
        this.linkControlDevClazz = linkControlDevClazz;
    }
}
