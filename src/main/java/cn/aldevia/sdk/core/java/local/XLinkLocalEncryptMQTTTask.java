package cn.aldevia.sdk.core.java.local;

import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.java.encrypt.EncryptManager;
import cn.aldevia.sdk.core.java.mqtt.XLinkMQTTRepReqTask;

import java.security.GeneralSecurityException;

import org.jetbrains.annotations.Nullable;

/**
 * A local MQTT request whose request and reply payloads are AES-encrypted with a key the subclass
 * gives (its session or pairing key). Without a key the payloads go as they are.
 */
public abstract class XLinkLocalEncryptMQTTTask<T> extends XLinkLocalMQTTTask<T> {

    private static final String TAG = "XLinkLocalEncryptMQTTTask";

    public XLinkLocalEncryptMQTTTask(Builder builder) {
        super(builder);
    }

    /**
     * The key the payloads are encrypted with; read for every request and reply.
     */
    @Nullable
    public abstract byte[] getEncryptorKey();

    @Override
    public XLinkMQTTRepReqTask.Request interceptRequest(XLinkMQTTRepReqTask.Request request) {
        if (request == null) {
            return null;
        }
        try {
            request.payload = EncryptManager.DEFAULT_ENCRYTOR.encrypt(request.payload, getEncryptorKey());
        } catch (GeneralSecurityException e) {
            setError(new XLinkCoreException("encrypt local request fail", 400302, e));
            return null;
        }
        return request;
    }

    /**
     * A reply that does not decrypt is dropped, as a reply meant for someone else.
     */
    @Override
    public byte[] interceptResponse(byte[] response) {
        try {
            return EncryptManager.DEFAULT_ENCRYTOR.decrypt(response, getEncryptorKey());
        } catch (GeneralSecurityException e) {
            XLog.w(TAG, e, "decrypt local response fail");
            return null;
        }
    }

    public abstract static class Builder<T extends XLinkLocalEncryptMQTTTask<V>, B extends Builder, V> extends XLinkLocalMQTTTask.Builder<T, B, V> {
    }
}
