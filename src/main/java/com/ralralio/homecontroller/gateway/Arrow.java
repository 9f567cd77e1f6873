/*
 * Holds one arrow drawn between two nodes: float start and end coordinates, from and to node ids,
 * a length, a route type and a show state, each set and read through getters and setters without
 * checks.
 */
package com.ralralio.homecontroller.gateway;

public class Arrow
{

    private float startX;
    private float startY;
    private float endX;
    private float endY;
    /**
     * Route-type values 1 to 4 are static, so every Arrow shares them rather than holding its own
     * copy; none of them is final.
     */
    public static int nextToLastWorkingRoute = 2;
    public static int lastWorkingRoute = 1;
    public static int priorityRoute = 3;
    public static int userChooseRoute = 4;
    private int fromNodeId;
    private int toNodeId;
    /**
     * A new arrow starts at length 100 until setLength changes it.
     */
    private int length = 100;
    /**
     * Defaults to 1, the same value as lastWorkingRoute.
     */
    private int routeType = 1;// 箭头表示的路由类型
    /**
     * Not initialised, so it reads 0 until set.
     */
    private int showState;
    /**
     * Starts as an empty string rather than null, so getDebugMsg returns a non-null value until
     * null is set.
     */
    private String debugMsg = "";

    public Arrow()
    {

    }

    public String getDebugMsg() {
        return debugMsg;
    }

    public void setDebugMsg(String debugMsg) {
        this.debugMsg = debugMsg;
    }


    public float getEndX()
    {
        return endX;
    }

    public float getEndY()
    {
        return endY;
    }

    public int getFromNodeId()
    {
        return fromNodeId;
    }

    public int getLength()
    {
        return length;
    }

    public int getRouteType()
    {
        return routeType;
    }


    public int getShowState()
    {
        return showState;
    }

    public float getStartX()
    {
        return startX;
    }

    public float getStartY()
    {
        return startY;
    }

    public int getToNodeId()
    {
        return toNodeId;
    }

    public void setEndX(float endX)
    {
        this.endX = endX;
    }

    public void setEndY(float endY)
    {
        this.endY = endY;
    }

    public void setFromNodeId(int fromNodeId)
    {
        this.fromNodeId = fromNodeId;
    }

    public void setLength(int length)
    {
        this.length = length;
    }

    public void setRouteType(int routeType)
    {
        this.routeType = routeType;
    }


    public void setShowState(int showState)
    {
        this.showState = showState;
    }

    public void setStartX(float startX)
    {
        this.startX = startX;
    }

    public void setStartY(float startY)
    {
        this.startY = startY;
    }

    public void setToNodeId(int toNodeId)
    {
        this.toNodeId = toNodeId;
    }

}
