package com.ralralio.homecontroller.devicemanage.braker;

/**
 * Listener a screen hands to BrakerDeviceBean.setUpdates; the bean calls it from its setters
 * whenever the breaker's name, room, switch state, current or power changes.
 */
public interface IBreakerDataUpdate {
    void updateAmpere(float ampere);

    void updateWatt(float watt);

    /**
     * 0 break, 1 closed, 2 offline (as the screens read it).
     */
    void updateSwitch(int switchStatus);

    void updateDeviceName(String deviceName);

    void updateRoomName(String roomName);
}
