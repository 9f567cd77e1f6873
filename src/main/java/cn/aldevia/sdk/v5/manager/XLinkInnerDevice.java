/*
 * Tracks one device's local-network, cloud and cloud-session connection states on top of XDevice,
 * and derives a single final state from them. Every state setter and setIsOnline funnel into
 * updateConnectedState, so the derived cloud and final states are recomputed after each change
 * rather than set directly. A bit mask records which connection routes are requested, with bit 1
 * for local and bit 2 for cloud. The class also holds one lazily created callback per session,
 * ticket or pairing operation: an init method creates or reuses it and stamps the current device
 * tag, a get method hands it out as a TaskListener, and a release method drops it.
 */
package cn.aldevia.sdk.v5.manager;

import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.task.TaskListener;
import cn.aldevia.sdk.v5.model.XDevice;

import org.jetbrains.annotations.NotNull;

final class XLinkInnerDevice extends XDevice
{
    public static final int SESSION_STATE_PENDING_OPEN = 1;
    public static final int SESSOIN_STATE_PENDING_CLOSE = 2;

    @NotNull
    private XDevice.State mLocalState = XDevice.State.DISCONNECTED;                      // 局域网连接状态
    @NotNull
    private XDevice.State  mCloudState = XDevice.State.DISCONNECTED;                     // 云端连接状态
    @NotNull
    private XDevice.State  mConnectedState = XDevice.State.DISCONNECTED;                 // 最总设备连接状态
    /**
     * Raw cloud session state written by setCloudSessionState; it only counts as the cloud state
     * while isOnline() is true.
     */
    private XDevice.State  mCloudSessionState = XDevice.State.DISCONNECTED;              // 是否开启了设备服务端会话

    /**
     * Bit mask read by isRequestLocalConnection and isRequestCloudConnection; the three flag
     * mutators are synchronized so their read-modify-write updates do not interleave.
     */
    private int mConnectPolicyState = 0;                                                 // 请求连接方式状态
    /**
     * 表示此设备是否禁止了默认获取ticket
     */
    public boolean mDefaultTicketDisabled;
    /**
     * Transient, so these callbacks are skipped by Java serialization of the device; each stays
     * null until its init method runs and becomes null again after its release method.
     */
    private transient     PairDeviceCallback mPairingCallback;
    private transient CloudCloseSessionCallback mCloudCloseCallback;
    private transient  CloudOpenSessionCallback mCloudOpenCallback;
    private transient      GetTicketCloudCallback mTicketCallback;
    private transient  LocalOpenSessionCallback mOpenCallback;
    private transient LocalCloseSessionCallback mCloseCallback;
    /**
     * 用于设备配对使用的ticket
     */
    public byte[] mTicketForPairing;


    /**
     * 添加一些连接方式的状态
     */
    public synchronized void addConnectionFlags(int states) {
        // OR keeps the bits already set: flags 1 plus states 2 gives 3, requesting both routes,
        // and adding a bit that is already set changes nothing.
        mConnectPolicyState = mConnectPolicyState | states;
    }

    public void innerMergeXDevice(XDevice device) {
        mergeXDevice(device);
    }

    public TaskListener getCloudCloseSessionCallback()
    {
        return mCloudCloseCallback;
    }

    public TaskListener getCloudOpenSessionCallback()
    {
        return mCloudOpenCallback;
    }

    public XDevice.State getCloudSessionState() {
        return mCloudSessionState;
    }

    public @NotNull
    XDevice.State getCloudState() {
        return mCloudState;
    }

    public int getConnectionFlags() {
        return mConnectPolicyState;
    }

    public @NotNull
    XDevice.State getFinalState() {
        return mConnectedState;
    }

    public TaskListener getLocalCloseSessionCallback()
    {
        return mCloseCallback;
    }

    public TaskListener getLocalOpenSessionCallback()
    {
        return mOpenCallback;
    }

    public @NotNull XDevice.State getLocalState() {
        return mLocalState;
    }

    public TaskListener getPairDeviceCallback()
    {
        return mPairingCallback;
    }

    public String getStateDesc()
    {
        // Built from the inherited connection-state getters, so it shows what those report rather
        // than reading this class's fields directly.
        return " --> [LOCAL]="+getLocalConnectionState() + "|[CLOUD]="+getCloudConnectionState() +"|[FINAL]="+getConnectionState();
    }

    public TaskListener getTicketCloudCallback()
    {
        return mTicketCallback;
    }

    /**
     * Creates the callback only when absent but re-stamps the device tag on every call, so a
     * reused callback follows tag changes; the other init methods follow the same pattern.
     */
    public void initCloudCloseSessionCallback() {
        if (mCloudCloseCallback == null) {
            mCloudCloseCallback = new CloudCloseSessionCallback();
        }
        mCloudCloseCallback.setDevTag(this.getDeviceTag());
    }

