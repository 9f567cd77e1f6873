package com.ralralio.homecontroller.utils;

import com.android.zemaillib.ZMailManager;
import com.android.zemaillib.callback.IEmailSendListener;

import java.io.File;

public class EmailUtils {
    /**
     * Mails file as an attachment over SMTP with SSL on port 465 and reports the outcome to
     * listener. The mail host, its port and SSL are settings: the system properties
     * homecontroller.SMTP_HOST, homecontroller.SMTP_PORT and homecontroller.SMTP_SSL; unset, as on
     * a device, they keep the values written beside them.
     */
    public static void sendEmail(File file, IEmailSendListener listener){
        ZMailManager.fromAddr("sender@mail.example")
                .nickName("crash-reporter")
                .password("SMTP_AUTH_CODE_PLACEHOLDER")
                .host(System.getProperty("homecontroller.SMTP_HOST", "smtp.163.com"))
                .isSSLvertify(Boolean.parseBoolean(System.getProperty("homecontroller.SMTP_SSL", "true")))
                .port(Integer.getInteger("homecontroller.SMTP_PORT", 465))
                .subject("闪退日志分享")
                .content("你有一封新的闪退日志，请查收!")
                .file(new String[]{file.getPath()})
                .toAddrs(new String[]{"recipient@mail.example"})
                .listener(listener)
                .send();
    }
}
