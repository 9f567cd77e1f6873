/*
 * Wraps a Device as one row of a multi-type list and picks the row's view type and layout resource
 * from a product id. The one-argument constructor reads the id from the device and maps groups of
 * known ids to the layout constants; any id it does not list falls back to the base layout. The
 * two-argument constructor takes the id from the caller and recognises only one id. The switch and
 * mode fields all start at -1 and are left for callers to set. EngerDeviceDetailSettingActivity
 * reads them, along with the choose flag and sub position, when it saves.
 */
package com.ralralio.homecontroller.timesetting2.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.manager.Device;

public class DeviceDetailEntity implements MultiItemEntity {
    private String sub_roomName;
    /**
     * -1 means no sub-device position has been assigned; the settings activity assigns positions
     * counted from 1.
     */
    private int sub_position = -1;
    private boolean isChoose;
    private String productId;

    private Device device;
    private int resLayout;
    private int itemType;
    /**
     * The save code treats only values above 0 as on, so both -1 and 0 count as off.
     */
    public int switchValue = -1;
    public int modeValue = -1;
    public int modeValue2 = -1;
    public int modeValue3 = -1;
    public int modeValue4 = -1;
    public static final int BASE_LAYOUT = 1;
    public static final int WENKONGQI_LAYOUT = 2;
    public static final int WENKONGQI_LITE_LAYOUT = 3;
    public static final int NEWAIR_LAYOUT = 4;
    public static final int CURTAINS_LAYOUT = 5;
    public static final int LIGHT_LAYOUT = 6;
    public static final int ENGER_PUMP_LAYOUT = 7;
    public static final int INTE_WATERHEATER_LAYOUT = 8;
    public static final int BAMBOO_NEWAIR_LAYOUT = 9;

    public Device getDevice() {
        return device;
    }

    public DeviceDetailEntity(Device device) {
        this.device = device;
        // The id must be non-null, because a switch on a null String throws NullPointerException.
        productId = device.getXDevice().getProductId();
        // Picks the item layout and view type from the device's product id
        switch (productId) {
            case "160fa2b8366403e9160fa2b836641802":
            case "160002bb752503e9160002bb75252601":
            case "160002bb752603e9160002bb75260601":
            case "160fa8b7225003e9160fa8b72250fe01":
            case "160fa8b8366303e9160fa8b836633801":
                resLayout = R.layout.adapter_devicedetail_item_light;
                itemType = LIGHT_LAYOUT;
                break;
            // The water heater and pump cases set only itemType, so resLayout keeps its default of
            // 0.
            case "160fa2b7a07d03e9160fa2b7a07d9601":
                itemType = INTE_WATERHEATER_LAYOUT;
                break;
            case "160fa2b738da03e9160fa2b738dafa01":
            case "160fa2b9042303e9160fa2b904237201":
                itemType = ENGER_PUMP_LAYOUT;
                break;
            case "160fa8b5470d03e9160fa8b5470d5601":
                resLayout = R.layout.adapter_devicedetail_item_wenkongqi;
                itemType = WENKONGQI_LITE_LAYOUT;
                break;
            case "160fa8b4d04e03e9160fa8b4d04ee001":
                resLayout = R.layout.adapter_devicedetail_item_wenkongqi;
                itemType = WENKONGQI_LAYOUT;
                break;
            case "160fa2b60cc203e9160fa2b60cc23201":
                resLayout = R.layout.adapter_devicedetail_item_wenkongqi;
                itemType = NEWAIR_LAYOUT;
                break;
            case "160042bb729403e9160042bb72949601":
            case "160fa2b8365e03e9160fa2b8365ee401":
            case "160fa8b718ff03e9160fa8b718fff201":
                resLayout = R.layout.adapter_devicedetail_item_base;
                itemType = BASE_LAYOUT;
                break;
            case "160fa8b8cd3803e9160fa8b8cd388601":
                resLayout = R.layout.adapter_devicedetail_item_bamboo_newair;
                itemType = BAMBOO_NEWAIR_LAYOUT;
                break;
            case "4":
                resLayout = R.layout.adapter_devicedetail_item_base;
                itemType = BASE_LAYOUT;
                break;
            case "160fa2b71c8803e9160fa2b71c888c01":
                resLayout = R.layout.adapter_devicedetail_item_curtains;
                itemType = CURTAINS_LAYOUT;
                break;
            // Any id not listed above, including an empty one, gets the base layout and base view
            // type.
            default:
                resLayout = R.layout.adapter_devicedetail_item_base;
                itemType = BASE_LAYOUT;
                break;
        }
    }

    /**
     * The multi-item adapter calls this to choose which row view to use for this entity.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * Matches only the one given id and gives it the lite thermostat layout; any other id leaves
     * itemType and resLayout at 0. Unlike the other constructor, it does not set the productId
     * field.
     */
    public DeviceDetailEntity(Device device, String productId) {
        this.device = device;
        switch (productId) {
            case "160fa2b738da03e9160fa2b738dafa01":
                resLayout = R.layout.adapter_devicedetail_item_wenkongqi;
                itemType = WENKONGQI_LITE_LAYOUT;
                break;
        }
    }

    public int getSub_position() {
        return sub_position;
    }

    public void setSub_position(int sub_position) {
        this.sub_position = sub_position;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    public String getSub_roomName() {
        return sub_roomName;
    }

    public void setSub_roomName(String sub_roomName) {
        this.sub_roomName = sub_roomName;
    }
}