    public void initCloudOpenSessionCallback() {
        if (mCloudOpenCallback == null) {
            mCloudOpenCallback = new CloudOpenSessionCallback();
        }
        mCloudOpenCallback.setDevTag(this.getDeviceTag());
    }

    public void initGetTicketCloudCallback() {
        if (mTicketCallback == null) {
            mTicketCallback = new GetTicketCloudCallback();
        }
        mTicketCallback.setDevTag(this.getDeviceTag());
    }

    public void initLocalCloseSessionCallback() {
        if (mCloseCallback == null) {
            mCloseCallback = new LocalCloseSessionCallback();
        }
        mCloseCallback.setDevTag(this.getDeviceTag());
    }

    public void initLocalOpenSessionCallback() {
        if (mOpenCallback == null) {
            mOpenCallback = new LocalOpenSessionCallback();
        }
        mOpenCallback.setDevTag(this.getDeviceTag());
    }

    public void initPairDeviceCallback() {
        if (mPairingCallback == null) {
            mPairingCallback = new PairDeviceCallback();
        }
        mPairingCallback.setDevTag(this.getDeviceTag());
    }

    public boolean isCloudConnected()
    {
        return mCloudState == XDevice.State.CONNECTED;
    }

    public boolean isCloudSessionOpened()
    {
        return mCloudSessionState == XDevice.State.CONNECTED;
    }

    public boolean isConnected()
    {
        // True exactly when getFinalState() is CONNECTED, since both test the same two states; a
        // route that is only CONNECTING does not count.
        return isCloudConnected() || isLocalConnected();
    }

    public boolean isLocalConnected()
    {
        return mLocalState == XDevice.State.CONNECTED;
    }

    // 位2表示请求云端连接
    public boolean isRequestCloudConnection() {
        // For example flags 3 makes both checks true, while flags 1 makes this one false.
        return (mConnectPolicyState & 2) > 0;
    }

    // 位1表示请求局域网连接
    public boolean isRequestLocalConnection() {
        return (mConnectPolicyState & 1) > 0;
    }

    public void releaseCloudCloseSessionCallback() {
        // Only clears this field; anything that obtained the listener earlier keeps its own
        // reference, and the next init call creates a new instance.
        mCloudCloseCallback = null;
    }

    public void releaseCloudOpenSessionCallback() {
        mCloudOpenCallback = null;
    }

    public void releaseGetTicketCloudCallback() {
        mTicketCallback = null;
    }

    public void releaseLocalCloseSessionCallback() {
        mCloseCallback = null;
    }

    public void releaseLocalOpenSessionCallback() {
        mOpenCallback = null;
    }

    public void releasePairDeviceCallback() {
        mPairingCallback = null;
    }

    /**
     * 移除一些连接方式的状态
     */
    public synchronized void removeConnectionFlags(int states) {
        // AND with the complement clears just the given bits: flags 3 with states 1 leaves 2, so
        // local is no longer requested but cloud still is.
        mConnectPolicyState = mConnectPolicyState & (~states);
    }

    public void setCloudSessionState(@NotNull XDevice.State state)
    {
        mCloudSessionState = state;
        // Recomputes at once so the cloud and final states reflect the new session state.
        updateConnectedState();
    }

    /**
     * 设置请求连接的状态，可设置多种值
     */
    public synchronized void setConnectionFlags(int states)
    {
        // Replaces the whole mask; passing 0 clears both routes.
        mConnectPolicyState = states;
    }

    public void setLocalState(@NotNull XDevice.State state) {
        mLocalState = state;
        updateConnectedState();
    }

    @Override
    public XLinkCoreDevice setIsOnline(boolean isOnline) {
        // super runs first so isOnline() already returns the new value during the recompute; going
        // offline forces the cloud state to DISCONNECTED even while the session is still marked
        // CONNECTED.
        super.setIsOnline(isOnline);
        updateConnectedState();
        return this;
    }

    private synchronized void updateConnectedState()
    {
        mCloudState = isOnline() ? this.mCloudSessionState : XDevice.State.DISCONNECTED;
        // CONNECTED wins over CONNECTING: local CONNECTING with cloud CONNECTED yields CONNECTED,
        // CONNECTING is chosen only when neither route is CONNECTED, and every other combination
        // yields DISCONNECTED.
        if (mLocalState == XDevice.State.CONNECTED || mCloudState == XDevice.State.CONNECTED) {
            mConnectedState = XDevice.State.CONNECTED;
        }
        else if (mCloudState == XDevice.State.CONNECTING || mLocalState == XDevice.State.CONNECTING) {
            mConnectedState = XDevice.State.CONNECTING;
        }
        else {
            mConnectedState = XDevice.State.DISCONNECTED;
        }
    }

    public XLinkInnerDevice(@NotNull XDevice device)
    {
        // Core-device data is merged before XDevice data from the same source.
        mergeWithCoreDevice(device);
        mergeXDevice(device);
    }

    public XDevice getDeviceHolder() {
        // Returns this object itself, typed as XDevice.
        return this;
    }
}
