/*
 * A countdown widget that shows the remaining time as mm:ss, ticking once a second over five
 * minutes. start makes the view visible and runs a CountDownTimer that hides the view and calls
 * the optional finish callback at zero. stop hides the view and cancels any running timer.
 */
package cn.zennelin.base.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.zennelin.base.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class CounterView extends LinearLayout {

    /**
     * Formatting in UTC makes the remaining milliseconds read as a duration, with no local
     * timezone offset.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("mm:ss", Locale.CHINA);
    static {
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
    private final TextView tv_counter;

    private CountDownTimer timer;

    /**
     * 5 × 60 × 1000 = 300000 ms in total.
     */
    private static final int COUNTDOWN_TIME_MINUTES = 5;

    public CounterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        LayoutInflater.from(context).inflate(R.layout.widget_counter, this);
        tv_counter = findViewById(R.id.tv_counter);
    }


    public void start(Runnable finishRunnable){
        // Cancelling first means repeated start calls never leave two timers writing to the label.
        stop();

        setVisibility(VISIBLE);

        timer = new CountDownTimer(COUNTDOWN_TIME_MINUTES * 60 * 1000L, 1000L) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Example: 125000 ms remaining formats as "02:05".
                String timeStr = String.format("%s", sdf.format(new Date(millisUntilFinished)));
                tv_counter.setText(timeStr);
            }

            @Override
            public void onFinish() {
                // Hides the view before running the callback, so the callback may show it again.
                setVisibility(GONE);

                if ( finishRunnable != null ) {
                    finishRunnable.run();
                }
            }

        };

        timer.start();
    }

    public void stop(){
        // Safe to call when nothing is running, because the null check skips the cancel.
        setVisibility(GONE);

        if ( timer != null ) {
            timer.cancel();
            timer = null;
        }
    }

}
