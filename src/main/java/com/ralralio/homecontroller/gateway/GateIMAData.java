/*
 * Wraps a list of per-node records, each pairing a device MAC with a gateway MAC, a node id, route
 * descriptions, radio and transmit counters and two long time fields. The outer class only stores
 * the list. Every record field is a plain property with a getter and setter and no checks, so
 * whatever values the caller sets are returned unchanged.
 */
package com.ralralio.homecontroller.gateway;

import java.util.List;

public class GateIMAData {


    /**
     * Stays null until setImaInformationList is called; the list reference is kept as given, so
     * later changes to the caller's list show through getImaInformationList.
     */
    private List<ImaInformationListBean> imaInformationList;

    public List<ImaInformationListBean> getImaInformationList() {
        return imaInformationList;
    }

    public void setImaInformationList(List<ImaInformationListBean> imaInformationList) {
        this.imaInformationList = imaInformationList;
    }

    /**
     * Static nested class, so records can be created and filled without an enclosing GateIMAData
     * and then collected into its list.
     */
    public static class ImaInformationListBean {

        /**
         * Record id, held separately from nodeId, so the two need not match.
         */
        private int id;
        private String devMac;
        private String gwMac;
        /**
         * Plain int node id, the same type Arrow uses for fromNodeId and toNodeId.
         */
        private int nodeId;
        private int routeScheme;
        private int rssi;
        /**
         * State is an int and status a string; nothing here keeps the two in agreement, and each
         * setter changes only its own field.
         */
        private int state;
        private String status;
        private int tries;
        private int time;
        private int speed;
        /**
         * Held as double, so a whole count such as 3 reads back as 3.0.
         */
        private double hopCount;
        private double ackChannel;
        private String noPriorityRoute;
        /**
         * Routes are kept as strings; their names match Arrow's route-type constants, but nothing
         * here maps a string to those int values.
         */
        private String priorityRoute;
        private String lastWorkingRoute;
        private String nextToLastWorkingRoute;
        /**
         * lastTxChannel is an int while ackChannel above is a double, so the two channel fields
         * hold values of different types.
         */
        private int lastTxChannel;
        private int routeChangeCount;
        private int packetErrorCount;
        private int neighborCount;
        /**
         * The two ends of the last failed link use different types, double here and long on the
         * next field, so code handling both must convert between them.
         */
        private double lastFailedLinkFrom;
        private long lastFailedLinkTo;
        private int transmitCount;
        /**
         * Transmit sums are ints, so each holds totals up to 2,147,483,647.
         */
        private int transmitTime2Sum;
        private int transmitTimeSum;
        /**
         * Both of these time fields are long, wider than the int time field above, and carry
         * whatever value is set without conversion.
         */
        private long gmtCreate;
        private long gmtModified;
        /**
         * Mark and level are independent ints; setting one does not update the other.
         */
        private int networkHeathMark;
        private int networkHeathLevel;

        /**
         * Getters return the stored field unchanged: 0 or 0.0 for primitives and null for strings
         * when nothing was set.
         */
        public double getAckChannel() {
            return ackChannel;
        }

        public String getDevMac() {
            return devMac;
        }

        public long getGmtCreate() {
            return gmtCreate;
        }

        public long getGmtModified() {
            return gmtModified;
        }

        public String getGwMac() {
            return gwMac;
        }

        public double getHopCount() {
            return hopCount;
        }

        public int getId() {
            return id;
        }

        public double getLastFailedLinkFrom() {
            return lastFailedLinkFrom;
        }

        public long getLastFailedLinkTo() {
            return lastFailedLinkTo;
        }

        public int getLastTxChannel() {
            return lastTxChannel;
        }

        public String getLastWorkingRoute() {
            return lastWorkingRoute;
        }

        public int getNeighborCount() {
            return neighborCount;
        }

        public int getNetworkHeathLevel() {
            return networkHeathLevel;
        }

        public int getNetworkHeathMark() {
            return networkHeathMark;
        }

