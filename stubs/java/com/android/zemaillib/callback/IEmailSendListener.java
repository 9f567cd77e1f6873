// Stand-in for the e-mail sending library com.android.zemaillib, which no registry serves: the
// callbacks of one send, as EmailUtils' caller uses them. They come on the main thread.
package com.android.zemaillib.callback;

public interface IEmailSendListener {
    void sendStart();

    void sendSuccess();

    void sendFailed(String error);
}
