package com.ralralio.homecontroller.view.chart.models;

/**
 * One point of a JcoolGraph: a span from lower to upper (the line passes through upper, the
 * shaded band reaches down to lower), with an x label or a point colour.
 */
public class Jchart {
    private final float lower;
    private final float upper;
    private String xmsg;
    private Integer color;

    public Jchart(float lower, float upper, String xmsg) {
        this.lower = lower;
        this.upper = upper;
        this.xmsg = xmsg;
    }

    /**
     * The colour's RGB is used for the point; its alpha byte is not read.
     */
    public Jchart(float lower, float upper, int color) {
        this.lower = lower;
        this.upper = upper;
        this.color = 0xFF000000 | color;
    }

    public float getLower() {
        return lower;
    }

    public float getUpper() {
        return upper;
    }

    public String getXmsg() {
        return xmsg;
    }

    /**
     * The point colour, or null for the graph's line colour.
     */
    public Integer getColor() {
        return color;
    }
}
