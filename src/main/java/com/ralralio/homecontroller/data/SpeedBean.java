/*
 * Pairs an int mode with its speedMode text. The constructor sets both, and the setters can change
 * either one later with nothing keeping them consistent.
 */
package com.ralralio.homecontroller.data;

public class SpeedBean {

    private int mode;
    private String speedMode;

    public SpeedBean(int mode, String speedMode) {
        this.speedMode = speedMode;
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public String getSpeedMode() {
        return speedMode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSpeedMode(String speedMode) {
        this.speedMode = speedMode;
    }
}
