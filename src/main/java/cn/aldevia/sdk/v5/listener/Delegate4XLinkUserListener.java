/*
 * Passes each logout, with its reason, on to every registered XLinkUserListener, in the order they
 * registered.
 */
package cn.aldevia.sdk.v5.listener;

public class Delegate4XLinkUserListener extends Delegate4Listener<XLinkUserListener> implements XLinkUserListener {

    @Override
    public void onUserLogout(LogoutReason reason) {
        for (XLinkUserListener listener : mListeners) {
            listener.onUserLogout(reason);
        }
    }
}
