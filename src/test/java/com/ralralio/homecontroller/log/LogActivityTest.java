package com.ralralio.homecontroller.log;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import cn.zennelin.base.log.CLog;
import cn.zennelin.base.log.FileUtils;

import com.ralralio.homecontroller.CloudSession;
import com.ralralio.homecontroller.PxIotApplication;
import com.ralralio.homecontroller.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The log screen: a file the log writer wrote is listed, and a long press mails it, here to a
 * mail host on 127.0.0.1 that the settings point to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LogActivityTest.CleanedThisWeek.class)
public class LogActivityTest {
    /**
     * The app on a phone whose log folder was emptied this week. At a start a week or more after
     * the last emptying (so at the first), the app empties it on an IO thread, which may come
     * after the test has written its log.
     */
    public static class CleanedThisWeek extends PxIotApplication {
        @Override
        public void onCreate() {
            getSharedPreferences("zennelin_base", MODE_PRIVATE).edit().putLong("clear_cache_time", System.currentTimeMillis()).commit();
            super.onCreate();
        }
    }

    private ServerSocket mailHost;
    private final StringBuilder received = new StringBuilder();

    @Before
    public void setUp() throws Exception {
        mailHost = new ServerSocket(0);
        System.setProperty("homecontroller.SMTP_HOST", "127.0.0.1");
        System.setProperty("homecontroller.SMTP_PORT", String.valueOf(mailHost.getLocalPort()));
        System.setProperty("homecontroller.SMTP_SSL", "false");
        Thread server = new Thread(this::serveOneMail);
        server.setDaemon(true);
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        mailHost.close();
        System.clearProperty("homecontroller.SMTP_HOST");
        System.clearProperty("homecontroller.SMTP_PORT");
        System.clearProperty("homecontroller.SMTP_SSL");
    }

    /** Takes one mail with the replies of an SMTP server that accepts any login. */
    private void serveOneMail() {
        try (Socket socket = mailHost.accept()) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            OutputStream out = socket.getOutputStream();
            out.write("220 mail stand-in\r\n".getBytes(StandardCharsets.UTF_8));
            int credentials = 0;
            boolean data = false;
            String line;
            while ((line = in.readLine()) != null) {
                String reply;
                if (data) {
                    if (!line.equals(".")) {
                        synchronized (received) {
                            received.append(line).append('\n');
                        }
                        continue;
                    }
                    data = false;
                    reply = "250 queued";
                } else if (credentials > 0) {
                    // the user name, then the password, in base64
                    reply = --credentials > 0 ? "334 UGFzc3dvcmQ6" : "235 ok";
                } else if (line.equals("AUTH LOGIN")) {
                    credentials = 2;
                    reply = "334 VXNlcm5hbWU6";
                } else if (line.equals("DATA")) {
                    data = true;
                    reply = "354 go on";
                } else if (line.equals("QUIT")) {
                    reply = "221 bye";
                } else {
                    reply = "250 ok";
                }
                out.write((reply + "\r\n").getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception ignored) {
            // the test fails on what was received
        }
    }

    @Test
    public void writtenLogIsListedAndMailed() throws Exception {
        FileUtils.init(RuntimeEnvironment.getApplication());
        CLog.i("LogActivityTest", "the pump stopped");
        LogActivity logs = Robolectric.buildActivity(LogActivity.class).setup().get();

        RecyclerView pages = (RecyclerView) logs.binding.viewPager2.getChildAt(0);
        RecyclerView files = pages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recyclerView);
        assertTrue(files.getAdapter().getItemCount() > 0);
        View row = files.getLayoutManager().findViewByPosition(0);
        row.performLongClick();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choice).clickOnItem(1);

        assertTrue(CloudSession.await(() -> {
            synchronized (received) {
                return received.toString().contains("Content-Disposition: attachment");
            }
        }));
    }
}
