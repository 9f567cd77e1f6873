package com.ralralio.homecontroller.gateway.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;

import java.util.ArrayList;

/**
 * One gateway with the MACs of the sub-devices it reports (SubDeviceUtils builds these from the
 * gateway's device query). type: 1 the gateway being viewed (main), 0 another gateway of the
 * cascade, 2 the viewed gateway when the reply lists only its own sub-devices.
 * Sent between screens as a ParcelableArrayList; a Device travels as its device id and is looked
 * up again in DeviceManager, so the receiver sees the same live Device.
 */
public class GatewayDevice implements Parcelable {
    private Device gateway;
    private ArrayList<SubDevice> subDevices = new ArrayList<>();
    private int type;
    private String uuid;

    public GatewayDevice() {
    }

    protected GatewayDevice(Parcel in) {
        gateway = readDevice(in);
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
        writeDevice(dest, gateway);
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

    private static void writeDevice(Parcel dest, Device device) {
        dest.writeInt(device == null || device.getXDevice() == null ? 0 : device.getXDevice().getDeviceId());
    }

    private static Device readDevice(Parcel in) {
        int deviceId = in.readInt();
        return deviceId == 0 ? null : DeviceManager.getInstance().getDevice(deviceId);
    }

    /**
     * A sub-device MAC as the gateway reported it, with its Device when the app knows it (else
     * null). repeatId &gt; 0 marks a MAC that more than one gateway reports; copies share the id.
     */
    public static class SubDevice implements Parcelable {
        private final String mac;
        private final Device device;
        private int repeatId;

        public SubDevice(String mac, Device device) {
            this.mac = mac;
            this.device = device;
        }

        protected SubDevice(Parcel in) {
            mac = in.readString();
            device = readDevice(in);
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

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mac);
            writeDevice(dest, device);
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
