/*
 * Shows a weather background image and cross-fades it when the weather mode changes.
 * setWeatherBackGround picks one of ten mode constants from a weather description and an hour.
 * Only a change from the previous mode starts setSrcWithAnimation: a 1000 ms fade to 60% opacity,
 * an image swap when that fade ends, an 800 ms fade back to full, and then the optional finish
 * listener. getSmallIcon maps the current mode to an icon resource.
 */
package com.ralralio.homecontroller.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.ralralio.homecontroller.R;

public class WeatherBackGroundView extends ImageView {
    /**
     * The hundreds digit gives the weather kind, and +1 marks the night version.
     */
    public static final int SUNNY = 100;
    public static final int SUNNY_NIGHT = 101;
    public static final int CLOUDY = 200;
    public static final int CLOUDY_NIGHT = 201;
    public static final int OVERCAST = 300;
    public static final int OVERCAST_NIGHT = 301;
    public static final int RAINY = 400;
    public static final int RAINY_NIGHT = 401;
    public static final int SNOW = 500;
    public static final int SNOW_NIGHT = 501;
    /**
     * The two starting values differ, so the first recognised weather always triggers the
     * animation. -1 means nothing has been recognised yet; getSmallIcon returns the sunny icon for
     * it.
     */
    private int currentMode = -1;
    private int lastMode = -2;
    public AlphaAnimation transparentAnimation;
    public AlphaAnimation entityAnimation;
    private BackGroundAnimationFinish animationFinishListener;

    public interface BackGroundAnimationFinish {
        void onbackgroundfinish();
    }

    public WeatherBackGroundView(Context context) {
        this(context, null);
    }

    public WeatherBackGroundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherBackGroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setImageResource(R.mipmap.bg_sunny);
        // Fades from full opacity to 60%. entityAnimation below fades back from 60% to full.
        transparentAnimation = new AlphaAnimation(1, 0.6f);
        transparentAnimation.setDuration(1000);
        transparentAnimation.setRepeatCount(0);
        transparentAnimation.setRepeatMode(Animation.REVERSE);
        transparentAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

        entityAnimation = new AlphaAnimation(0.6f, 1);
        entityAnimation.setDuration(800);
        entityAnimation.setRepeatCount(0);
        entityAnimation.setRepeatMode(Animation.REVERSE);
        entityAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    private int getNewBackGround() {
        // Returns bg_sunny whatever the current mode is.
        return R.mipmap.bg_sunny;
    }

    private void setSrcWithAnimation() {
        this.startAnimation(transparentAnimation);
        transparentAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Swaps the image at the dimmest point of the fade. The fade back in then starts
                // from 60% opacity.
                setImageResource(getNewBackGround());
                startAnimation(entityAnimation);
            }
        });

        entityAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The listener is optional. It runs once per transition, after the fade back in
                // ends.
                if (animationFinishListener != null) {
                    animationFinishListener.onbackgroundfinish();
                }
            }
        });

    }

    public int getCurrentMode() {
        return currentMode;
    }

    public int getSmallIcon() {
        // Day and night modes share an icon, and cloudy and overcast share one. Any other mode
        // falls back to the sunny icon.
        if (currentMode == SUNNY || currentMode == SUNNY_NIGHT) {
            return R.mipmap.icon_sunny;
        } else if (currentMode == CLOUDY || currentMode == CLOUDY_NIGHT || currentMode == OVERCAST || currentMode == OVERCAST_NIGHT) {
            return R.mipmap.icon_cloudy;
        } else if (currentMode == RAINY || currentMode == RAINY_NIGHT) {
            return R.mipmap.icon_rainny;
        } else if (currentMode == SNOW || currentMode == SNOW_NIGHT) {
            return R.mipmap.icon_snow;
        } else {
            return R.mipmap.icon_sunny;
        }
    }


    public void setAnimationFinsh(BackGroundAnimationFinish finsh) {
        this.animationFinishListener = finsh;
    }

    public void setWeatherBackGround(String weather,int hour) {
        // Only the hour of the day is used, so hour 30 becomes 6 and counts as night.
        int time=hour%24;
        // Checked in this order and the first match wins, so a description that matches both the
        // sunny and rain checks gives a sunny mode. If nothing matches, currentMode keeps its
        // previous value.
        if (weather.contains("晴")) {
            // Daytime is hours 7 to 17; hours 6 and 18 count as night.
            if(time>6&&time<18){
                currentMode = SUNNY;
            }else {
                currentMode = SUNNY_NIGHT;
            }

        } else if (weather.contains("云")) {
            if(time>6&&time<18){
                currentMode = CLOUDY;
            }else {
                currentMode = CLOUDY_NIGHT;
            }
        } else if (weather.contains("阴")) {
            if(time>6&&time<18){
                currentMode = OVERCAST;
            }else {
                currentMode = OVERCAST_NIGHT;
            }
        } else if (weather.contains("雨")) {
            if(time>6&&time<18){
                currentMode = RAINY;
            }else {
                currentMode = RAINY_NIGHT;
            }
        } else if (weather.contains("雪")) {
            if(time>6&&time<18){
                currentMode = SNOW;
            }else {
                currentMode = SNOW_NIGHT;
            }
        }

        // An unchanged mode, including a description that matches nothing, starts no animation.
        if (currentMode != lastMode) {
            lastMode = currentMode;
            setSrcWithAnimation();
        }

    }
}
