package com.ralralio.homecontroller.gateway.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;

import java.util.ArrayList;

/**
 * A gateway with the sub-devices it reported. type 1 is the current (main) gateway, 0 another
 * gateway of the cascade, 2 the only gateway of the reply. Devices travel in a parcel by their
 * MAC and are looked up again in DeviceManager, so the receiving screen holds the live ones.
 */
public class GatewayDevice implements Parcelable {
    private Device gateway;
    private ArrayList<SubDevice> subDevices = new ArrayList<>();
    private int type;
    private String uuid;

    public GatewayDevice() {
    }

    protected GatewayDevice(Parcel in) {
        gateway = SubDevice.find(in.readString());
        subDevices = in.createTypedArrayList(SubDevice.CREATOR);
        type = in.readInt();
        uuid = in.readString();
    }

    public Device getGateway() {
        return gateway;
    }

    public void setGateway(Device gateway) {
        this.gateway = gateway;
    }

    public ArrayList<SubDevice> getSubDevices() {
        return subDevices;
    }

    public void setSubDevices(ArrayList<SubDevice> subDevices) {
        this.subDevices = subDevices;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(SubDevice.macOf(gateway));
        dest.writeTypedList(subDevices);
        dest.writeInt(type);
        dest.writeString(uuid);
    }

    public static final Creator<GatewayDevice> CREATOR = new Creator<GatewayDevice>() {
        @Override
        public GatewayDevice createFromParcel(Parcel in) {
            return new GatewayDevice(in);
        }

        @Override
        public GatewayDevice[] newArray(int size) {
            return new GatewayDevice[size];
        }
    };

    /**
     * One sub-device MAC reported by a gateway, with its Device when the app knows it (else
     * null). repeatId is above 0 when the same MAC is reported by more than one gateway.
     */
    public static class SubDevice implements Parcelable {
        private String mac;
        private Device device;
        private int repeatId;

        public SubDevice(String mac, Device device) {
            this.mac = mac;
            this.device = device;
        }

        protected SubDevice(Parcel in) {
            mac = in.readString();
            device = find(in.readString());
            repeatId = in.readInt();
        }

        public String getMac() {
            return mac;
        }

        public Device getDevice() {
            return device;
        }

        public int getRepeatId() {
            return repeatId;
        }

        public void setRepeatId(int repeatId) {
            this.repeatId = repeatId;
        }

        static String macOf(Device device) {
            return device == null || device.getXDevice() == null ? null : device.getXDevice().getMacAddress();
        }

        static Device find(String mac) {
            return mac == null ? null : DeviceManager.getInstance().getDevice(mac);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mac);
            dest.writeString(macOf(device));
            dest.writeInt(repeatId);
        }

        public static final Creator<SubDevice> CREATOR = new Creator<SubDevice>() {
            @Override
            public SubDevice createFromParcel(Parcel in) {
                return new SubDevice(in);
            }

            @Override
            public SubDevice[] newArray(int size) {
                return new SubDevice[size];
            }
        };
    }
}