        public String getNextToLastWorkingRoute() {
            return nextToLastWorkingRoute;
        }

        public String getNoPriorityRoute() {
            return noPriorityRoute;
        }

        public int getNodeId() {
            return nodeId;
        }

        public int getPacketErrorCount() {
            return packetErrorCount;
        }

        public String getPriorityRoute() {
            return priorityRoute;
        }

        public int getRouteChangeCount() {
            return routeChangeCount;
        }

        public int getRouteScheme() {
            return routeScheme;
        }

        public int getRssi() {
            return rssi;
        }

        public int getSpeed() {
            return speed;
        }

        public int getState() {
            return state;
        }

        public String getStatus() {
            return status;
        }

        public int getTime() {
            return time;
        }

        public int getTransmitCount() {
            return transmitCount;
        }

        public int getTransmitTime2Sum() {
            return transmitTime2Sum;
        }

        public int getTransmitTimeSum() {
            return transmitTimeSum;
        }

        public int getTries() {
            return tries;
        }

        /**
         * Setters assign without range or null checks, so a negative rssi, negative counts or null
         * MACs are stored as given.
         */
        public void setAckChannel(double ackChannel) {
            this.ackChannel = ackChannel;
        }

        public void setDevMac(String devMac) {
            this.devMac = devMac;
        }

        public void setGmtCreate(long gmtCreate) {
            this.gmtCreate = gmtCreate;
        }

        public void setGmtModified(long gmtModified) {
            this.gmtModified = gmtModified;
        }

        public void setGwMac(String gwMac) {
            this.gwMac = gwMac;
        }

        public void setHopCount(double hopCount) {
            this.hopCount = hopCount;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLastFailedLinkFrom(double lastFailedLinkFrom) {
            this.lastFailedLinkFrom = lastFailedLinkFrom;
        }

        public void setLastFailedLinkTo(long lastFailedLinkTo) {
            this.lastFailedLinkTo = lastFailedLinkTo;
        }

        public void setLastTxChannel(int lastTxChannel) {
            this.lastTxChannel = lastTxChannel;
        }

        public void setLastWorkingRoute(String lastWorkingRoute) {
            this.lastWorkingRoute = lastWorkingRoute;
        }

        public void setNeighborCount(int neighborCount) {
            this.neighborCount = neighborCount;
        }

        public void setNetworkHeathLevel(int networkHeathLevel) {
            this.networkHeathLevel = networkHeathLevel;
        }

        public void setNetworkHeathMark(int networkHeathMark) {
            this.networkHeathMark = networkHeathMark;
        }

        public void setNextToLastWorkingRoute(String nextToLastWorkingRoute) {
            this.nextToLastWorkingRoute = nextToLastWorkingRoute;
        }

        public void setNoPriorityRoute(String noPriorityRoute) {
            this.noPriorityRoute = noPriorityRoute;
        }

        public void setNodeId(int nodeId) {
            this.nodeId = nodeId;
        }

        public void setPacketErrorCount(int packetErrorCount) {
            this.packetErrorCount = packetErrorCount;
        }

        public void setPriorityRoute(String priorityRoute) {
            this.priorityRoute = priorityRoute;
        }

        public void setRouteChangeCount(int routeChangeCount) {
            this.routeChangeCount = routeChangeCount;
        }

        public void setRouteScheme(int routeScheme) {
            this.routeScheme = routeScheme;
        }

        public void setRssi(int rssi) {
            this.rssi = rssi;
        }

        public void setSpeed(int speed) {
            this.speed = speed;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public void setTransmitCount(int transmitCount) {
            this.transmitCount = transmitCount;
        }

        public void setTransmitTime2Sum(int transmitTime2Sum) {
            this.transmitTime2Sum = transmitTime2Sum;
        }

        public void setTransmitTimeSum(int transmitTimeSum) {
            this.transmitTimeSum = transmitTimeSum;
        }

        public void setTries(int tries) {
            this.tries = tries;
        }
    }


}
