/*
 * Routes MQTT payloads from cloud and local devices to registered interceptors, decrypts local
 * payloads with a per-device session key, and pulls a session, a numeric id and an event name out
 * of topic strings. The single instance is created lazily by the nested holder on the first
 * getInstance call. Topic parsing, decryption and dispatch are independent methods, and the only
 * state they keep is the two interceptor sets. Each dispatch method walks its own set in
 * registration order and stops at the first interceptor that returns true.
 */
package cn.aldevia.sdk.core.java.mqtt;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.CommonUtil;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.java.encrypt.AESHelper;
import cn.aldevia.sdk.core.java.inner.CoreDeviceHelper;
import cn.aldevia.sdk.core.java.inner.XLinkCoreDeviceManager;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;

import org.jetbrains.annotations.Nullable;

/**
 * 主用于 MQTT 数据的解析和分发, 向外提供事件通知功能, 回调数据都在内存之中不需要回收
 */
public class XLinkCoreDataDispatcher {
    private final static String TAG = "XLinkCoreDataDispatcher";

    /**
     * Finds the first "device/" followed by an optional run of word characters and a slash; for
     * "a/device/ab12/x" group 1 is "ab12", while "device//x" matches with group 1 absent.
     */
    private static Pattern sSessionPattern = Pattern.compile("device/(\\w+)?/");

    /**
     * Both sets are copy-on-write, so dispatch iterates a snapshot in insertion order, and a
     * register or unregister made during dispatch takes effect from the next call.
     */
    private final Set<CloudDataInterceptor> mCloudDataInterceptor = new CopyOnWriteArraySet<>();
    private final Set<LocalDataInterceptor> mLocalDataInterceptor = new CopyOnWriteArraySet<>();
    /**
     * Lazy prefix of at least one character, then the first slash-led run of digits: for
     * "a/b/123/x" the prefix grows past "a/b" to capture "123".
     */
    private final Pattern sIdPattern = Pattern.compile(".+?/(\\d+).*?");
    /**
     * Captures everything after the first "/digits/" segment, so "dev/42/status/set" gives
     * "status/set".
     */
    private final Pattern sEventPattern = Pattern.compile(".+?/\\d+/(.+)");


    private XLinkCoreDataDispatcher() {
    }

    public static final class Holder {
        private static final XLinkCoreDataDispatcher INSTANCE = new XLinkCoreDataDispatcher();

        private Holder() {
        }
    }

    public static XLinkCoreDataDispatcher getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Maps the session id to a device tag, fetches that device's session key and AES-CBC decrypts
     * with the 16-byte MD5 digest of the key, so a key of any length yields an AES-128 key.
     * Returns null when no device or key is found or decryption throws; a BadPaddingException is
     * logged without its stack trace.
     */
    @Nullable
    public byte[] decryptLocalData(String sessionId, byte[] data) {
        String deviceTag = XLinkCoreDeviceManager.getInstance().getDeviceTagBySessionId(sessionId);
        if (StringUtil.isEmpty(deviceTag)) {
            XLog.w(TAG, null, " decryptLocalData without dev map to unknown sessionId = ", sessionId);
            return null;
        }
        byte[] key = CoreDeviceHelper.getSessionKey(deviceTag);
        if (CommonUtil.isEmpty(key)) {
            XLog.w(TAG, null, "session key is null when decryptLocalData with sessionId = ", sessionId, " for device = ", deviceTag);
            return null;
        }
        try {
            return AESHelper.decryptAESCBC(data, ByteUtil.digestMD5(key));
        } catch (BadPaddingException bpe) {
            // For CBC this usually means a wrong key or corrupted data.
            XLog.e(TAG, null, "decryptLocalData by BadPaddingException with sessionId = ", sessionId, " for device = ", deviceTag);
        } catch (Exception e) {
            XLog.e(TAG, e, "decryptLocalData when decrypt fail");
        }
        return null;
    }

    @Nullable
    public String extractEventName(String topic) {
        Matcher eventNameMatcher = sEventPattern.matcher(topic);
        if (eventNameMatcher.find()) {
            return eventNameMatcher.group(1);
        }
        return null;
    }

    /**
     * Returns -1 when no digit segment is found or the digits overflow int, e.g.
     * "dev/2147483648/x" fails parseInt and yields -1.
     */
    public int extractId(String topic) {
        Matcher idMatcher = sIdPattern.matcher(topic);
        if (idMatcher.find()) {
            try {
                return Integer.parseInt(idMatcher.group(1));
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return -1;
    }


    /**
     * Returns "" when the topic has no "device/.../" part, but null when that segment is empty as
     * in "device//x", so callers must handle both.
     */
    public String extractSession(String topic) {
        Matcher sMatcher = sSessionPattern.matcher(topic);
        if (sMatcher.find()) {
            return sMatcher.group(1);
        }
        return "";
    }

    /**
     * The first interceptor returning true consumes the data and the rest are skipped; if none
     * does, the payload goes nowhere.
     */
    public void handleDataFromCloudDevice(int deviceId, String pn, byte[] payload) {
        if (mCloudDataInterceptor.size() > 0) {
            Iterator<CloudDataInterceptor> iterator = mCloudDataInterceptor.iterator();
            while (iterator.hasNext()) {
                CloudDataInterceptor dataInterceptor = iterator.next();
                if (dataInterceptor.handleDataFromCloudDevice(deviceId, pn, payload)) {
                    break;
                }
            }
        }
    }

    public void handleDataFromLocalDevice(String topic, byte[] data) {
        if (mLocalDataInterceptor.size() > 0) {
            Iterator<LocalDataInterceptor> iterator = mLocalDataInterceptor.iterator();
            while (iterator.hasNext()) {
                LocalDataInterceptor interceptor = iterator.next();
                if (interceptor.handleDataFromLocalDevice(topic, data)) {
                    break;
                }
            }
        }
    }

    /**
     * Null is ignored, and re-registering the same instance keeps its original position in the
     * dispatch order.
     */
    public void registerCloudDataInterceptor(CloudDataInterceptor interceptor) {
        if (interceptor != null && !mCloudDataInterceptor.contains(interceptor)) {
            mCloudDataInterceptor.add(interceptor);
        }
    }

    public void registerLocalDataInterceptor(LocalDataInterceptor localDataInterceptor) {
        if (localDataInterceptor != null && !mLocalDataInterceptor.contains(localDataInterceptor)) {
            mLocalDataInterceptor.add(localDataInterceptor);
        }
    }

    public void unregisterAllInterceptors() {
        mCloudDataInterceptor.clear();
        mLocalDataInterceptor.clear();
    }

    public void unregisterCloudDataInterceptor(CloudDataInterceptor interceptor) {
        if (interceptor != null && mCloudDataInterceptor.contains(interceptor)) {
            mCloudDataInterceptor.remove(interceptor);
        }
    }

    public void unregisterLocalDataInterceptor(LocalDataInterceptor localDataInterceptor) {
        if (localDataInterceptor != null && mLocalDataInterceptor.contains(localDataInterceptor)) {
            mLocalDataInterceptor.remove(localDataInterceptor);
        }
    }

}
