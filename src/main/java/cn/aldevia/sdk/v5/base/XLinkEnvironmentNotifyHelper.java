/*
 * Keeps a process-wide set of listeners and tells each of them about network changes as a bit
 * mask. The single instance lives in Holder and is created when Holder is first loaded; release()
 * only clears the listeners and keeps the instance. Adding, removing, clearing, checking and
 * notifying synchronize on the set itself.
 */
package cn.aldevia.sdk.v5.base;

import cn.aldevia.sdk.v5.listener.XLinkEnvironmentChangedListener;

import java.util.HashSet;
import java.util.Set;

public class XLinkEnvironmentNotifyHelper
{
    /**
     * Bit flags combined into the mask: wifi alone gives 1, other networks alone give 2, and both
     * give 3.
     */
    public static final int MASK_NETWORK_WIFI = 1;
    public static final int MASK_NETWORK_OTHER = 1 << 1;

    private final Set<XLinkEnvironmentChangedListener> mChangedListeners = new HashSet<>();

    public static XLinkEnvironmentNotifyHelper getInstance()
    {
        return Holder.INSTANCE;
    }

    public static void release()
    {
        Holder.INSTANCE.removeAllLisetener();
    }

    private XLinkEnvironmentNotifyHelper()
    {
    }

    public void addEnvironmentChangedListener(XLinkEnvironmentChangedListener listener)
    {
        if (listener != null)
        {
            synchronized (mChangedListeners)
            {
                mChangedListeners.add(listener);
            }
        }
    }

    public boolean isOtherNetworkAvailable(int mask)
    {
        return (mask & MASK_NETWORK_OTHER) > 0;
    }

    public boolean isWifiAvailable(int mask)
    {
        return (mask & MASK_NETWORK_WIFI) > 0;
    }

    public boolean isContains(XLinkEnvironmentChangedListener listener)
    {
        synchronized (mChangedListeners)
        {
            return listener != null && mChangedListeners.contains(listener);
        }
    }

    public void notifyNetworkEnvironmentChanged(boolean isWifiAvailable, boolean isOtherAvailable)
    {
        int mask = 0;
        if (isWifiAvailable)
        {
            mask |= MASK_NETWORK_WIFI;
        }
        // The size check runs outside the lock, and with no listeners nothing is sent. The
        // other-network bit is set only inside this branch, so wifi true and other true give mask
        // 3, and wifi false with other true gives 2.
        if (mChangedListeners.size() > 0)
        {
            if (isOtherAvailable)
            {
                mask |= MASK_NETWORK_OTHER;
            }
            synchronized (mChangedListeners)
            {
                // Callbacks run under the lock while the HashSet is being iterated, so a listener
                // must not add or remove listeners from inside onNetworkChanged, or the iterator
                // throws ConcurrentModificationException.
                for (XLinkEnvironmentChangedListener changedListener : mChangedListeners)
                {
                    changedListener.onNetworkChanged(mask);
                }
            }
        }
    }

    public void removeAllLisetener()
    {
        synchronized (mChangedListeners)
        {
            mChangedListeners.clear();
        }
    }

    public void removeEnvironmentChangedListener(XLinkEnvironmentChangedListener listener)
    {
        if (listener != null)
        {
            synchronized (mChangedListeners)
            {
                mChangedListeners.remove(listener);
            }
        }
    }

    public static final class Holder
    {
        private static final XLinkEnvironmentNotifyHelper INSTANCE;

        static
        {
            INSTANCE = new XLinkEnvironmentNotifyHelper();
        }

        private Holder()
        {
        }
    }
}
