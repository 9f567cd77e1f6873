// Stand-in for the e-mail sending library com.android.zemaillib, which no registry serves: a
// builder for one mail with attachments, sent over SMTP (SSL when asked) with AUTH LOGIN on a
// background thread.
package com.android.zemaillib;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.android.zemaillib.callback.IEmailSendListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.net.ssl.SSLSocketFactory;

public class ZMailManager {
    private final String from;
    private String nickName = "";
    private String password;
    private String host;
    private boolean ssl;
    private int port = 25;
    private String subject = "";
    private String content = "";
    private String[] files = new String[0];
    private String[] toAddrs = new String[0];
    private IEmailSendListener listener;

    private ZMailManager(String from) {
        this.from = from;
    }

    public static ZMailManager fromAddr(String from) {
        return new ZMailManager(from);
    }

    public ZMailManager nickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public ZMailManager password(String password) {
        this.password = password;
        return this;
    }

    public ZMailManager host(String host) {
        this.host = host;
        return this;
    }

    public ZMailManager isSSLvertify(boolean ssl) {
        this.ssl = ssl;
        return this;
    }

    public ZMailManager port(int port) {
        this.port = port;
        return this;
    }

    public ZMailManager subject(String subject) {
        this.subject = subject;
        return this;
    }

    public ZMailManager content(String content) {
        this.content = content;
        return this;
    }

    public ZMailManager file(String[] files) {
        this.files = files;
        return this;
    }

    public ZMailManager toAddrs(String[] toAddrs) {
        this.toAddrs = toAddrs;
        return this;
    }

    public ZMailManager listener(IEmailSendListener listener) {
        this.listener = listener;
        return this;
    }

    public void send() {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            if (listener != null) listener.sendStart();
        });
        new Thread(() -> {
            String error = null;
            try {
                deliver();
            } catch (Exception e) {
                error = String.valueOf(e.getMessage());
            }
            String result = error;
            main.post(() -> {
                if (listener == null) return;
                if (result == null) listener.sendSuccess();
                else listener.sendFailed(result);
            });
        }).start();
    }

    private void deliver() throws IOException {
        try (Socket socket = ssl ? SSLSocketFactory.getDefault().createSocket(host, port) : new Socket(host, port)) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            OutputStream out = socket.getOutputStream();
            reply(in, 220);
            command(out, in, "EHLO localhost", 250);
            command(out, in, "AUTH LOGIN", 334);
            command(out, in, b64(from.getBytes(StandardCharsets.UTF_8)), 334);
            command(out, in, b64(password.getBytes(StandardCharsets.UTF_8)), 235);
            command(out, in, "MAIL FROM:<" + from + ">", 250);
            for (String to : toAddrs) {
                command(out, in, "RCPT TO:<" + to + ">", 250);
            }
            command(out, in, "DATA", 354);
            command(out, in, message() + "\r\n.", 250);
            command(out, in, "QUIT", 221);
        }
    }

    /**
     * multipart/mixed: the text, then each file as a base64 attachment.
     */
    private String message() throws IOException {
        String boundary = "----=_part_" + System.currentTimeMillis();
        StringBuilder sb = new StringBuilder()
                .append("From: ").append(word(nickName)).append(" <").append(from).append(">\r\n")
                .append("To: ").append(String.join(", ", toAddrs)).append("\r\n")
                .append("Subject: ").append(word(subject)).append("\r\n")
                .append("MIME-Version: 1.0\r\n")
                .append("Content-Type: multipart/mixed; boundary=\"").append(boundary).append("\"\r\n\r\n")
                .append("--").append(boundary).append("\r\n")
                .append("Content-Type: text/plain; charset=UTF-8\r\nContent-Transfer-Encoding: base64\r\n\r\n")
                .append(lines(content.getBytes(StandardCharsets.UTF_8))).append("\r\n");
        for (String path : files) {
            File file = new File(path);
            sb.append("--").append(boundary).append("\r\n")
                    .append("Content-Type: application/octet-stream; name=\"").append(file.getName()).append("\"\r\n")
                    .append("Content-Transfer-Encoding: base64\r\n")
                    .append("Content-Disposition: attachment; filename=\"").append(file.getName()).append("\"\r\n\r\n")
                    .append(lines(Files.readAllBytes(file.toPath()))).append("\r\n");
        }
        return sb.append("--").append(boundary).append("--").toString();
    }

    private static String word(String text) {
        return "=?UTF-8?B?" + b64(text.getBytes(StandardCharsets.UTF_8)) + "?=";
    }

    private static String b64(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    private static String lines(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.CRLF).trim();
    }

    private static void command(OutputStream out, BufferedReader in, String line, int expected) throws IOException {
        out.write((line + "\r\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
        reply(in, expected);
    }

    /**
     * Reads one reply, all its "NNN-" lines up to the last "NNN " one, and checks its code.
     */
    private static void reply(BufferedReader in, int expected) throws IOException {
        String line;
        do {
            line = in.readLine();
            if (line == null) throw new IOException("connection closed");
        } while (line.length() > 3 && line.charAt(3) == '-');
        if (!line.startsWith(String.valueOf(expected))) throw new IOException(line);
    }
}
